package com.syrodex.shoppinglist.itemsManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Opens a scanned text in a web view, the text taken as an address as it is. Links open inside
 * the view, so its history is what the back key walks.
 */
public class WebViewFragment extends Fragment {

    private static final String ARG_SCAN_TEXT = "scan_text";

    public WebView webView;

    public static WebViewFragment newInstance(String scanText) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SCAN_TEXT, scanText);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(getContext());
        // Without a client, a followed link would leave the app for a browser.
        webView.setWebViewClient(new WebViewClient());

        webView.loadUrl(getArguments().getString(ARG_SCAN_TEXT));
        return webView;
    }
}
