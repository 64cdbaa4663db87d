/*
 * Builds a default ad request with no extra targeting and hands it to the given interstitial,
 * which then starts loading an ad.
 */
package com.dalvevel.the.hell.are.you.contacts;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdHelper {
    public static void loadInterstitial(InterstitialAd mInterstitialAd){
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
