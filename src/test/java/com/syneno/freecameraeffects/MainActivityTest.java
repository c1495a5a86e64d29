package com.syneno.freecameraeffects;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    static MainActivity Start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void Run(long milliseconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    static void Tap(View view) {
        shadowOf(view).checkedPerformClick();
    }

    @Test
    public void startRunsTheLoaderChainThenContinueClosesTheLoader() {
        MainActivity activity = Start(); // the main looper runs on through the colour chain
        assertSame(activity, MainActivity.mainActivityInstance);
        View continueButton = activity.findViewById(R.id.continueButtonBg);
        assertFalse(continueButton.isEnabled());
        Run(300);
        assertTrue(activity.findViewById(R.id.continueTEXT).isShown());

        Tap(continueButton);

        assertEquals(View.GONE, activity.findViewById(R.id.loader_view).getVisibility());
    }

    @Test
    public void noticeShowsOnceAndClosesOnItsLabelOrOnBack() {
        MainActivity first = Start();
        View notice = first.findViewById(R.id.sdk_changed_view);
        assertTrue(notice.isShown());
        assertEquals("v. 5.1", ((TextView) first.findViewById(R.id.app_version)).getText().toString());
        first.onBackPressed();
        assertFalse(notice.isShown());
        assertFalse("back went to the notice", first.isFinishing());

        MainActivity next = Start();
        assertFalse(next.findViewById(R.id.sdk_changed_view).isShown());
        next.onBackPressed();
        assertTrue(next.isFinishing());

        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit(); // a new install
        MainActivity reinstalled = Start();
        Tap(reinstalled.findViewById(R.id.tap_to_continue_label));
        assertFalse(reinstalled.findViewById(R.id.sdk_changed_view).isShown());
    }
}
