/*
 * Wraps one native banner ad slot, either the fixed bottom or the fixed above type, chosen at
 * construction, and reports its lifecycle to a listener along with the slot's list position.
 * LoadNativeAd tears down any existing banners, builds a fresh one for the current type and
 * schedules a refresh check on the handler. The check keeps waiting while a request is in flight
 * and reloads if nothing ended up loaded. Closing or invalidating an ad also reloads. onDestroy
 * ends the cycle.
 */
package com.helper.nativeads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.helper.util.Utils;
import com.syneno.freecameraeffects.MyApplication;

import customviews.native_views.fixedbottom.NativeBannerAd;

public class NativeAdsModel {

    private static final String LOG_TAG = "NA_MODEL_LOG_TAG";

    /**
     * Delay in milliseconds, here 15 seconds, used both when LoadNativeAd schedules the first
     * check and when the check reschedules itself while a request is still loading.
     */
    public static final long REFRESH_RATE_FOR_AD = 15000l;

    /**
     * Picks which of the two banner fields is used; when it is null, the load checks return false
     * and LoadAdMobNative creates no banner.
     */
    NativeAdSreenType nativeAdSreenType = null;

    private Activity activity;
    private int positionInList;

    private NativeBannerAd nativeFixedBottomAd;
    private NativeBannerAd nativeFixedAboveAd;

    private NativeAdsModelInterface nativeAdsModelInterface;

    private boolean logEnabled = false;

    public enum NativeAdSreenType {
        FIXED_BOTTOM_AD, FIXED_ABOVE_AD
    }

    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper, so this
     * model must be created on a thread that has one, and refreshRunnable runs on that thread.
     */
    private Handler refreshHandler = new Handler();
    /**
     * Three cases: still loading reposts itself, not loaded starts a full reload, and already
     * loaded does nothing, which stops the chain until LoadNativeAd is called again.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {

            if (isNativeAdInProcessOfLoading()) {  // if native ad is in process of loading, then do not request again until current native ad request gets processed
                refreshHandler.postDelayed(refreshRunnable, REFRESH_RATE_FOR_AD);
            } else if (!isNativeAdLoaded()) {
                // No repost is needed here because LoadNativeAd schedules this runnable again
                // itself.
                LoadNativeAd();
            }
        }
    };


    /**
     * Nothing loads here; callers set the listener with setNativeAdsModelInterface and then call
     * LoadNativeAd.
     */
    public NativeAdsModel(Activity activity, int positionInList, NativeAdSreenType nativeAdSreenType, boolean logEnabled) {
        this.nativeAdSreenType = nativeAdSreenType;
        this.activity = activity;
        this.positionInList = positionInList;
        this.logEnabled = logEnabled;
    }

    public NativeAdSreenType getNativeAdSreenType() {
        return nativeAdSreenType;
    }

    public void setNativeAdsModelInterface(NativeAdsModelInterface nativeAdsModelInterface) {
        this.nativeAdsModelInterface = nativeAdsModelInterface;
    }


    /**
     * Returns the banner view for the current type only once it reports loaded, otherwise null, so
     * adapters must handle a missing view.
     */
    public View returnViewForInflatingInAdapter() {
        if (isNativeAdLoaded()) {
            if (nativeAdSreenType == NativeAdSreenType.FIXED_BOTTOM_AD) {
                return nativeFixedBottomAd;
            } else if (nativeAdSreenType == NativeAdSreenType.FIXED_ABOVE_AD) {
                return nativeFixedAboveAd;
            }
        }
        return null;
    }

    /**
     * Delegates to the banner of the current type; a missing banner or a null type counts as not
     * loaded.
     */
    public boolean isNativeAdLoaded() {

        if (nativeAdSreenType == NativeAdSreenType.FIXED_BOTTOM_AD) {
            return nativeFixedBottomAd != null && nativeFixedBottomAd.isNativeAdLoaded();
        } else if (nativeAdSreenType == NativeAdSreenType.FIXED_ABOVE_AD) {
            return nativeFixedAboveAd != null && nativeFixedAboveAd.isNativeAdLoaded();
        } else {
            return false;
        }
    }


    private boolean isNativeAdInProcessOfLoading() {

        if (nativeAdSreenType == NativeAdSreenType.FIXED_BOTTOM_AD) {
            return nativeFixedBottomAd != null && nativeFixedBottomAd.isnativeAdInProcessOfLoading();
        } else if (nativeAdSreenType == NativeAdSreenType.FIXED_ABOVE_AD) {
            return nativeFixedAboveAd != null && nativeFixedAboveAd.isnativeAdInProcessOfLoading();
        } else {
            return false;
        }
    }

    public int getPositionInList() {
        return positionInList;
    }

    /**
     * Builds a new banner only for the current type and wires its callbacks to the listener,
     * passing the type and positionInList so a list holding several models can tell them apart.
     */
    private void LoadAdMobNative() {

        Log.i("native_model_log","loading nativeAdSreenType--> "+nativeAdSreenType);

        if (nativeAdSreenType == NativeAdSreenType.FIXED_BOTTOM_AD) {
            nativeFixedBottomAd = new NativeBannerAd(activity);

            nativeFixedBottomAd.setNativeBannerAdInterface(new NativeBannerAd.NativeBannerAdInterface() {
                @Override
                public void onAdLoaded() {
                    // The listener is dereferenced directly, so it has to be set before any load
                    // starts.
                    nativeAdsModelInterface.NativeAdsLoaded(nativeAdSreenType, positionInList);
                }

                @Override
                public void onAdOpened() {

                    nativeAdsModelInterface.OnNativeOpened();

                    Utils.LogIntersttialAndNativeEventsOnFirebase(MyApplication.appContext, "native_bellow_cl");

                }

                @Override
                public void onAdFailedToLoad() {
                    nativeAdsModelInterface.NativeAdFailedToLoad(nativeAdSreenType, positionInList);
                }

                @Override
                public void onAdClosed() {
                    // Reloading after a close goes through LoadNativeAd, which destroys this
                    // banner and creates a new one rather than reusing it.
                    LoadNativeAd();
                }

                @Override
                public void onAdDestroyed() {
                    nativeAdsModelInterface.NativeAdDestroyed(nativeAdSreenType, positionInList);
                }


                @Override
                public void AdMobInvalidated() {
                    // call load native in model to make sure that native ads call happens
                    LoadNativeAd();
                }
            });
            // The request starts only after the callback interface is attached, so no load event
            // is delivered before a handler exists.
            nativeFixedBottomAd.LoadNativeAd("YOUR_ADMOB_NATIVE_BOTTOM_AD_UNIT_ID");
        } else if (nativeAdSreenType == NativeAdSreenType.FIXED_ABOVE_AD) {

            nativeFixedAboveAd = new NativeBannerAd(activity);

            nativeFixedAboveAd.setNativeBannerAdInterface(new NativeBannerAd.NativeBannerAdInterface() {
                @Override
                public void onAdLoaded() {
                    nativeAdsModelInterface.NativeAdsLoaded(nativeAdSreenType, positionInList);
                }

                @Override
                public void onAdOpened() {
                    nativeAdsModelInterface.OnNativeOpened();
                    Log.i("native_model_log","onAdOpened nativeAdSreenType--> "+nativeAdSreenType);

                    Utils.LogIntersttialAndNativeEventsOnFirebase(MyApplication.appContext, "native_above_cl");
                }

                @Override
                public void onAdFailedToLoad() {
                    nativeAdsModelInterface.NativeAdFailedToLoad(nativeAdSreenType, positionInList);
                }

                @Override
                public void onAdClosed() {
                    Log.i("native_model_log","onAdClosed nativeAdSreenType--> "+nativeAdSreenType);
                    LoadNativeAd();
                }

                @Override
                public void onAdDestroyed() {
                    nativeAdsModelInterface.NativeAdDestroyed(nativeAdSreenType, positionInList);
                }

                @Override
                public void AdMobInvalidated() {
                    // call load native in model to make sure that native ads call happens
                    LoadNativeAd();
                }
            });
            nativeFixedAboveAd.LoadNativeAd("YOUR_ADMOB_NATIVE_ABOVE_AD_UNIT_ID");
        }
    }


    /**
     * The order matters: teardown first, then a fresh request, then the refresh check, so each
     * call ends with a new banner and a newly scheduled check.
     */
    public void LoadNativeAd() {

        Log.i("native_model_log","loading nativeAdSreenType--> "+nativeAdSreenType);

        // Removing pending callbacks first means the post at the end of this method replaces any
        // check scheduled by an earlier call. Both banner types are destroyed, not only the
        // current one.
        destroyNativeAd();
        
        LoadAdMobNative();

        refreshHandler.postDelayed(refreshRunnable, REFRESH_RATE_FOR_AD);
    }

    private void destroyNativeAd() {
        refreshHandler.removeCallbacks(refreshRunnable);

        destroyNativeAdsView();
    }

    /**
     * Nulling each field after destroyAds makes isNativeAdLoaded and isNativeAdInProcessOfLoading
     * return false until a new banner is built.
     */
    private void destroyNativeAdsView() {

        if (nativeFixedBottomAd != null) {
            nativeFixedBottomAd.destroyAds();
        }
        nativeFixedBottomAd = null;

        if (nativeFixedAboveAd != null) {
            nativeFixedAboveAd.destroyAds();
        }
        nativeFixedAboveAd = null;
    }

    /**
     * Call this from the host's teardown. Each banner gets onDestroy before destroyNativeAd runs
     * destroyAds and nulls it, and cancelling the refresh stops the runnable from starting another
     * load afterwards.
     */
    public void onDestroy() {
        if (nativeFixedBottomAd != null) {
            nativeFixedBottomAd.onDestroy();
        }

        if (nativeFixedAboveAd != null) {
            nativeFixedAboveAd.onDestroy();
        }
        destroyNativeAd();
    }


    /**
     * Receives the load, failure and destroy events of a banner tagged with its type and list
     * position; the open event carries no arguments.
     */
    public interface NativeAdsModelInterface {
        void NativeAdsLoaded(NativeAdSreenType nativeAdSreenType, int positionInList);

        void NativeAdFailedToLoad(NativeAdSreenType nativeAdSreenType, int positionInList);

        void OnNativeOpened();

        void NativeAdDestroyed(NativeAdSreenType nativeAdSreenType, int positionInList);
    }

}
