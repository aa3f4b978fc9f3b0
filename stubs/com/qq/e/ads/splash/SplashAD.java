/*
 * Stand-in for the GDT ad SDK's splash ad (the real SDK and its ad server are not available
 * here). fetchAndShowIn shows a placeholder ad in the container and reports present, exposure,
 * a tick each second, then dismissed; a tap on the placeholder reports a click.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows a placeholder at once instead of fetching an ad. The skipView argument is ignored, and
 * onNoAD and onADLoaded are never called, whereas the GDT SDK uses skipView as a custom skip
 * button and reports load results through those two callbacks.
 */
public class SplashAD {
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private final int fetchDelay;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SplashAD(Context context, View skipView, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void fetchAndShowIn(ViewGroup container) {
        final TextView adView = new TextView(context);
        adView.setBackgroundColor(Color.rgb(255, 193, 7));
        adView.setTextColor(Color.BLACK);
        adView.setTextSize(28);
        adView.setGravity(Gravity.CENTER);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        listener.onADExposure();
        tick(adView, fetchDelay);
    }

    private void tick(final TextView adView, final long millisUntilFinished) {
        if (millisUntilFinished <= 0) {
            listener.onADDismissed();
            return;
        }
        adView.setText("AD " + posId + "  " + (millisUntilFinished / 1000) + "s");
        listener.onADTick(millisUntilFinished);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(adView, millisUntilFinished - 1000);
            }
        }, 1000);
    }
}
