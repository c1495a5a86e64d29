/*
 * Robolectric tests for the static helpers in Utils. Ad events are logged through a
 * FirebaseAnalytics instance whose loggedEvents list records every name, so the tests compare that
 * list with the expected names. Further checks cover time formatting, stream copying, a parcel
 * round trip, the store link, package lookup, dp conversion, and two helpers that walk a view
 * tree.
 */
package com.helper.util;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.syneno.freecameraeffects.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void adEventsAreLoggedUnderCleanedNames() {
        List<String> events = FirebaseAnalytics.getInstance(app).loggedEvents;
        // The list is cleared first, so that only the events from the three calls below are
        // compared.
        events.clear();

        Utils.LogInterstitialClicked(app, "Main Menu:1", Utils.INTERSTIAL_TYPE.NATIVE_FULLSCREEN_INTERSTITIAL);
        Utils.LogInterstitialImpression(app, "Main", Utils.INTERSTIAL_TYPE.STANDARD_INTERSTITIAL);
        Utils.LogMoreAppsEvent(app, "more apps:top");

        // Each interstitial call logs two events: one per placement, with spaces and colons turned
        // into underscores and a type suffix ("ntv" for the native fullscreen type, none for the
        // standard type), and one shared "Interstitial_all" event. For example, "Main Menu:1"
        // becomes "Int_Main_Menu_1_ntv_cl". The more-apps call logs a single cleaned name.
        assertEquals(Arrays.asList("Int_Main_Menu_1_ntv_cl", "Interstitial_all_cl", "Int_Main_imp", "Interstitial_all_imp", "more_apps_top"), events);
    }

    @Test
    public void helpersFormatCopyParcelAndLookUp() throws Exception {
        // 125000 ms is 2 min 5 s, which gives "02:05". 3725000 ms is 62 min 5 s, and "62:05" shows
        // that minutes are not carried over into hours.
        assertEquals("02:05", Utils.FormatTime(125000));
        assertEquals("62:05", Utils.FormatTime(3725000));
        // A resource that is not an audio file yields the placeholder "--:--".
        assertEquals("--:--", Utils.ReturnMp3Durration(app, R.string.app_name));

        byte[] data = new byte[3 * 1024 * 1024 + 5]; // longer than the 1 MiB buffer
        new Random(7).nextBytes(data);
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // With 3 MiB + 5 bytes, the copy spans several full buffers and ends with a 5-byte read,
        // and it must still match the input byte for byte.
        Utils.copyFile(new ByteArrayInputStream(data), copy);
        assertArrayEquals(data, copy.toByteArray());

        Rect rect = new Rect(1, 2, 3, 4);
        // The Rect is written to bytes and read back through its CREATOR, and the result must
        // equal the original.
        assertEquals(rect, Utils.toParcelable(Utils.toByteArray(rect), Rect.CREATOR));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.OpenHouseAdApp(activity, "com.example.other");
        assertEquals("market://details?id=com.example.other", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(Utils.isPackageInstalled(app.getPackageName(), app.getPackageManager()));
        assertFalse(Utils.isPackageInstalled("com.example.other", app.getPackageManager()));
        // The dimen is expected to be 20dp, converted with the display density and rounded to
        // whole pixels.
        assertEquals(Math.round(20 * app.getResources().getDisplayMetrics().density), Utils.ReturnPixelValueFromDimensDP(R.dimen.native_ad_label_width));
    }

    @Test
    public void childVisibilityReachesOnlyTheLeavesAndAppNameIsFilledInOnlyInATextView() {
        FrameLayout parent = new FrameLayout(app);
        FrameLayout group = new FrameLayout(app);
        TextView leaf = new TextView(app);
        group.addView(leaf);
        parent.addView(group);
        // Only the leaves are hidden: the TextView becomes INVISIBLE, while the ViewGroup between
        // the parent and the leaf stays VISIBLE.
        Utils.SetChildViewsVisibility(parent, false);
        assertEquals(android.view.View.INVISIBLE, leaf.getVisibility());
        assertEquals(android.view.View.VISIBLE, group.getVisibility());

        leaf.setText("Welcome to {{APP_NAME}}");
        // Given a ViewGroup, the placeholder is left as it is; given the TextView itself,
        // "{{APP_NAME}}" is replaced with the app_name string.
        Utils.fixAppNameOccurencies(group);
        assertEquals("Welcome to {{APP_NAME}}", leaf.getText().toString());
        Utils.fixAppNameOccurencies(leaf);
        assertEquals("Welcome to " + app.getString(R.string.app_name), leaf.getText().toString());
    }
}
