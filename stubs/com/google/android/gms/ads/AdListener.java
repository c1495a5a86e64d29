// Stand-in for the AdMob SDK (not the real SDK): a plain ad service that answers requests on the
// main looper. AdListener receives its answers; a tap on a stand-in ad opens and closes it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdImpression() {
    }

    /** A tap: the ad opens and leaves the app, and the user is back on the next main-looper turn. */
    public void tapped() {
        onAdOpened();
        onAdLeftApplication();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onAdClosed();
            }
        });
    }
}
