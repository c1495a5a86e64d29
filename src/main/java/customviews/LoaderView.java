/*
 * Full-area loading overlay that plays a fixed intro as soon as it is constructed: branding fades
 * in, a spinner turns, and a two-color diagonal background gradient shifts through three color
 * pairs. Three ValueAnimators are chained through end listeners, each running 3000 ms, so the
 * gradient returns to its first pair after 9000 ms. The spinner then stops and hides, and 300 ms
 * later the continue text appears and the continue button is enabled. A tap on that button calls
 * the registered OnContinueClickListener and disables the button again. ShowLoader and CloseLoader
 * only change visibility and do not restart the sequence.
 */
package customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syneno.freecameraeffects.R;

public class LoaderView extends RelativeLayout {
    Context context;
    int colorOneStart, colorOneEnd;
    int colorTwoStart, colorTwoEnd;
    int colorTreeStart, colorTreeEnd;

    /**
     * Each array holds the start and end color of the gradient, and ArgbArrayEvaluator blends two
     * such arrays position by position.
     */
    Integer[] firstSetOfColors;
    Integer[] secondSetOfColors;
    Integer[] thirdSetOfColors;

    DisplayMetrics dm;
    private View continueButton;

    /**
     * These animate pair one to pair two, two to three, and three back to one. initializeColors
     * creates them and StartAnimSequence gives them listeners and durations, so init must call the
     * two in that order.
     */
    ValueAnimator colorAnimationSet1;
    ValueAnimator colorAnimationSet2;
    ValueAnimator colorAnimationSet3;

    private OnContinueClickListener onContinueClickListener = null;

    private boolean continueButtonshown = false;
    int waitTime = 7000;
    /**
     * Callback for the continue button; it can only fire after the whole intro has ended, because
     * the button stays disabled until then.
     */
    public interface OnContinueClickListener{
        void ContinueButtonClicked();
    }

    public void setOnContinueClickListener(OnContinueClickListener onContinueClickListener) {
        this.onContinueClickListener = onContinueClickListener;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }



    public LoaderView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public LoaderView(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Reads the six colors from resources and then builds the animators, which StartAnimSequence
     * needs to exist before it adds listeners.
     */
    private void initializeColors() {
        colorOneStart = ContextCompat.getColor(context, R.color.colorOneStart);
        colorOneEnd = ContextCompat.getColor(context, R.color.colorOneEnd);
        colorTwoStart = ContextCompat.getColor(context, R.color.colorTwoStart);
        colorTwoEnd = ContextCompat.getColor(context, R.color.colorTwoEnd);
        colorTreeStart = ContextCompat.getColor(context, R.color.colorTreeStart);
        colorTreeEnd = ContextCompat.getColor(context, R.color.colorTreeEnd);

        firstSetOfColors = new Integer[]{colorOneStart, colorOneEnd};
        secondSetOfColors = new Integer[]{colorTwoStart, colorTwoEnd};
        thirdSetOfColors = new Integer[]{colorTreeStart, colorTreeEnd};

        // ofObject with the array evaluator lets one animator move both gradient colors together;
        // each animated value is a new two-element Integer array.
        colorAnimationSet1 =  ValueAnimator.ofObject(new ArgbArrayEvaluator(), firstSetOfColors, secondSetOfColors);
        colorAnimationSet2 =  ValueAnimator.ofObject(new ArgbArrayEvaluator(), secondSetOfColors, thirdSetOfColors);
        colorAnimationSet3 =  ValueAnimator.ofObject(new ArgbArrayEvaluator(), thirdSetOfColors, firstSetOfColors);
    }

    private void init() {
        initializeColors();

        inflate(context, R.layout.loader_view, this);

        continueButton = findViewById(R.id.continueButtonBg);
        // The button disables itself after the first tap, so the listener runs once per intro even
        // on quick repeated taps; only the delayed step at the end of the intro enables it.
        continueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onContinueClickListener != null) onContinueClickListener.ContinueButtonClicked();
                continueButton.setEnabled(false);
            }
        });
        // Not clickable until everything is finished animating.
        continueButton.setEnabled(false);

        // Still clickable but has no function. Added so that overlay does not close on click.
        getRootView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dm = context.getResources().getDisplayMetrics();


        // Starting the sequence from init means the intro runs from construction, whether or not
        // the overlay is visible yet.
        StartAnimSequence();
    }

    public void CloseLoader() {
        this.setVisibility(View.GONE);
    }

    public void ShowLoader() {
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Timing from the start: the logo fades in over 0 to 300 ms, the branding wrapper over 300 to
     * 600 ms, and the preloader wrapper over 300 to 1300 ms, while the gradient chain runs for
     * 9000 ms. The finds are final so the anonymous listeners below can use them.
     */
    void StartAnimSequence() {
        final ImageView preloaderIMG = findViewById(R.id.preloaderIMG);
        final TextView continueText = findViewById(R.id.continueTEXT);
        final ImageView appBrandingLogo = findViewById(R.id.appBrandingLogo);
        final View appBrandingWrapper = findViewById(R.id.appBrandingWrapper);

        AlphaAnimation inAnimation1 = new AlphaAnimation(0f, 1f);
        AlphaAnimation inAnimation2 = new AlphaAnimation(0f, 1f);

        inAnimation1.setDuration(300);
        inAnimation2.setDuration(300);
        inAnimation2.setStartOffset(300);

        appBrandingLogo.setVisibility(View.VISIBLE);
        appBrandingWrapper.setVisibility(View.VISIBLE);

        appBrandingLogo.setAnimation(inAnimation1);
        appBrandingWrapper.setAnimation(inAnimation2);

        inAnimation1.start();
        inAnimation2.start();

        final RelativeLayout preloaderWrapper = findViewById(R.id.preloaderWrapper);

        AlphaAnimation inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(1000);
        preloaderWrapper.setVisibility(View.VISIBLE);
        preloaderWrapper.setAnimation(inAnimation);
        inAnimation.setStartOffset(300);
        inAnimation.start();

        // One full linear turn every 500 ms about the image center, repeating without end until
        // clearAnimation in the last color step's end listener.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                .RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(500);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        preloaderIMG.setAnimation(rotate);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rotate.start();

        final View gradientView = findViewById(R.id.main_loader_wrapper);

        // Each frame builds a new GradientDrawable from the two blended colors, running from
        // top-left to bottom-right, and sets it as the background of main_loader_wrapper; the
        // other two listeners do the same for their own step.
        colorAnimationSet1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Integer[] animatedValue = (Integer[]) animator.getAnimatedValue();
                GradientDrawable setGrad = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                        new int[] {animatedValue[0],  animatedValue[1]});
                setGrad.setCornerRadius(0f);
                gradientView.setBackgroundDrawable(setGrad);

            }


        });

        colorAnimationSet2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Integer[] animatedValue = (Integer[]) animator.getAnimatedValue();
                GradientDrawable setGrad = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                        new int[] {animatedValue[0],  animatedValue[1]});
                setGrad.setCornerRadius(0f);
                gradientView.setBackgroundDrawable(setGrad);

            }


        });

        colorAnimationSet3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Integer[] animatedValue = (Integer[]) animator.getAnimatedValue();
                GradientDrawable setGrad = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                        new int[] {animatedValue[0],  animatedValue[1]});
                setGrad.setCornerRadius(0f);
                gradientView.setBackgroundDrawable(setGrad);

            }


        });

        // Each end listener starts the next animator, giving a single pass of set1, set2 and set3;
        // the chain does not loop.
        colorAnimationSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                colorAnimationSet2.start();
            }
        });

        colorAnimationSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                colorAnimationSet3.start();
            }
        });

        colorAnimationSet3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Stops the endless rotation first, because hiding the view alone would leave the
                // animation attached.
                preloaderIMG.clearAnimation();
                preloaderIMG.setVisibility(INVISIBLE);
                // The extra 300 ms pause comes before the continue text shows and the button
                // becomes clickable.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        continueText.setVisibility(View.VISIBLE);
                        continueButton.setEnabled(true);
                    }
                }, 300);

            }
        });

        colorAnimationSet1.setDuration(3000);
        colorAnimationSet2.setDuration(3000);
        colorAnimationSet3.setDuration(3000);


        // Sets the first color pair as the background before set1 starts, so the background
        // already matches the first frame before the first update arrives.
        GradientDrawable setGrad = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[] {colorOneStart,  colorOneEnd});
        setGrad.setCornerRadius(0f);
        gradientView.setBackgroundDrawable(setGrad);
        colorAnimationSet1.start();
    }


    /**
     * Blends two color arrays of equal length at the same fraction, passing each position i
     * through ArgbEvaluator from startValues[i] toward endValues[i]. Arrays of different lengths
     * throw ArrayIndexOutOfBoundsException instead of yielding a partial result.
     */
    public class ArgbArrayEvaluator implements TypeEvaluator<Integer[]> {

        ArgbEvaluator evaluator = new ArgbEvaluator();

        public Integer[] evaluate(float fraction, Integer[] startValues, Integer[] endValues) {

            if (startValues.length != endValues.length) {
                throw new ArrayIndexOutOfBoundsException();
            }

            Integer[] evaluatedArray = new Integer[startValues.length];

            for (int i=0; i < startValues.length; i++) {
                evaluatedArray[i] =  (Integer) evaluator.evaluate(fraction, startValues[i], endValues[i]);
            }

            return evaluatedArray;
        }
    }


}
