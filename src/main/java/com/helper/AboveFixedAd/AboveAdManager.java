/*
 * Combines a banner and a native ad for the fixed slot above the content, and hands one ready view
 * to an external SDK. The constructor starts the banner load at once but only creates the native
 * model; the native load waits for InitialyLoadAds. Both sources report through the one listener:
 * a banner load or destroy forwards its refresh flag, a native load sends true and a native
 * destroy sends false. ReturnViewForInflatingInExternalSDK picks between the two views in the
 * order the remote config sets.
 */
package com.helper.AboveFixedAd;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.helper.bannerhelper.BannerHelper;
import com.helper.bannerhelper.BannerHelper.BannerHelperInterface;
import com.helper.nativeads.NativeAdsModel;
import com.helper.nativeads.NativeAdsModel.NativeAdSreenType;
import com.helper.nativeads.NativeAdsModel.NativeAdsModelInterface;
import com.helper.remoteconfig.RemoteConfigHelper;

public class AboveAdManager {
    private static final String LOG_TAG = "BOTTOM_AD_LOG_TAG";
    Activity activity;
    boolean logEnabled = false;

    BannerHelper bannerHelper;
    NativeAdsModel fixedAboveNativeAd;

    /**
     * Stays null until the setter runs, and any callback that arrives before then is dropped
     * rather than queued.
     */
    private AboveFixedAdManagerInterface aboveFixedAdManagerInterface = null;

    public interface AboveFixedAdManagerInterface {
        /**
         * The flag is true when a banner or native view has become available, and false when one
         * of them was destroyed.
         */
        void nativeAdStateChanged(boolean isLayoutToBeRefreshed);

        void OnNativeOpened();
    }

    public void setAboveFixedAdManagerInterface(AboveFixedAdManagerInterface listener) {
        aboveFixedAdManagerInterface = listener;
    }

    public AboveAdManager(Activity activityInstance, boolean loggingEnabled) {
        activity = activityInstance;
        logEnabled = loggingEnabled;
        bannerHelper = new BannerHelper(activity, NativeAdSreenType.FIXED_ABOVE_AD);
        bannerHelper.setBannerHelperInterface(new BannerHelperInterface() {
            @Override
            public void AdStateChanged(boolean refreshLayout) {
                if (aboveFixedAdManagerInterface != null) {
                    Log.i("native_model_log", "banner callback " + "AdStateChanged" + "---> " + refreshLayout);
                    aboveFixedAdManagerInterface.nativeAdStateChanged(refreshLayout);
                }
            }
        });
        // The banner request starts inside the constructor, so it can finish before the caller has
        // set a listener.
        bannerHelper.LoadBanner();


        // Created without loading; loading starts only in InitialyLoadAds, and its result arrives
        // through NativeAdsLoaded.
        fixedAboveNativeAd = new NativeAdsModel(activity, -1, NativeAdSreenType.FIXED_ABOVE_AD, true);
        fixedAboveNativeAd.setNativeAdsModelInterface(new NativeAdsModelInterface() {

            @Override
            public void NativeAdsLoaded(NativeAdSreenType sreenType, int dataModelIndex) {

                if (aboveFixedAdManagerInterface != null) {
                    aboveFixedAdManagerInterface.nativeAdStateChanged(true);
                }
            }

            // Failures are not forwarded, so the slot keeps whatever
            // ReturnViewForInflatingInExternalSDK would already choose.
            @Override
            public void NativeAdFailedToLoad(NativeAdSreenType sreenType, int dataModelIndex) {

            }

            @Override
            public void NativeAdDestroyed(NativeAdSreenType sreenType, int dataModelIndex) {

                if (aboveFixedAdManagerInterface != null) {
                    aboveFixedAdManagerInterface.nativeAdStateChanged(false);
                }

            }

            @Override
            public void OnNativeOpened() {
                if (aboveFixedAdManagerInterface != null)
                    aboveFixedAdManagerInterface.OnNativeOpened();
            }
        });
    }

    /**
     * Returns the preferred ready view, or null. Example: with native-first config, the native not
     * loaded and the banner loaded, the banner view is returned; with neither ready, null. An
     * exception, including one from the remote config, also yields null.
     */
    public View ReturnViewForInflatingInExternalSDK() {
        try {
            if (RemoteConfigHelper.isNativeBannerFirst()) {
                if (isNativeAboveLoaded()) {
                    View view = fixedAboveNativeAd.returnViewForInflatingInAdapter();
                    if (view != null) return view;
                }

                View bannerView = bannerHelper.getAdMobbannerView();
                if (bannerView != null) return bannerView;


            } else {

                View bannerView = bannerHelper.getAdMobbannerView();
                if (bannerView != null) return bannerView;

                if (isNativeAboveLoaded()) {
                    View view = fixedAboveNativeAd.returnViewForInflatingInAdapter();
                    if (view != null) return view;
                }


            }


        } catch (Exception e) {
        }

        return null;
    }

    private boolean isNativeAboveLoaded() {
        return fixedAboveNativeAd != null && fixedAboveNativeAd.isNativeAdLoaded();
    }

    /**
     * Each teardown has its own try, so a failing native teardown still lets the banner be
     * destroyed. The banner's destroy reports AdStateChanged(false), which reaches the listener as
     * nativeAdStateChanged(false).
     */
    public void onDestroy() {

        try {
            fixedAboveNativeAd.onDestroy();
        } catch (Exception e) {
        }

        try {
            bannerHelper.onDestroy();
        } catch (Exception e) {
        }


    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void InitialyLoadAds() {
        fixedAboveNativeAd.LoadNativeAd();
    }
}
