/*
 * Wraps one AdView for a single ad slot. It loads a smart-size banner and reports loads and
 * teardowns through BannerHelperInterface. Each LoadBanner replaces the AdView, sends a request
 * and schedules a 30-second check. That check re-posts itself while the request is still loading,
 * and destroys and reloads when no ad has loaded. Opening an ad logs a per-slot event and then
 * reloads. getAdMobbannerView exposes the view only after onAdLoaded.
 */
package com.helper.bannerhelper;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.helper.nativeads.NativeAdsModel.NativeAdSreenType;
import com.helper.util.Utils;
import com.syneno.freecameraeffects.MyApplication;

public class BannerHelper {

    public interface BannerHelperInterface {
        void AdStateChanged(boolean refreshLayout);
    }

    private AdView adMobbannerView;
    BannerHelperInterface bannerHelperInterface;

    public void setBannerHelperInterface(BannerHelperInterface listener) {
        bannerHelperInterface = listener;

    }

    private Activity activityInstance = null;
    private String bannerId;
    /**
     * Delay in milliseconds (30 seconds) before the pending-load check runs.
     */
    private final int BANNER_REFRESH_TIME = 30000;
    /**
     * True only from onAdLoaded until the next LoadBanner, failure or destroy; it gates
     * getAdMobbannerView.
     */
    private boolean bannerLoaded = false;
    Handler bannerHandler;
    Runnable bannerRunnable;
    NativeAdSreenType bannerType;

    public BannerHelper(Activity activityRef, NativeAdSreenType screenType) {
        // Handler() binds to the constructing thread's Looper, so this must run on a thread that
        // has one.
        bannerHandler = new Handler();
        // Retries the banner if it has not loaded after the refresh time
        bannerRunnable = new Runnable() {
            public void run() {


                // While a request is still in flight it waits another 30 s rather than
                // interrupting it. Once the banner has loaded, neither branch runs, so a loaded
                // banner is not refreshed by this timer.
                if (adMobbannerView != null && adMobbannerView.isLoading()) {
                    bannerHandler.postDelayed(bannerRunnable, BANNER_REFRESH_TIME);
                } else if (!bannerLoaded) {
                    destroyBanner();
                    LoadBanner();
                }


            }
        };

        bannerType = screenType;
        // Any other type, including null, gets the below-slot unit id.
        if (bannerType == NativeAdSreenType.FIXED_ABOVE_AD) {
            bannerId = "YOUR_ABOVE_BANNER_AD_UNIT_ID";

        } else {
            bannerId = "YOUR_BELOW_BANNER_AD_UNIT_ID";


        }

        activityInstance = activityRef;
    }

    /**
     * Each call replaces adMobbannerView with a new AdView; reloads within this class call
     * destroyBanner first.
     */
    public void LoadBanner() {
        bannerLoaded = false;


        adMobbannerView = new AdView(activityInstance);
        adMobbannerView.setAdSize(AdSize.SMART_BANNER);
        adMobbannerView.setAdUnitId(bannerId);

        if (activityInstance == null) return;
        AdRequest adRequest = new AdRequest.Builder().build();

        adMobbannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure only clears the flag; the retry comes from the check already scheduled
                // for 30 s later.
                bannerLoaded = false;
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {


                if (bannerType == NativeAdSreenType.FIXED_ABOVE_AD) {
                    Utils.LogIntersttialAndNativeEventsOnFirebase(MyApplication.appContext, "banner_above_cl");
                } else {
                    Utils.LogIntersttialAndNativeEventsOnFirebase(MyApplication.appContext, "banner_bellow_cl");

                }

                // A click replaces the ad with a fresh one. destroyBanner reports
                // AdStateChanged(false) first, so hosts drop the old view before the new one
                // loads.
                destroyBanner();
                LoadBanner();
            }

            @Override
            public void onAdLoaded() {
                bannerLoaded = true;
                if (bannerHelperInterface != null) bannerHelperInterface.AdStateChanged(true);
            }
        });

        adMobbannerView.loadAd(adRequest);

        // Each load schedules one check; destroyBanner cancels any pending one, so reloads do not
        // stack timers.
        bannerHandler.postDelayed(bannerRunnable, BANNER_REFRESH_TIME);
    }

    private void destroyBanner() {
        bannerLoaded = false;

        if (adMobbannerView != null) adMobbannerView.destroy();
        bannerHandler.removeCallbacks(bannerRunnable);
        // Reports false on every teardown, including onDestroy, so hosts re-run their view
        // selection.
        if (bannerHelperInterface != null) bannerHelperInterface.AdStateChanged(false);
    }

    public void onDestroy() {
        destroyBanner();
    }

    /**
     * Null means no banner is ready, either before onAdLoaded or after a failure or destroy.
     */
    public View getAdMobbannerView() {
        if (adMobbannerView != null && bannerLoaded) return adMobbannerView;
        else return null;
    }
}
