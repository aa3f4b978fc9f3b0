/*
 * Fetches native ads through NativeUnifiedAD and turns each one into a ZadFeedDataAdBean whose
 * view is built only when the caller attaches it. setLoadParams sets how many ads to request and
 * the image height in dp. load resets adBeans and asks for that many ads, and MyGDTDataListener
 * then converts each non-null result with addFeedAd and reports readiness with the number of
 * beans. Each bean carries a MyDataBeanObserver that, on attach, puts a NativeAdContainer into the
 * caller's container, binds the ad data and installs an AdEventListener. Exposures are reported
 * once per ad id, tracked in the provider's exposedIds collection.
 */
package com.ixvotix.sdk.Oad_provider.dgt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.ixvotix.sdk.Oapi.bean.ZadFeedDataAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdPlatform;
import unnamed.DisplayUtil;
import unnamed.FeedDataAdProviderBase;
import unnamed.FeedDataViewListener;

public class GDTFeedDataAdProvider extends FeedDataAdProviderBase
{
    /**
     * 广点通原生广告
     */
    private NativeUnifiedAD nativeAd;
    private MyGDTDataListener dataListener;
    /**
     * Height in dp of the image frame built in onViewAttached; it is 280 until setLoadParams
     * changes it.
     */
    int imageHeight = 280;
    /**
     * Number of ads asked for per loadData call; it is 1 unless setLoadParams is called before
     * load.
     */
    private int adCount = 1;

    public GDTFeedDataAdProvider(Activity activity, String appKey, String posId, BaseZadAdObserver observer, IZadAdSign zadAdSign)
    {
        super(activity, appKey, posId, observer, zadAdSign);
    }
    @Override
    protected AdPlatform getAdPlatform()
    {
        return AdPlatform.GDT;
    }

    @Override
    protected void initAd()
    {
        initNativeAd();
    }


    @Override
    public void load()
    {
        super.load();
        loadFeedAd();
    }

    @Override
    public void setLoadParams(int count, int imgHeight)
    {
        this.adCount = count;
        this.imageHeight = imgHeight;
    }

    void addFeedAd(NativeUnifiedADData nativeUnifiedADData)
    {
        // Pattern types 1 and 2 give show type 1 with the single image URL, and type 3 gives show
        // type 4 with every image. Any other type keeps show type 1 with an empty image list.
        int adType = nativeUnifiedADData.getAdPatternType();
        String iconUrl = nativeUnifiedADData.getIconUrl();
        String title = nativeUnifiedADData.getTitle();
        String desc = nativeUnifiedADData.getDesc();
        String msgUrl = nativeUnifiedADData.getIconUrl();
        int showType = 1;
        List<String> imgList = new ArrayList<>();
        switch (adType)
        {

            case 1:
            {
                showType = 1;
                imgList.add(nativeUnifiedADData.getImgUrl());
            }
            break;
            case 2:
            {
                showType = 1;
                imgList.add(nativeUnifiedADData.getImgUrl());
            }
            break;
            case 3: //多图
            {
                showType = 4;
                imgList.addAll(nativeUnifiedADData.getImgList());
            }
            break;

        }
        // The observer keeps the ad data reachable until the caller attaches a view for this bean.
        MyDataBeanObserver dataBeanObserver = new MyDataBeanObserver(this, nativeUnifiedADData);
        ZadFeedDataAdBean feedDataAdBean = new ZadFeedDataAdBean(iconUrl, title, desc, msgUrl, imgList, 1, showType, null, dataBeanObserver);
        // This appends to adBeans, which loadFeedAd replaces before each request, so results from
        // one load are counted together.
        adBeans.add(feedDataAdBean);
    }


    /**
     * 初始化广点通信息流广告
     */
    private void initNativeAd()
    {
        // One listener is created and serves every later loadData call on this NativeUnifiedAD.
        dataListener = new MyGDTDataListener(this);
        nativeAd = new NativeUnifiedAD(activityRef.get(), posId, dataListener);
        nativeAd.setVideoPlayPolicy(1);
        nativeAd.setVideoADContainerRender(1);
    }


    private void loadFeedAd()
    {
        if (activityRef == null || activityRef.get() == null)
        {
            return;
        }
        // The list is replaced before the request so beans from an earlier load are not counted in
        // the next notifyReady.
        adBeans = new ArrayList<>();
        nativeAd.loadData(adCount);
    }

    static class MyDataBeanObserver
            implements FeedDataViewListener
    {
        NativeUnifiedADData adData;
        final GDTFeedDataAdProvider provider;

        MyDataBeanObserver(GDTFeedDataAdProvider provider, NativeUnifiedADData adData)
        {
            this.provider = provider;
            this.adData = adData;
        }

        @Override
        @SuppressLint({"ResourceType"})
        public void onViewAttached(Long adId, ViewGroup container)
        {
            // The NativeAdContainer is built from the caller container's context, while the image
            // frame below uses the provider's activity.
            NativeAdContainer nativeAdContainer = new NativeAdContainer(container.getContext());
            // The bound views must sit inside a NativeAdContainer.
            container.addView(nativeAdContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            FrameLayout imgFrameLayout = new FrameLayout(this.provider.activityRef.get());
            // The frame is full width and dip2px(imageHeight) tall; with the default of 280 that
            // is dip2px(280) pixels.
            imgFrameLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this.provider.activityRef.get(), this.provider.imageHeight)));
            nativeAdContainer.addView(imgFrameLayout);
            ArrayList<View> clickView = new ArrayList<>();
            clickView.add(imgFrameLayout);
            // imgFrameLayout is the only view passed in the click-view list.
            this.adData.bindAdToView(this.provider.activityRef.get(), nativeAdContainer, null, clickView);
            // The caller's adId is kept with the listener so that exposures can be counted once
            // per id.
            this.adData.setNativeAdEventListener(new AdEventListener(this, adId));
        }

        @Override
        public void onViewDetached(Long adId, ViewGroup container) {}

        static class AdEventListener
                implements NativeADEventListener
        {
            final MyDataBeanObserver observer;
            final Long adId;

            AdEventListener(MyDataBeanObserver observer, Long adId)
            {
                this.observer = observer;
                this.adId = adId;
            }

            @Override
            public void onADClicked()
            {
                this.observer.provider.notifyClick();
            }

            @Override
            public void onADError(AdError adError)
            {
                // Errors on an ad that is already shown go through notifyFailed just like load
                // errors.
                this.observer.provider.notifyFailed("GDT Error, code:" + adError.getErrorCode() + ",msg:" + adError.getErrorMsg());
            }

            @Override
            public void onADExposed()
            {
                // An exposure is reported only the first time an id is seen. If ad 7 is exposed
                // twice, exposedIds gains 7 once and reportExposure("7") runs once. A null
                // exposedIds reports nothing.
                if ((this.observer.provider.exposedIds != null) && (!this.observer.provider.exposedIds.contains(this.adId)))
                {
                    this.observer.provider.exposedIds.add(this.adId);
                    this.observer.provider.reportExposure("" + this.adId);
                }
            }

            @Override
            public void onADStatusChanged() {}
        }
    }

    static class MyGDTDataListener
            implements NativeADUnifiedListener
    {
        final GDTFeedDataAdProvider provider;

        MyGDTDataListener(GDTFeedDataAdProvider provider)
        {
            this.provider = provider;
        }

        @Override
        public void onADLoaded(List<NativeUnifiedADData> adList)
        {
            // A null or empty list counts as a failure. Null entries are skipped, so a list of
            // three with one null reports 2.
            if ((adList != null) && (!adList.isEmpty()))
            {
                for (NativeUnifiedADData adData : adList)
                {
                    if (adData != null) {
                        this.provider.addFeedAd(adData);
                    }
                }
                this.provider.notifyReady(this.provider.adBeans.size());
                return;
            }
            this.provider.notifyFailed("type:" + this.provider.getAdPlatform() + " get list is empty");
        }

        @Override
        public void onNoAD(AdError adError)
        {
            // Unlike the banner provider, this format has a leading space; for example, code 42
            // with message x becomes " {code: 42, msg: x}".
            this.provider.notifyFailed(" {code: " + adError.getErrorCode() + ", msg: " + adError.getErrorMsg() + "}");
        }
    }
}
