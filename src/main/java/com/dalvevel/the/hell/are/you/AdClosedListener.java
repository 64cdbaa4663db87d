/*
 * Whenever an ad is closed, asks AdHelper to load the root activity's interstitial ad again,
 * reading the ad from the activity it was given.
 */
package com.dalvevel.the.hell.are.you;

import com.google.android.gms.ads.AdListener;
import com.dalvevel.the.hell.are.you.contacts.AdHelper;

class AdClosedListener extends AdListener {

    final RootActivity activity;

    AdClosedListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        AdHelper.loadInterstitial(activity.interstitialAd);
    }
}
