/*
 * Chrome client attached by OppoNewsDetalActivity that holds a reference to that activity; its
 * progress and title overrides pass straight to the default WebChromeClient behavior.
 */
package com.ixvotix.sdk.Ozmtad.feed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class OppoNewsChromeClient extends WebChromeClient {

    final OppoNewsDetalActivity activity;

    OppoNewsChromeClient(final OppoNewsDetalActivity oppoNewsDetalActivity) {
        this.activity = oppoNewsDetalActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
