/*
 * Wraps Firebase Remote Config for the app. The constructor sets a one-hour minimum fetch interval
 * and in-app defaults, and StartFRCFetchTask (also run from onResume) fetches and activates
 * values, with a flag preventing overlapping fetches. The getters then read the active values: the
 * instance method compares a remote version code with the build's, and the static ones read the
 * shared singleton directly.
 */
package com.helper.remoteconfig;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.syneno.freecameraeffects.BuildConfig;

import java.util.HashMap;

public class RemoteConfigHelper {

    private static final String VERSION_FOR_FORCE_UPDATE = "ver_code_for_force_update";
    /**
     * The same process-wide singleton that the static getters read through getInstance.
     */
    FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Set while a fetchAndActivate call is pending; it is cleared only in that call's completion
     * listener.
     */
    boolean taskStarted = false;

    public static String COUNTRY_CODE_China = "zh";
    public static String COUNTRY_CODE_Russia = "ru";
    private static final String GEO_COUNTRY = "geo_country";
    private static final String NATIVE_FULLSCREEN_FIRST = "native_fullscreen_first";
    private static final String NATIVE_BANNER_FIRST = "native_banner_first";

    Activity activityInstance;

    public RemoteConfigHelper(Activity activityInstance) {
        this.activityInstance = activityInstance;
        InitializeRemoteConfig();
    }

    private void InitializeRemoteConfig() {

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // With 3600 seconds, Firebase serves cached values for fetches made within an hour of the
        // last successful one.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // These defaults apply until fetched values are activated; the -1 version keeps
        // isForceUpdateRequired false for any non-negative version code.
        HashMap<String, Object> firebaseDefaultsMap = new HashMap<>();
        firebaseDefaultsMap.put(VERSION_FOR_FORCE_UPDATE, -1);
        firebaseDefaultsMap.put(GEO_COUNTRY, "en");
        firebaseDefaultsMap.put(NATIVE_FULLSCREEN_FIRST, true);
        firebaseDefaultsMap.put(NATIVE_BANNER_FIRST, true);
        mFirebaseRemoteConfig.setDefaultsAsync(firebaseDefaultsMap);

        // Requests the Firebase instance ID; the completion result is ignored.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // result is not used
                    }
                });
    }

    public void StartFRCFetchTask(boolean force) {

        // A second call while a fetch is pending returns at once without queuing another fetch.
        if (taskStarted) {
            return;
        }

        taskStarted = true;

        LogToConsole("StartFRCFetchTask: ");

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {

                        if (task.isSuccessful()) {
                            LogToConsole("Fetch was succeseful");
                        } else {
                            LogToConsole("Fetch failed");
                        }

                        // Cleared on both success and failure, so a failed fetch can be retried on
                        // the next call.
                        taskStarted = false;
                    }
                });
    }

    public void onResume() {
        StartFRCFetchTask(false);       // fetch again; Firebase throttles it by the minimum fetch interval
    }


    /**
     * For example, with VERSION_CODE 12 and a remote value of 15, 12 < 15 gives true; with the
     * default -1, the result is false.
     */
    public boolean isForceUpdateRequired() {
        long updateFor = mFirebaseRemoteConfig.getLong(VERSION_FOR_FORCE_UPDATE);

        return BuildConfig.VERSION_CODE < updateFor;
    }

    /**
     * This and the other static getters need no helper instance, but they return in-app defaults
     * only if a helper has set them, or activated values once a fetch has completed.
     */
    public static boolean isNativeFullscreenFirst() {

        return FirebaseRemoteConfig.getInstance().getBoolean(NATIVE_FULLSCREEN_FIRST);

    }

    public static boolean isNativeBannerFirst() {
        return FirebaseRemoteConfig.getInstance().getBoolean(NATIVE_BANNER_FIRST);
    }


    public static String ReturnGeoCountry() {
        return FirebaseRemoteConfig.getInstance().getString(GEO_COUNTRY);
    }

    private void LogToConsole(String message) {
    }

}
