/*
 * Keeps a caller-supplied container filled with either the bottom banner or the bottom native ad.
 * The constructor starts the banner load and sets up the native model, whose load waits for
 * InitialyLoadAds. Every banner state change, native load and native destroy calls
 * RefreshParrentView. That method chooses a view in the remote-config order and replaces the
 * container's children with it, or clears the container. The listener hears about native loads and
 * destroys only; banner changes update the container silently.
 */
package com.helper.BottomFixedAd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.helper.bannerhelper.BannerHelper;
import com.helper.bannerhelper.BannerHelper.BannerHelperInterface;
import com.helper.nativeads.NativeAdsModel;
import com.helper.nativeads.NativeAdsModel.NativeAdSreenType;
import com.helper.nativeads.NativeAdsModel.NativeAdsModelInterface;
import com.helper.remoteconfig.RemoteConfigHelper;

public class BottomAdManager {
    private static final String LOG_TAG = "BOTTOM_AD_LOG_TAG";
    Activity activity;
    /**
     * Its children are replaced wholesale on each refresh. It must be non-null, because addView is
     * called outside any try.
     */
    ViewGroup parrentForBottomAdAd;
    boolean logEnabled = false;
    NativeAdSreenType nativeAdSreenType = null;

    BannerHelper bannerHelper;
    NativeAdsModel fixedBottomNativeAd;

    private BottomAdManagerInterface bottomAdManagerInterface = null;

    public interface BottomAdManagerInterface {
        /**
         * Has no arguments, unlike the above-slot listener; the caller must query state itself.
         */
        void nativeAdStateChanged();

        void OnNativeOpened();
    }

    public void setBottomAdManagerInterface(BottomAdManagerInterface listener) {
        bottomAdManagerInterface = listener;
    }

    public BottomAdManager(Activity activityInstance, ViewGroup bottomAdParrentHolderViewGroup, boolean loggingEnabled) {
        activity = activityInstance;
        parrentForBottomAdAd = bottomAdParrentHolderViewGroup;
        logEnabled = loggingEnabled;
        bannerHelper = new BannerHelper(activity, NativeAdSreenType.FIXED_BOTTOM_AD);
        bannerHelper.setBannerHelperInterface(new BannerHelperInterface() {
            @Override
            public void AdStateChanged(boolean refreshLayout) {
                // The refresh flag is ignored: both a load (true) and a destroy (false) re-run the
                // view selection.
                RefreshParrentView();
            }
        });
        bannerHelper.LoadBanner();


        fixedBottomNativeAd = new NativeAdsModel(activity, -1, NativeAdSreenType.FIXED_BOTTOM_AD, true);
        fixedBottomNativeAd.setNativeAdsModelInterface(new NativeAdsModelInterface() {

            @Override
            public void NativeAdsLoaded(NativeAdSreenType sreenType, int dataModelIndex) {

                if (bottomAdManagerInterface != null) {
                    bottomAdManagerInterface.nativeAdStateChanged();
                }
                // The listener is notified before the container is updated, so it sees the old
                // children.
                RefreshParrentView();

            }

            @Override
            public void NativeAdFailedToLoad(NativeAdSreenType sreenType, int dataModelIndex) {

            }

            @Override
            public void NativeAdDestroyed(NativeAdSreenType sreenType, int dataModelIndex) {

                if (bottomAdManagerInterface != null) {
                    bottomAdManagerInterface.nativeAdStateChanged();
                }

                RefreshParrentView();

            }

            @Override
            public void OnNativeOpened() {
                if (bottomAdManagerInterface != null)
                    bottomAdManagerInterface.OnNativeOpened();
            }
        });
    }

    /**
     * Native-first: a loaded native with a non-null view is shown. A loaded native whose view is
     * null leaves the container unchanged. With no native loaded, the banner is shown if ready,
     * otherwise the container is cleared. Banner-first: the banner is shown if ready, else a
     * loaded native, else the container is cleared.
     */
    private void RefreshParrentView() {

        if (RemoteConfigHelper.isNativeBannerFirst()) {
            if (isNativeBottomLoaded()) {
                View view = fixedBottomNativeAd.returnViewForInflatingInAdapter();
                if (view != null) {
                    // A View can have only one parent, and addView throws if it still has one, so
                    // the view is detached first. When the view has no parent, the cast call
                    // throws and the exception is ignored.
                    try {
                        ((ViewGroup) view.getParent()).removeView(view);
                    } catch (Exception e) {

                    }

                    try {
                        parrentForBottomAdAd.removeAllViews();
                    } catch (Exception e) {
                    }
                    // Not guarded, so an exception here propagates into the ad callback that
                    // triggered the refresh.
                    parrentForBottomAdAd.addView(view);

                }
            } else {

                View bannerView = bannerHelper.getAdMobbannerView();

                if (bannerView != null) {

                    try {
                        ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                    } catch (Exception e) {
                    }

                    try {
                        parrentForBottomAdAd.removeAllViews();
                    } catch (Exception e) {
                    }
                    parrentForBottomAdAd.addView(bannerView);


                } else {
                    // With nothing to show, the container is emptied, for example after a banner
                    // destroy with no native loaded.
                    try {

                        parrentForBottomAdAd.removeAllViews();
                    } catch (Exception e) {
                    }
                }

            }


        } else {

            View bannerView = bannerHelper.getAdMobbannerView();
            if (bannerView != null) {
                try {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                } catch (Exception e) {
                }

                try {
                    parrentForBottomAdAd.removeAllViews();
                } catch (Exception e) {
                }
                parrentForBottomAdAd.addView(bannerView);
            } else {


                // Reached only when the banner is not ready; the native serves as the fallback.
                if (isNativeBottomLoaded()) {
                    View view = fixedBottomNativeAd.returnViewForInflatingInAdapter();
                    if (view != null) {
                        try {
                            ((ViewGroup) view.getParent()).removeView(view);
                        } catch (Exception e) {
                        }
                        try {
                            parrentForBottomAdAd.removeAllViews();
                        } catch (Exception e) {
                        }
                        parrentForBottomAdAd.addView(view);
                    }
                } else {
                    try {
                        parrentForBottomAdAd.removeAllViews();
                    } catch (Exception e) {
                    }
                }
            }


        }


    }

    private boolean isNativeBottomLoaded() {
        return fixedBottomNativeAd != null && fixedBottomNativeAd.isNativeAdLoaded();
    }

    /**
     * The native is torn down first. The banner's teardown then reports AdStateChanged(false),
     * which runs RefreshParrentView once more on the container.
     */
    public void onDestroy() {

        try {
            fixedBottomNativeAd.onDestroy();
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

    /**
     * Starts the native load; a success shows the view through NativeAdsLoaded and
     * RefreshParrentView.
     */
    public void InitialyLoadAds() {
        fixedBottomNativeAd.LoadNativeAd();
    }
}
