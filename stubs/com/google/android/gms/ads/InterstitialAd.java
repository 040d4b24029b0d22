/*
 * Stand-in for the Google Mobile Ads service, written for this project because the real SDK is
 * not served here. It serves no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads, so isLoaded() is always false. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /** Asks for an ad; none is ever served. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing to show, since no ad is ever loaded. */
    public void show() {
    }
}
