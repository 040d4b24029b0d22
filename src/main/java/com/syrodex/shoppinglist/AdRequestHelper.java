package com.syrodex.shoppinglist;

import com.google.android.gms.ads.AdRequest;

public class AdRequestHelper {

    public static AdRequest getAdRequest(){
       AdRequest adRequest = new AdRequest.Builder().build();
       return adRequest;
    }

}
