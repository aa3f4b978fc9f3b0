package com.ixvotix.sdk.Oad_provider.dgt;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Receives the result of the feed load request.
 */
class GDTFeedDataAdProvider$MyGDTDataListener
        implements NativeADUnifiedListener
{
    final GDTFeedDataAdProvider provider;

    GDTFeedDataAdProvider$MyGDTDataListener(GDTFeedDataAdProvider provider)
    {
        this.provider = provider;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> adList)
    {
        if ((adList != null) && (!adList.isEmpty()))
        {
            for (NativeUnifiedADData adData : adList)
            {
                // Null items are skipped, so the ready count can be lower than the list size. For
                // example, 3 items with one null gives notifyReady(2).
                if (adData != null) {
                    this.provider.addFeedAd(adData);
                }
            }
            this.provider.notifyReady(this.provider.adBeans.size());
            return;
        }
        // A null or empty list is reported as a failure, never as ready(0).
        this.provider.notifyFailed("type:" + this.provider.getAdPlatform() + " get list is empty");
    }

    @Override
    public void onNoAD(AdError adError)
    {
        this.provider.notifyFailed(" {code: " + adError.getErrorCode() + ", msg: " + adError.getErrorMsg() + "}");
    }
}
