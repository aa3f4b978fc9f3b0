package com.ixvotix.sdk.Oad_provider.dgt;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.comm.util.AdError;

/**
 * Per-item event listener. adId ties exposure reports to the item.
 */
class GDTFeedDataAdProvider$MyDataBeanObserver$1
        implements NativeADEventListener
{
    final GDTFeedDataAdProvider$MyDataBeanObserver observer;
    final Long adId;

    GDTFeedDataAdProvider$MyDataBeanObserver$1(GDTFeedDataAdProvider$MyDataBeanObserver observer, Long adId)
    {
        this.observer = observer;
        this.adId = adId;
    }

    /**
     * Clicks are forwarded every time; only exposures are deduplicated.
     */
    @Override
    public void onADClicked()
    {
        this.observer.provider.notifyClick();
    }

    @Override
    public void onADError(AdError adError)
    {
        this.observer.provider.notifyFailed("GDT Error, code:" + adError.getErrorCode() + ",msg:" + adError.getErrorMsg());
    }

    @Override
    public void onADExposed()
    {
        // Each id is reported at most once, and repeat exposures for it are dropped. A null
        // exposedIds turns reporting off.
        if ((this.observer.provider.exposedIds != null) && (!this.observer.provider.exposedIds.contains(this.adId)))
        {
            this.observer.provider.exposedIds.add(this.adId);
            // Example: adId 42 gives "42", and a null adId gives "null".
            this.observer.provider.reportExposure("" + this.adId);
        }
    }

    @Override
    public void onADStatusChanged() {}
}
