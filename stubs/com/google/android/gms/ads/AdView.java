// Stand-in for the AdMob SDK (not the real SDK): a banner that shows a plain "Ad" box; its request
// is answered on the main looper, and a tap opens it.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {

    private AdListener adListener = new AdListener() {
    };
    private boolean loading = false;
    private boolean destroyed = false;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#202020"));
        setBackgroundColor(Color.parseColor("#FFE082"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adListener.tapped();
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        setMinHeight(Math.round(adSize.heightDp * getResources().getDisplayMetrics().density));
    }

    /**
     * Unlike the real banner, the ad unit id is ignored.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * No network request is made: the listener hears loaded or no-fill on a later main-looper
     * turn, and nothing once destroy() has been called.
     */
    public void loadAd(AdRequest adRequest) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (destroyed) return;
                if (AdRequest.noFill) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                else adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void destroy() {
        destroyed = true;
    }
}
