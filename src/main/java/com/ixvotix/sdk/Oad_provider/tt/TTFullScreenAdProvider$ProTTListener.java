package com.ixvotix.sdk.Oad_provider.tt;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ixvotix.sdk.Oapi.callback.ZadFullScreenAdObserver;

/**
 * Bridges SDK load and playback callbacks to the provider, and stores the ad on the provider for
 * showAd.
 */
class TTFullScreenAdProvider$ProTTListener implements TTAdNative.FullScreenVideoAdListener{

    final TTFullScreenAdProvider provider;

    TTFullScreenAdProvider$ProTTListener(TTFullScreenAdProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onError(int code, String message) {
        provider.notifyAdError("{code:" + code +", msg:" + message + "}");
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        // The ad is stored as soon as it arrives, but loaded is reported only once the video is
        // cached.
        provider.fullScreenAd = ad;
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                provider.notifyAdShown();
            }

            @Override
            public void onAdVideoBarClick() {
                provider.notifyAdClicked();
            }

            @Override
            public void onAdClose() {
                // Close, complete and skip go straight to the observer, which must be a
                // ZadFullScreenAdObserver here. A null observer drops them.
                if (provider.observer != null) {
                    ((ZadFullScreenAdObserver)provider.observer).onAdClosed(provider.posId, "source = " + provider.getAdPlatform().getSourceName());
                }
            }

            @Override
            public void onVideoComplete() {
                if (provider.observer != null) {
                    ((ZadFullScreenAdObserver)provider.observer).onAdPlayComplete(provider.posId, "source = " + provider.getAdPlatform().getSourceName());
                }
            }

            @Override
            public void onSkippedVideo() {
                if (provider.observer != null) {
                    ((ZadFullScreenAdObserver)provider.observer).onAdSkipVideo(provider.posId, "source = " + provider.getAdPlatform().getSourceName());
                }
            }
        });
    }

    @Override
    public void onFullScreenVideoCached() {
        // Sent only after caching, so the observer hears loaded when the video can play.
        provider.notifyAdLoaded(1);
    }
}
