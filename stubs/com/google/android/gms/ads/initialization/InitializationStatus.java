/*
 * Stand-in for the Google Mobile Ads service, written for this project because the real SDK is
 * not served here. It serves no ad.
 */
package com.google.android.gms.ads.initialization;

/** The state reported once the ad service is ready; it carries nothing here. */
public interface InitializationStatus {
}
