/*
 * Builds a default ad request with no extra targeting or options.
 */
package com.syrodex.shoppinglist;

import com.google.android.gms.ads.AdRequest;

public class AdRequestHelper {

    public static AdRequest getAdRequest(){
       return new AdRequest.Builder().build();
    }

}
