package com.ixvotix.sdk.Oad_provider.baidu;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

/**
 * Forwards Baidu interstitial events to the provider.
 */
class BaiDuInterstitialAdProvider$BDListener
        implements InterstitialAdListener
{
    final BaiDuInterstitialAdProvider provider;

    BaiDuInterstitialAdProvider$BDListener(BaiDuInterstitialAdProvider provider)
    {
        this.provider = provider;
    }

    @Override
    public void onAdClick(InterstitialAd interstitialAd)
    {
        this.provider.notifyClick();
    }

    @Override
    public void onAdDismissed()
    {
        this.provider.onDismissed();
    }

    @Override
    public void onAdFailed(String reason)
    {
        this.provider.notifyFailed(reason);
    }

    @Override
    public void onAdPresent()
    {
        this.provider.notifyExposure();
    }

    /**
     * Readiness is reported with a count of 0; the dismiss event goes to onDismissed, not a notify
     * method.
     */
    @Override
    public void onAdReady()
    {
        this.provider.notifyReady(0);
    }
}
