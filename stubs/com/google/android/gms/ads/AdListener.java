// Stand-in for Google Mobile Ads' AdListener: ad events (the stand-in ad never raises any).
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * This is the only callback here, while the real class has more.
     */
    public void onAdClosed() {
    }
}
