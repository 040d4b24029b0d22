/*
 * Stand-in for the Google Mobile Ads service, written for this project because the real SDK is
 * not served here. It serves no ad.
 */
package com.google.android.gms.ads;

/** A request for an ad; it carries nothing. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
