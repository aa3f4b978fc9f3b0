/*
 * Shows a com.baidu.mobads SplashAd inside a FrameLayout that the provider creates and hands to
 * callers through a single BaseZadAdBean. initAd builds that container, a full-size RelativeLayout
 * overlay and the SplashAd with a MySplashListener, then sets a timeout of 30 through the base
 * class. When the SDK presents the ad, the listener adds a SkipButton to the overlay and reports
 * exposure and readiness. A tap on that button reports close, sets skipped and empties the
 * container. The skipped flag kept here, together with the base class's presented flag, decides
 * whether a later SDK dismissal is forwarded.
 */
package com.ixvotix.sdk.Oad_provider.baidu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;

import java.util.ArrayList;

import unnamed.AdPlatform;
import unnamed.DisplayUtil;
import unnamed.SdkConfigManager;
import unnamed.SdkSwitchManager;
import unnamed.SkipButton;
import unnamed.SplashAdProviderBase;

public class BaiDuSplashAdProvider extends SplashAdProviderBase
{
    /**
     * 百度开屏广告
     */
    private SplashAd splashAd;
    private MySplashListener splashListener;
    /**
     * This is the view callers receive through adBeans; the SDK draws into it, and splashContainer
     * is added as its child.
     */
    FrameLayout adContainer;
    /**
     * Set once the custom skip button is tapped, so that a later SDK dismissal does not also
     * trigger notifyDismissed.
     */
    boolean skipped;
    /**
     * Full-size overlay whose only job is to host the skip button.
     */
    RelativeLayout splashContainer;

    public BaiDuSplashAdProvider(Activity activity, String appKey, String posId, BaseZadAdObserver observer, IZadAdSign zadAdSign)
    {
        super(activity, appKey, posId, observer, zadAdSign);
    }

    @Override
    protected AdPlatform getAdPlatform()
    {
        return AdPlatform.BaiDu;
    }

    @Override
    public void load()
    {
        super.load();
        checkActivityAlive();
    }

    @Override
    protected void initAd()
    {
        initSplashAd();
    }

    @Override
    protected void notifyViewReady()
    {
        // The message tags the platform that produced the view.
        if (observer != null)
        {
            observer.onViewReady("source=" + getAdPlatform());
        }
    }

    /**
     * 初始化百度开屏广告
     */
    private void initSplashAd()
    {
        if (activityRef == null || activityRef.get() == null)
        {
            return;
        }
        if (SdkSwitchManager.getInstance().isEnabled())
        {
            //设置开发者信息
            String APID_SID = SdkConfigManager.getInstance().getConfig().getAppSid();
            AdView.setAppSid(activityRef.get(), APID_SID);
        }
        adContainer = new FrameLayout(activityRef.get());
        adBeans = new ArrayList<>();
        // The bean holds the container before the SDK has shown anything in it.
        adBeans.add(new BaseZadAdBean(adContainer));
        splashListener = new MySplashListener(this);
        splashContainer = new RelativeLayout(activityRef.get());
        splashContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        splashAd = new SplashAd(activityRef.get(), adContainer, splashListener, posId, true);
        // The overlay is added after the SplashAd is created, so it sits in adContainer alongside
        // whatever the SDK places there.
        adContainer.addView(splashContainer);
        setTimeout(30);
    }


    /**
     * 检查 activity 是否已被回收，目前不做任何处理
     */
    private void checkActivityAlive()
    {
        if(activityRef != null && activityRef.get() == null)
        {
        }
    }

    static class MySplashListener
            implements SplashAdListener
    {
        final BaiDuSplashAdProvider provider;

        MySplashListener(BaiDuSplashAdProvider provider)
        {
            this.provider = provider;
        }

        @Override
        public void onAdClick()
        {
            // Marks the ad as handled before reporting the click, the same flag that onAdPresent
            // sets.
            this.provider.handled = true;
            this.provider.notifyClick();
        }

        @Override
        public void onAdDismissed()
        {
            // After a user skip, the dismissal is swallowed because the skip handler has already
            // reported close and cleared the container.
            if (this.provider.skipped)
            {
                return;
            }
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
            // A new button is created on each onAdPresent call, using the provider's activity for
            // both the view and the dp conversions.
            SkipButton skipButton = new SkipButton(this.provider.activityRef.get());
            // The button is 83x30 dp at the top right, 7 dp from the right edge and 17 dp from the
            // top.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(this.provider.activityRef.get(), 83.0F), DisplayUtil.dip2px(this.provider.activityRef.get(), 30.0F));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.rightMargin = DisplayUtil.dip2px(this.provider.activityRef.get(), 7.0F);
            layoutParams.topMargin = DisplayUtil.dip2px(this.provider.activityRef.get(), 17.0F);
            // The left and bottom margins mirror the right and top ones; with ALIGN_PARENT_RIGHT
            // and ALIGN_PARENT_TOP, only the right and top margins place the button.
            layoutParams.leftMargin = DisplayUtil.dip2px(this.provider.activityRef.get(), 7.0F);
            layoutParams.bottomMargin = DisplayUtil.dip2px(this.provider.activityRef.get(), 17.0F);
            this.provider.splashContainer.addView(skipButton, layoutParams);
            skipButton.setOnClickListener(new SkipClickListener(this));
            // Exposure and then readiness are both reported from the present callback.
            this.provider.notifyExposure();
            this.provider.notifyReady(1);
            this.provider.handled = true;
        }

        static class SkipClickListener
                implements View.OnClickListener
        {
            final MySplashListener listener;

            SkipClickListener(MySplashListener listener)
            {
                this.listener = listener;
            }

            @Override
            public void onClick(View view)
            {
                // skipped is set before the views are removed, so any dismissal the SDK reports
                // afterwards is ignored in onAdDismissed.
                this.listener.provider.notifyClose();
                this.listener.provider.skipped = true;
                this.listener.provider.adContainer.removeAllViews();
            }
        }
    }
}
