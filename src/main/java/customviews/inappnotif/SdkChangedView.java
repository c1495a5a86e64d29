/*
 * An overlay notice that appears at most once per install, tracked by a key in the default shared
 * preferences. init inflates the layout, stops touches from reaching views beneath, wires the
 * tap-to-continue label to close it, fills in a fixed version label and leaves the view hidden.
 * The host calls ShowIfNeeded to reveal it on first run and forwards back presses to
 * onBackPressed, which closes a visible notice and reports whether it used the press.
 */
package customviews.inappnotif;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syneno.freecameraeffects.R;

public class SdkChangedView extends RelativeLayout {

    /**
     * Preference key whose mere presence marks the notice as already shown.
     */
    static final String SDK_CHANGE_NOTIF_SHOWN_KEY = "SDK_CHANGE_NOTIF_SHOWN_KEY";

    Context context;
    SharedPreferences sp;

    private View main_view_wrapper;

    TextView app_version;

    public SdkChangedView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SdkChangedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SdkChangedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    View notif_x;

    private void init() {
        // Every constructor passes through here, so sp is ready before ShowIfNeeded can run.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        View view = inflate(context, R.layout.sdk_changed_notif, this);

        main_view_wrapper = view.findViewById(R.id.main_view_wrapper);
        main_view_wrapper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//consume touches so they don't reach views underneath
            }
        });
        notif_x = findViewById(R.id.tap_to_continue_label);
        notif_x.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseNotif();
            }
        });


        app_version = view.findViewById(R.id.app_version);
        app_version.setText("v. 5.1");

        // Starts hidden, so nothing appears until ShowIfNeeded decides to reveal it.
        setVisibility(GONE);
    }

    public void CloseNotif() {
        try {
            setVisibility(GONE);
        } catch (Exception e) {
        }
    }


    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }


    /**
     * Returns true only when the notice was visible and has now been closed, letting the caller
     * skip its own back handling; a hidden notice returns false.
     */
    public boolean onBackPressed() {

        if (!isVisible()) {
            return false;
        } else {
            CloseNotif();
            return true;
        }
    }


    /**
     * Shows the notice once per install: the key is stored the first time it shows.
     */
    public void ShowIfNeeded() {
        // Checks only that the key exists, not its value, so any stored value counts as already
        // shown.
        if (!sp.contains(SDK_CHANGE_NOTIF_SHOWN_KEY)) {
            setVisibility(VISIBLE);
            // The flag is written as soon as the notice shows, not when it closes, so it counts as
            // seen even if the app stops while it is still open; apply() saves it in the
            // background.
            sp.edit().putBoolean(SDK_CHANGE_NOTIF_SHOWN_KEY, true).apply();
        }
    }
}
