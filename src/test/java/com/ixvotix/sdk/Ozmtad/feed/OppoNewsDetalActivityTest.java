/*
 * Robolectric tests that start the landing-page activity with a LANDING_URL extra. They check that
 * an https address is loaded into its web view. A link followed inside the page is handed to an
 * outside app as a browsable VIEW intent, which closes the page. A file: or javascript: address,
 * or no address, closes the page without loading anything.
 */
package com.ixvotix.sdk.Ozmtad.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ixvotix.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad landing page. */
@RunWith(RobolectricTestRunner.class)
public class OppoNewsDetalActivityTest {

    /**
     * The extra is left out for null, so the activity sees no LANDING_URL at all rather than an
     * empty one; setup() runs create, start and resume before the checks.
     */
    private static OppoNewsDetalActivity open(String url) {
        Intent intent = new Intent();
        if (url != null) {
            intent.putExtra("LANDING_URL", url);
        }
        return Robolectric.buildActivity(OppoNewsDetalActivity.class, intent).setup().get();
    }

    @Test
    public void loadsAWebPageAndHandsALinkToAnOutsideApp() {
        OppoNewsDetalActivity activity = open("https://ads.example.org/landing");
        WebView webView = activity.findViewById(R.id.zmt_webView);
        assertEquals("https://ads.example.org/landing", shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // A true return means the web view does not load the link itself; the activity starts
        // another app with it instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://shop.example.org/item"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://shop.example.org/item", next.getDataString());
        assertTrue(next.hasCategory(Intent.CATEGORY_BROWSABLE));
        // No component means an implicit intent, which is resolved by whichever installed app
        // handles the address.
        assertNull(next.getComponent());
        assertTrue(activity.isFinishing());

        // a link that no app takes leaves the page open
        activity = open("https://ads.example.org/landing");
        webView = activity.findViewById(R.id.zmt_webView);
        // With this set, the shadow application throws ActivityNotFoundException when nothing
        // resolves the intent; the activity still reports the link as handled and stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=x"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anyOtherUrlOrNoneClosesIt() {
        for (String url : new String[] {"file:///sdcard/page.html", "javascript:alert(1)", null}) {
            OppoNewsDetalActivity activity = open(url);
            // The url is the failure message, so a failing case names itself; null prints as
            // "null".
            assertTrue(url, activity.isFinishing());
            assertNull(shadowOf((WebView) activity.findViewById(R.id.zmt_webView)).getLastLoadedUrl());
        }
    }
}
