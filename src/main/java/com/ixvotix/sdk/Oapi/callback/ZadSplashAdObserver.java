/*
 * Abstract splash-ad callback. Subclasses must handle the skip, close and view-ready events.
 * Countdown updates, the bottom view, the title and the description have defaults that can be
 * overridden.
 */
package com.ixvotix.sdk.Oapi.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvotix.sdk.R;

public abstract class ZadSplashAdObserver extends BaseZadAdObserver {

    public abstract void onAdSkipped(String adPlatform, String message);

    public abstract void onAdClosed(String adPlatform, String message);

    public void onCountdownChange(int countdown) {
    }

    public abstract void onViewReady(String adPlatform);

    public View getCustomBottomView(Context context) {
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means the returned view carries no layout params from a
        // parent.
        return factory.inflate(R.layout.collect_splash_bottom_area, null);
    }

    public String getSplashTitle() {
        return "";
    }

    public String getSplashDescription() {
        return "";
    }
}
