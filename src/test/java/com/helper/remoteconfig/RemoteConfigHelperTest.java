/*
 * Checks RemoteConfigHelper's defaults, its force-update threshold and its single running fetch.
 * Each test writes remote values to a properties file in the cache folder, and points
 * FirebaseRemoteConfig at that file through a system property. It then drives the helper with
 * onResume and idling of the main looper.
 */
package com.helper.remoteconfig;

import android.app.Activity;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigHelperTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final File remote = new File(activity.getCacheDir(), "remote.properties");

    private void RemoteValues(String values) throws IOException {
        Files.write(remote.toPath(), values.getBytes());
    }

    @Before
    public void PointAtRemoteValues() throws IOException {
        // An empty file before each test keeps values from carrying over between tests.
        RemoteValues("");
        System.setProperty(FirebaseRemoteConfig.REMOTE_VALUES_FILE_SETTING, remote.getPath());
    }

    @After
    public void NoRemoteValues() {
        // Cleared so later test classes do not read this file.
        System.clearProperty(FirebaseRemoteConfig.REMOTE_VALUES_FILE_SETTING);
    }

    private static void Idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void defaultsStandUntilRemoteValuesArriveAndOnlyAVersionAbove51ForcesAnUpdate() throws Exception {
        RemoteConfigHelper helper = new RemoteConfigHelper(activity);
        helper.onResume();
        Idle();
        assertTrue(RemoteConfigHelper.isNativeBannerFirst());
        assertTrue(RemoteConfigHelper.isNativeFullscreenFirst());
        assertEquals("en", RemoteConfigHelper.ReturnGeoCountry());
        assertFalse(helper.isForceUpdateRequired());

        // 51 must not force an update, while 52 below must.
        RemoteValues("ver_code_for_force_update=51\nnative_banner_first=false\ngeo_country=ru\n");
        helper.onResume();
        Idle();
        assertFalse(helper.isForceUpdateRequired());
        assertFalse(RemoteConfigHelper.isNativeBannerFirst());
        assertEquals("ru", RemoteConfigHelper.ReturnGeoCountry());

        RemoteValues("ver_code_for_force_update=52\n");
        helper.onResume();
        // No idling here: the value must count right after onResume.
        assertTrue(helper.isForceUpdateRequired());
    }

    @Test
    public void onlyOneFetchRunsAtATime() throws Exception {
        RemoteConfigHelper helper = new RemoteConfigHelper(activity);
        helper.onResume();
        RemoteValues("ver_code_for_force_update=52\n");
        // The second resume comes while the first fetch is pending and must not pick up 52 yet.
        helper.onResume(); // the first fetch has not reported back yet
        assertFalse(helper.isForceUpdateRequired());

        Idle();
        helper.onResume();
        assertTrue(helper.isForceUpdateRequired());
    }
}
