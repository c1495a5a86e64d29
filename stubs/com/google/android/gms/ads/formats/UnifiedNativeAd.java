// Stand-in for the AdMob SDK (not the real SDK): a plain native ad with headline, body and call to
// action, no icon and no video.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    final AdListener adListener;
    private final VideoController videoController = new VideoController();

    public UnifiedNativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public String getHeadline() {
        return "Stand-in ad from the plain ad service";
    }

    public String getBody() {
        return "This ad comes from the stand-in ad service, which answers every request on the main looper.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public void destroy() {
    }
}
