// Stand-in for the AdMob SDK (not the real SDK): a plain ad service whose requests are answered
// with an ad, or with no-fill once a test has called answerNoFill(true).
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    static boolean noFill = false;

    /** Only a test's own call sets this: later requests answer onAdFailedToLoad(ERROR_CODE_NO_FILL). */
    public static void answerNoFill(boolean answerNoFill) {
        noFill = answerNoFill;
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
