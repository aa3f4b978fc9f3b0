package com.ixvotix.sdk.Oad_provider.baidu;

import android.view.View;

/**
 * Skip-button handler. It reports the close, marks the ad as skipped, then clears the ad views.
 */
class BaiDuSplashAdProvider$MySplashListener$1
        implements View.OnClickListener
{
    final BaiDuSplashAdProvider$MySplashListener listener;

    BaiDuSplashAdProvider$MySplashListener$1(BaiDuSplashAdProvider$MySplashListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View view)
    {
        this.listener.provider.notifyClose();
        // This flag makes onAdDismissed return early, so a skip is not reported a second time as a
        // dismiss.
        this.listener.provider.skipped = true;
        this.listener.provider.adContainer.removeAllViews();
    }
}
