/*
 * Shows the scanned text passed in "scan_text" and loads the same string in a WebViewFragment
 * added under the tag "web_view_fragment". Back presses first walk back through the web view's
 * history; only when none is left is the fragment removed and the default back handling run.
 */
package com.syrodex.shoppinglist.itemsManager;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.syrodex.shoppinglist.Controlers;
import com.syrodex.shoppinglist.R;
import com.syrodex.shoppinglist.Utils.SharedPreferencesHandler;

public class ScanerResultActivity extends AppCompatActivity {

    private String scanResultString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Controlers.ACTIVE_THEME == 0 ? SharedPreferencesHandler.getActiveTheme(this) : Controlers.ACTIVE_THEME);
        setContentView(R.layout.activity_scaner_result);
        TextView scanResultText = findViewById(R.id.scanResult);
        // This is null when the extra is missing, and that null is passed to both the text view
        // and the fragment.
        scanResultString = getIntent().getStringExtra("scan_text");
        scanResultText.setText(scanResultString);

        // After a configuration change the retained fragment is restored, so none is added.
        if (savedInstanceState == null) openInWebLayout();
    }

    private void openInWebLayout() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        WebViewFragment webFragment = WebViewFragment.newInstance(scanResultString);
        // The fragment instance is retained across configuration changes.
        webFragment.setRetainInstance(true);
        fragmentTransaction.add(R.id.container, webFragment, "web_view_fragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        WebViewFragment fragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("web_view_fragment");
        if (fragment != null) {
            // Back moves through the pages visited in the web view before it leaves the screen.
            if (fragment.webView.canGoBack()) {
                fragment.webView.goBack();
            } else {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }
}
