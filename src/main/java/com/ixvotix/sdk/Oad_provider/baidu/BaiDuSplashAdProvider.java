package com.ixvotix.sdk.Oad_provider.baidu;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.ixvotix.sdk.Oapi.bean.BaseZadAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;

import java.util.ArrayList;

import unnamed.AdPlatform;
import unnamed.SdkConfigManager;
import unnamed.SdkSwitchManager;
import unnamed.SplashAdProviderBase;

/**
 * Splash adapter. The ad renders into adContainer, which is handed out as the single bean.
 * splashContainer sits inside it and holds the skip button.
 */
public class BaiDuSplashAdProvider extends SplashAdProviderBase
{
    /**
     * 百度开屏广告
     */
    private SplashAd splashAd;
    private BaiDuSplashAdProvider$MySplashListener splashListener;
    FrameLayout adContainer;
    /**
     * Set by the skip button so that the later dismiss callback reports nothing.
     */
    boolean skipped;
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

    /**
     * Overridden so the view-ready callback carries the platform in a "source=" string.
     */
    @Override
    protected void notifyViewReady()
    {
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
        // The container must exist before the bean list and the SplashAd, because both take it.
        adContainer = new FrameLayout(activityRef.get());
        adBeans = new ArrayList<>();
        adBeans.add(new BaseZadAdBean(adContainer));
        splashListener = new BaiDuSplashAdProvider$MySplashListener(this);
        splashContainer = new RelativeLayout(activityRef.get());
        splashContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // adContainer is the SDK's parent view. splashContainer is added to it only after this
        // call.
        splashAd = new SplashAd(activityRef.get(), adContainer, splashListener, posId, true);
        adContainer.addView(splashContainer);
        // The timeout is armed as the last step of init.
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
}
