/*
 * Runs a full-screen ZXing camera scanner and hands the decoded text to ScanerResultActivity under
 * the extra "scan_text". onCreate and onResume both start the camera, onResume registers this
 * activity as the result handler, and onPause stops it. When Controlers.SHOW_ADS is set at
 * creation, an interstitial is loaded, reloaded after each close, and shown on back press if it is
 * ready.
 */
package com.syrodex.shoppinglist.itemsManager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.zxing.Result;
import com.syrodex.shoppinglist.AdRequestHelper;
import com.syrodex.shoppinglist.Controlers;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class MyScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
        if(Controlers.SHOW_ADS) loadAdd();
        mScannerView.setAutoFocus(true);
        mScannerView.startCamera();
    }

    @Override
    public void handleResult(Result result) {
        // The camera stops before the result screen launches, and only onResume starts it again.
        mScannerView.stopCamera();
        if(result != null){
            Intent intent = new Intent(this, ScanerResultActivity.class);
            intent.putExtra("scan_text", result.getText());
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.removeAllViews();
        mScannerView.stopCamera();           // Stop camera on pause
    }
    private void showAdd(){
        // Only called from onBackPressed after its null check, since mInterstitialAd stays null
        // when ads were off at creation.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

    private void loadAdd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(AdRequestHelper.getAdRequest());
        // Loading again after each close keeps an ad ready for the next back press.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(AdRequestHelper.getAdRequest());
            }
        });
    }
    @Override
    public void onBackPressed(){
        // The ad is shown, if ready, just before the default back handling runs.
        if(mInterstitialAd != null && mInterstitialAd.isLoaded()){
            if(Controlers.SHOW_ADS) showAdd();
        }
        super.onBackPressed();
    }
}
