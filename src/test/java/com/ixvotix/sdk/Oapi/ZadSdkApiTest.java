/*
 * Runs the ZadSdkApi splash ad worker on a bare activity, with an observer that records each
 * callback as a string. The observer's onViewReady attaches the first ad bean's view to the
 * content root, so the ad shows only after the worker reports ready. The main looper is advanced
 * by hand through idle, which drives the one-second countdown, the close and the load timeout.
 */
package com.ixvotix.sdk.Oapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvotix.sdk.Oapi.callback.ZadSplashAdObserver;
import com.ixvotix.sdk.Oapi.work.ZadSplashWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The splash ad, SDK side: the splash worker runs the GDT provider for its position. */
@RunWith(RobolectricTestRunner.class)
public class ZadSdkApiTest {

    /**
     * Advances the main looper's clock and runs every task posted within that span, in order.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void splashWorkerShowsTheAdTicksAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        final List<String> events = new ArrayList<>();
        // A one-element array lets the anonymous observer reach the worker that the same call
        // creates.
        final ZadSplashWorker[] worker = new ZadSplashWorker[1];
        worker[0] = ZadSdkApi.getSplashAdWorker(activity, new ZadSplashAdObserver() {
            @Override
            public void onAdSkipped(String adPlatform, String message) {
                events.add("skipped");
            }

            @Override
            public void onAdClosed(String adPlatform, String message) {
                events.add("closed " + adPlatform + " " + message);
            }

            @Override
            public void onViewReady(String adPlatform) {
                events.add("ready " + adPlatform);
                root.addView(worker[0].getAdBeans().get(0).getAdView());
            }

            @Override
            public void onAdFailed(String adPlatform, String message) {
                events.add("failed " + message);
            }

            @Override
            public void onAdClicked(String adPlatform) {
                events.add("clicked");
            }
        }, "7020");
        worker[0].requestProviderAd();

        // Ready is reported before requestProviderAd returns, with no idling, and names
        // source=GDT.
        assertEquals("[ready source=GDT]", events.toString());
        FrameLayout container = (FrameLayout) ((FrameLayout) root.getChildAt(0)).getChildAt(0);
        TextView ad = (TextView) container.getChildAt(0);
        // The container's parent is the view added in onViewReady, and that view is a direct child
        // of root.
        assertSame(root, ((FrameLayout) container.getParent()).getParent());
        assertEquals("AD 7020  5s", ad.getText().toString());
        idle(1000);
        assertEquals("AD 7020  4s", ad.getText().toString());

        // After the click and the rest of the countdown, the events show the click, then a close
        // from GDT with clicked as its message.
        ad.performClick();
        idle(4000);
        assertEquals("[ready source=GDT, clicked, closed GDT clicked]", events.toString());
        // the 30 s load timeout was disarmed by the load
        idle(30000);
        // Three events still: 30 s later no failure or second close has been reported.
        assertEquals(3, events.size());
    }
}
