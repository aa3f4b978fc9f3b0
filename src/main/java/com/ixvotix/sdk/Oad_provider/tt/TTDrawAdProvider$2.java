package com.ixvotix.sdk.Oad_provider.tt;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeAd.AdInteractionListener;

/**
 * Plain clicks and creative clicks both reach the provider as one click notice each.
 */
class TTDrawAdProvider$2 implements AdInteractionListener {

    TTDrawAdProvider provider;

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        provider.notifyAdClicked();
    }

    @Override
    public void onAdShow(TTNativeAd p0) {
        provider.notifyAdShown();
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        provider.notifyAdClicked();
    }
}
