// Stand-in for the AdMob SDK (not the real SDK): holds a native ad's views; a tap on its call to
// action opens the ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    private View callToActionView;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setIconView(View view) {
    }

    public void setMediaView(MediaView mediaView) {
    }

    public void setNativeAd(final UnifiedNativeAd unifiedNativeAd) {
        callToActionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                unifiedNativeAd.adListener.tapped();
            }
        });
    }
}
