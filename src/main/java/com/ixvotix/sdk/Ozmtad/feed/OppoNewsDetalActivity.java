/*
 * Screen that shows an ad landing page in a WebView. onCreate inflates the layout and configures
 * the WebView with JavaScript on and with file and content access off. It then attaches the
 * navigation and chrome clients, and only after that reads the LANDING_URL extra. A URL loads only
 * if its scheme is http or https; anything else, including a missing extra, closes the activity at
 * once.
 */
package com.ixvotix.sdk.Ozmtad.feed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ixvotix.sdk.R;


public class OppoNewsDetalActivity extends Activity {


    private String landingUrl;
    private WebView zmt_webView;

    private void initData() {
        Intent intent = getIntent();
        landingUrl = intent.getStringExtra("LANDING_URL");
        if (!isWebUrl(landingUrl)) {
            finish();
            return;
        }
        zmt_webView.loadUrl(landingUrl);
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void initWebView() {
        zmt_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        zmt_webView.getSettings().setJavaScriptEnabled(true);
        zmt_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        zmt_webView.getSettings().setAllowFileAccess(false);
        zmt_webView.getSettings().setAllowContentAccess(false);

        zmt_webView.setWebViewClient(new OppoNewsWebViewClient(this));
        zmt_webView.setWebChromeClient(new OppoNewsChromeClient(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_activity_oppo_tools);
        zmt_webView = findViewById(R.id.zmt_webView);

        // Settings and clients are applied before initData so the first load already uses them.
        initWebView();

        initData();
    }
}
