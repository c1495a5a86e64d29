/*
 * Robolectric tests for the two ad holders of MainActivity, each of which shows either a
 * NativeBannerAd or an AdView. A remote-config file chosen through a system property can turn
 * native-first into banner-first, and AdRequest.answerNoFill switches ad requests between fill and
 * no fill. The tests use MainActivityTest's Start, Run and Tap, with the Choreographer paused so
 * that timed reloads happen only as Run moves the clock. After each test, no-fill and the
 * remote-config property are reset so that later tests start from the defaults. Click events are
 * read from the FirebaseAnalytics loggedEvents list.
 */
package com.syneno.freecameraeffects;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import customviews.native_views.fixedbottom.NativeBannerAd;

import static com.syneno.freecameraeffects.MainActivityTest.Run;
import static com.syneno.freecameraeffects.MainActivityTest.Start;
import static com.syneno.freecameraeffects.MainActivityTest.Tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdSlotsTest {

    /**
     * One minute in milliseconds, for passing to Run.
     */
    private static final long MINUTE = 60 * 1000;

    @Before
    public void FramesWaitForTheClock() {
        // While the Choreographer is paused, frames come only as Run advances the clock, so
        // refresh and retry delays are reached at known times.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void Restore() {
        // Undoes both switches, so that a failing test does not leave no-fill or banner-first set
        // for the next test.
        AdRequest.answerNoFill(false);
        System.clearProperty(FirebaseRemoteConfig.REMOTE_VALUES_FILE_SETTING);
    }

    /**
     * Writes native_banner_first=false to a properties file in the cache folder and points the
     * remote-config setting at it. It must be called before Start for the activity to read the
     * value.
     */
    private static void BannerFirst() throws Exception {
        File remote = new File(RuntimeEnvironment.getApplication().getCacheDir(), "remote.properties");
        Files.write(remote.toPath(), "native_banner_first=false\n".getBytes());
        System.setProperty(FirebaseRemoteConfig.REMOTE_VALUES_FILE_SETTING, remote.getPath());
    }

    /** The one ad in that holder, or null. */
    private static View Shown(MainActivity activity, int holderId) {
        ViewGroup holder = activity.findViewById(holderId);
        // A holder never holds more than one child, so an ad is replaced rather than added next to
        // the old one.
        assertTrue(holder.getChildCount() <= 1);
        return holder.getChildCount() == 0 ? null : holder.getChildAt(0);
    }

    private static List<String> Events() {
        return FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).loggedEvents;
    }

    @Test
    public void nativeFirstShowsNativeAdsAndTheBannerWhileAnExpiredNativeFindsNoFill() {
        MainActivity activity = Start();
        // The 100 ms run lets the ad answers posted to the main looper arrive and be shown.
        Run(100);
        assertTrue(Shown(activity, R.id.bottom_ad_holder) instanceof NativeBannerAd);
        assertTrue(Shown(activity, R.id.above_ad_holder) instanceof NativeBannerAd);

        AdRequest.answerNoFill(true);
        // With no fill, after 59 minutes both holders have fallen back from the native ad to the
        // banner.
        Run(59 * MINUTE);
        assertTrue(Shown(activity, R.id.bottom_ad_holder) instanceof AdView);
        assertTrue(Shown(activity, R.id.above_ad_holder) instanceof AdView);

        AdRequest.answerNoFill(false);
        Run(15000); // the native slot's refresh check reloads it
        assertTrue(Shown(activity, R.id.bottom_ad_holder) instanceof NativeBannerAd);
        assertTrue(Shown(activity, R.id.above_ad_holder) instanceof NativeBannerAd);
    }

    @Test
    public void nativeAdCutsItsTextsAndShowsTheMediaViewWithoutAnIcon() {
        MainActivity activity = Start();
        Run(100);
        View ad = Shown(activity, R.id.bottom_ad_holder);

        // The headline is cut to its first 25 characters followed by "...", and the body also ends
        // in "...".
        assertEquals("Stand-in ad from the plai...", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
        String body = ((TextView) ad.findViewById(R.id.ad_body)).getText().toString();
        assertEquals("This ad comes from the stand-in ad service, which answers every request on the main looper...", body);
        // The native layout hides the icon and shows the media view instead.
        assertEquals(View.GONE, ad.findViewById(R.id.ad_icon).getVisibility());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.media_view).getVisibility());
    }

    @Test
    public void aTappedNativeAdLogsItsClickAndIsReplacedWhenClosed() {
        MainActivity activity = Start();
        Run(100);
        View ad = Shown(activity, R.id.bottom_ad_holder);

        // A tap on the call to action logs "native_bellow_cl" as the newest event. After a further
        // run, the holder shows a new NativeBannerAd in place of the tapped one.
        Tap(ad.findViewById(R.id.ad_call_to_action));
        assertEquals("native_bellow_cl", Events().get(Events().size() - 1));
        Run(100);

        View fresh = Shown(activity, R.id.bottom_ad_holder);
        assertTrue(fresh instanceof NativeBannerAd);
        assertNotSame(ad, fresh);
    }

    @Test
    public void bannerFirstShowsBannersAndATapLogsItAndSwapsInAFreshBanner() throws Exception {
        BannerFirst();
        MainActivity activity = Start();
        Run(100);
        View banner = Shown(activity, R.id.bottom_ad_holder);
        assertTrue(banner instanceof AdView);
        assertTrue(Shown(activity, R.id.above_ad_holder) instanceof AdView);

        // A tap on each banner logs its own event: "banner_above_cl" for the upper one and
        // "banner_bellow_cl" for the lower one.
        Tap(Shown(activity, R.id.above_ad_holder));
        assertEquals("banner_above_cl", Events().get(Events().size() - 1));
        Tap(banner);
        assertEquals("banner_bellow_cl", Events().get(Events().size() - 1));
        // Right after the tap, a native ad fills the bottom holder. After the next run, a
        // different AdView replaces it.
        assertTrue("the native ad stands in while the new banner loads", Shown(activity, R.id.bottom_ad_holder) instanceof NativeBannerAd);
        Run(100);

        View fresh = Shown(activity, R.id.bottom_ad_holder);
        assertTrue(fresh instanceof AdView);
        assertNotSame(banner, fresh);
    }

    @Test
    public void adsThatFindNoFillAreRequestedAgain() throws Exception {
        BannerFirst();
        AdRequest.answerNoFill(true);
        MainActivity activity = Start();
        Run(100);
        // With no fill and banner-first set, the bottom holder stays empty.
        assertNull(Shown(activity, R.id.bottom_ad_holder));

        AdRequest.answerNoFill(false);
        // Fill is restored, and the native slot's retry 15 s later fills the holder first. The
        // banner's retry at 30 s then takes its place.
        Run(15000);
        assertTrue("the native slot retries after 15 s", Shown(activity, R.id.bottom_ad_holder) instanceof NativeBannerAd);
        Run(15000);
        assertTrue("the banner retries after 30 s", Shown(activity, R.id.bottom_ad_holder) instanceof AdView);
    }
}
