/*
 * Wraps the view that a provider filled with an ad, so the host can place it in its own layout.
 */
package com.ixvotix.sdk.Oapi.bean;

import android.view.View;

/**
 * One ad as the host shows it: the view that the provider filled.
 */
public class BaseZadAdBean {

    private final View adView;

    public BaseZadAdBean(View adView) {
        this.adView = adView;
    }

    public View getAdView() {
        return adView;
    }
}
