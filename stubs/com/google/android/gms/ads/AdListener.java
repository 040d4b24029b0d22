/*
 * Stand-in for the Google Mobile Ads service, written for this project because the real SDK is
 * not served here. It serves no ad.
 */
package com.google.android.gms.ads;

/** Ad events; the stand-in never raises any. */
public class AdListener {

    public void onAdClosed() {
    }
}
