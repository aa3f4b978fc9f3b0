package com.ixvotix.sdk.Oad_provider.dgt;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.comm.util.AdError;

/**
 * Maps GDT banner events. Both the overlay close and the ad close end in onDismissed.
 */
class GDTBannerAdProvider$GDTBannerListener
        implements UnifiedBannerADListener
{
    final GDTBannerAdProvider provider;

    GDTBannerAdProvider$GDTBannerListener(GDTBannerAdProvider provider)
    {
        this.provider = provider;
    }

    @Override
    public void onADClicked()
    {
        this.provider.notifyClick();
    }

    @Override
    public void onADCloseOverlay()
    {
        this.provider.onDismissed();
    }

    @Override
    public void onADClosed()
    {
        this.provider.onDismissed();
    }

    @Override
    public void onADExposure()
    {
        this.provider.notifyExposure();
    }

    /**
     * Leaving the app and opening an overlay are ignored.
     */
    @Override
    public void onADLeftApplication() {}

    @Override
    public void onADOpenOverlay() {}

    @Override
    public void onADReceive()
    {
        // Ready with a count of 1, for the one banner view.
        this.provider.notifyReady(1);
    }

    @Override
    public void onNoAD(AdError adError)
    {
        // Example: code 100 with msg "x" gives "{code=100,msg=x}".
        String msg = "{code=" + adError.getErrorCode() + ",msg=" + adError.getErrorMsg() + "}";
        this.provider.notifyFailed(msg);
    }
}
