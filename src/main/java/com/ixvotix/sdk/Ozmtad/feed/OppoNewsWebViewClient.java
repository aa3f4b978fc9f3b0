package com.ixvotix.sdk.Ozmtad.feed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the WebView on the first page only. Any later navigation is handed off and closes the
 * activity; a link that no app takes is dropped.
 */
class OppoNewsWebViewClient extends WebViewClient {

    final OppoNewsDetalActivity activity;

    OppoNewsWebViewClient(final OppoNewsDetalActivity oppoNewsDetalActivity) {
        this.activity = oppoNewsDetalActivity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The browsable category limits resolution to activities that accept links from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing the component and selector leaves only implicit resolution by action, category
        // and data.
        intent.setComponent(null);
        intent.setSelector(null);
        try {
            activity.startActivity(intent);  //尝试用外部app打开
        } catch (ActivityNotFoundException e) {
            // No app takes the link, so the page stays as it is.
            return true;
        }
        // The activity is closed after the handoff, so the user does not come back to a blank
        // page.
        activity.finish();
        return true;
    }
}
