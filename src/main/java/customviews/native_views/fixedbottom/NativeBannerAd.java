/*
 * A fixed bottom banner that loads one Google Mobile Ads unified native ad into its own inflated
 * layout and reports each lifecycle event to a NativeBannerAdInterface listener. LoadNativeAd
 * releases any earlier ad and builds an AdLoader with muted video. When an ad arrives,
 * populateUnifiedAdView binds its headline, body, call to action and icon or media, marks it
 * loaded, tells the listener and starts a 59-minute timer. When that timer fires the ad counts as
 * expired: isNativeAdLoaded becomes false and the listener hears AdMobInvalidated. Set the
 * listener before calling LoadNativeAd or onDestroy, because destroyAds calls it directly.
 */
package customviews.native_views.fixedbottom;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.helper.util.Utils;
import com.syneno.freecameraeffects.R;

public class NativeBannerAd extends RelativeLayout {


    private View main_view_wrapper;

    Context context;

    TextView ad_headline;
    TextView ad_body;
    Button ad_call_to_action;
    ImageView ad_icon;
    com.google.android.gms.ads.formats.MediaView mediaView;


    private UnifiedNativeAdView unifiedNativeAdView;
    private UnifiedNativeAd unifiedNativeAd;

    AdLoader adLoader;
    AdLoader.Builder builder;

    private String nativeAdID;


    // A loaded ad is treated as expired after 59 minutes
    long timeForAdmobInvalidation = (1000 * 60 * 59);

    /**
     * Set by the expiry runnable and cleared by StopInvalidationHandler; it makes isNativeAdLoaded
     * false even while adLoaded is still true.
     */
    boolean admobTimedOut = false;

    NativeBannerAdInterface nativeBannerAdInterface;

    public interface NativeBannerAdInterface {
        public void onAdDestroyed();

        public void onAdLoaded();

        public void AdMobInvalidated();

        public void onAdOpened();

        public void onAdClosed();

        public void onAdFailedToLoad();
    }

    /**
     * A no-argument Handler uses the looper of the thread that builds this view, so the expiry
     * runnable runs on that thread.
     */
    Handler handlerForAdmobInvalidation = new Handler();

    public boolean isnativeAdInProcessOfLoading() {
        return adLoader != null && adLoader.isLoading();
    }

    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {
            admobTimedOut = true;
            nativeBannerAdInterface.AdMobInvalidated();
        }
    };
    boolean adLoaded = false;


    public NativeBannerAd(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public NativeBannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public NativeBannerAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Cancels any pending timer before posting, so only one expiry is queued and each new ad gets
     * a full 3,540,000 ms.
     */
    private void StartInvalidationHandler() {
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation, timeForAdmobInvalidation);
    }

    private void StopInvalidationHandler() {
        // Stopping the timer also clears the expired flag, so cancelling it makes a loaded ad
        // count as fresh again.
        admobTimedOut = false;
        try {
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        } catch (Exception x) {

        }
    }

    public void setNativeBannerAdInterface(NativeBannerAdInterface nativeBannerAdInterface) {
        this.nativeBannerAdInterface = nativeBannerAdInterface;
    }


    public void LoadNativeAd(String nativeAdID) {
        // Releases the previous ad and reports onAdDestroyed before a new request begins, so
        // adLoaded stays false until the new ad is populated.
        destroyAds();

        if (context == null) {
            return;
        }

        this.nativeAdID = nativeAdID;
        builder = new AdLoader.Builder(context, this.nativeAdID);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Stored before populating because populateUnifiedAdView reads the ad from this
                // field.
                NativeBannerAd.this.unifiedNativeAd = unifiedNativeAd;

                // If populating throws before adLoaded is set, the ad stays not loaded and the
                // listener hears that it failed.
                try {
                    populateUnifiedAdView();
                } catch (Exception x) {
                    nativeBannerAdInterface.onAdFailedToLoad();
                }
            }
        });


        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(nativeAdOptions);

        AdListener listener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                nativeBannerAdInterface.onAdFailedToLoad();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                nativeBannerAdInterface.onAdClosed();

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Opening the ad stops the expiry timer and clears the expired flag, so
                // isNativeAdLoaded follows adLoaded alone from then on.
                StopInvalidationHandler();
                nativeBannerAdInterface.onAdOpened();

            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        };


        adLoader = builder.withAdListener(listener).build();

        // The request lists several test device identifiers; on those devices the SDK serves test
        // ads.
        adLoader.loadAd(new AdRequest.Builder()
                        .addTestDevice("2CE74AECC443CCBC15FD1DC3FB2F4FE4")
                        .addTestDevice("897D0DFDD10C5E2E9BBA0DC70D717456")
                        .addTestDevice("C4F22BECCFC76CC4CBE753F2D42D42DD")
                        .addTestDevice("88A62FB4D1820163913341C5BD909F08")
                        .addTestDevice("322EDC37E34C14D1CF28700C61800FB9")
                        .build()
        );
        // Clears any leftover expiry from a previous ad; a new timer starts only once this
        // request's ad has been populated.
        StopInvalidationHandler();
    }


    private void init() {
        View view = inflate(context, R.layout.native_fixed_banner_ad_layout, this);
        main_view_wrapper = view.findViewById(R.id.main_view_wrapper);
        main_view_wrapper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//consume touches so they don't reach views underneath
            }
        });


        unifiedNativeAdView = view.findViewById(R.id.native_unified_ad_wrap);
        ad_headline = view.findViewById(R.id.ad_headline);
        ad_headline.setSelected(true);
        ad_body = view.findViewById(R.id.ad_body);
        ad_body.setSelected(true);

        ad_call_to_action = view.findViewById(R.id.ad_call_to_action);
        ad_call_to_action.setSelected(true);

        ad_icon = view.findViewById(R.id.ad_icon);
        mediaView = view.findViewById(R.id.media_view);

    }

    public void onDestroy() {
        StopInvalidationHandler();
        destroyAds();
    }


    /**
     * destroy() on a missing ad throws and is ignored, so this is safe to call before any ad has
     * loaded; the flag reset and listener call happen either way.
     */
    public void destroyAds() {
        try {
            unifiedNativeAd.destroy();
        } catch (Exception q) {

        }
        adLoaded = false;
        nativeBannerAdInterface.onAdDestroyed();
    }

    private void populateUnifiedAdView() {

        VideoController vc = unifiedNativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });

        // The asset views are registered with the ad view before setNativeAd so that the SDK can
        // attach the ad to them.
        unifiedNativeAdView.setHeadlineView(ad_headline);
        unifiedNativeAdView.setBodyView(ad_body);
        unifiedNativeAdView.setCallToActionView(ad_call_to_action);
        unifiedNativeAdView.setIconView(ad_icon);
        unifiedNativeAdView.setMediaView(mediaView);


        // Populate ad view

        String headline = unifiedNativeAd.getHeadline().toString();
        // A null headline or body throws here; the loaded callback catches it and reports a failed
        // load, leaving adLoaded false.
        String body = unifiedNativeAd.getBody().toString();


        ad_headline.setText(FormatNativeAdTitle(headline));

        ad_body.setText(FormatNativeAdBody(body));


        ad_call_to_action.setText(unifiedNativeAd.getCallToAction());

        NativeAd.Image icon = unifiedNativeAd.getIcon();

        // Both are hidden first. An icon wins if there is one. Without an icon, the media view
        // shows only when the ad has no video content, so a video ad with no icon leaves both
        // hidden.
        ad_icon.setVisibility(View.GONE);
        mediaView.setVisibility(View.GONE);
        if (icon != null) {
            ad_icon.setImageDrawable(icon.getDrawable());
            ad_icon.setVisibility(View.VISIBLE);
        } else if (!vc.hasVideoContent()) {
            mediaView.setVisibility(View.VISIBLE);
        }

        unifiedNativeAdView.setNativeAd(unifiedNativeAd);
        // adLoaded is set before the listener is told, so an isNativeAdLoaded check inside
        // onAdLoaded already returns true.
        adLoaded = true;
        nativeBannerAdInterface.onAdLoaded();
        StartInvalidationHandler();
    }

    public boolean isNativeAdLoaded() {
        return adLoaded && !admobTimedOut;
    }

    /**
     * Keeps at most 25 characters: a 30-character headline becomes its first 25 plus "..." (28 in
     * all); 25 or fewer pass through unchanged.
     */
    private String FormatNativeAdTitle(String txt) {
        String ellipsis = "";

        if (txt.length() > 25) {
            txt = txt.substring(0, 25);
            ellipsis += "...";
        }


        return txt + ellipsis;
    }

    /**
     * Truncates past 90 characters, so 120 characters become 90 plus "..." (93), then indents the
     * first line to clear the ad label.
     */
    private SpannableString FormatNativeAdBody(String txt) {
        SpannableString s = null;
        String ellipsis = "";
        if (txt.length() > 90) {
            txt = txt.substring(0, 90);
            ellipsis += "...";
        }

        s = new SpannableString(txt + ellipsis);

        int adLabelWidth = Utils.ReturnPixelValueFromDimensDP(R.dimen.native_ad_label_width);
        int adLabelMargin = Utils.ReturnPixelValueFromDimensDP(R.dimen.native_ad_label_right_margin);
        // Label width plus its right margin, both converted from dimension resources to pixels.
        int adLabelMarginAndWidth = adLabelWidth + adLabelMargin;

        // Indent the first line so the text starts after the ad label
        int gutter = 5;
        // The first line is indented by label, margin and a 5-pixel gutter, and later lines by 0;
        // with a 40 px label and an 8 px margin the first line starts 53 px in.
        s.setSpan(new LeadingMarginSpan.Standard(adLabelMarginAndWidth + gutter, 0), 0, s.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

}
