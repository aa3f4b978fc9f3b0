package com.ixvotix.sdk.Oad_provider.baidu;

import android.widget.RelativeLayout;

import com.baidu.mobads.SplashAdListener;

import unnamed.DisplayUtil;
import unnamed.SkipButton;

/**
 * Baidu splash callbacks. onAdPresent also builds and places the skip button.
 */
class BaiDuSplashAdProvider$MySplashListener
        implements SplashAdListener
{
    final BaiDuSplashAdProvider provider;

    BaiDuSplashAdProvider$MySplashListener(BaiDuSplashAdProvider provider)
    {
        this.provider = provider;
    }

    @Override
    public void onAdClick()
    {
        this.provider.handled = true;
        this.provider.notifyClick();
    }

    @Override
    public void onAdDismissed()
    {
        // A skip already reported the close, so nothing more is sent.
        if (this.provider.skipped)
        {
            return;
        }
        // Dismissed is reported only while the inherited presented flag is false.
        if (!this.provider.presented)
        {
            this.provider.notifyDismissed();
        }
    }

    @Override
    public void onAdFailed(String reason)
    {
        this.provider.notifyFailed(reason);
    }

    @Override
    public void onAdPresent()
    {
        // This assumes the activity is still alive when the ad is presented.
        SkipButton skipButton = new SkipButton(this.provider.activityRef.get());
        // The button is 83x30 dp. Rules 11 and 10 are ALIGN_PARENT_RIGHT and ALIGN_PARENT_TOP, so
        // it sits 7 dp from the right edge and 17 dp from the top.
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(this.provider.activityRef.get(), 83.0F), DisplayUtil.dip2px(this.provider.activityRef.get(), 30.0F));
        localLayoutParams.addRule(11);
        localLayoutParams.addRule(10);
        localLayoutParams.rightMargin = DisplayUtil.dip2px(this.provider.activityRef.get(), 7.0F);
        localLayoutParams.topMargin = DisplayUtil.dip2px(this.provider.activityRef.get(), 17.0F);
        localLayoutParams.leftMargin = DisplayUtil.dip2px(this.provider.activityRef.get(), 7.0F);
        localLayoutParams.bottomMargin = DisplayUtil.dip2px(this.provider.activityRef.get(), 17.0F);
        this.provider.splashContainer.addView(skipButton, localLayoutParams);
        skipButton.setOnClickListener(new BaiDuSplashAdProvider$MySplashListener$1(this));
        // Exposure is reported before ready(1), and handled is set last.
        this.provider.notifyExposure();
        this.provider.notifyReady(1);
        this.provider.handled = true;
    }
}
