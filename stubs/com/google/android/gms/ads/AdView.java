/*
 * Stand-in for the Google Mobile Ads service, written for this project because the real SDK is
 * not served here. It serves no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner slot that stays empty. */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asks for an ad; none is ever served. */
    public void loadAd(AdRequest request) {
    }
}
