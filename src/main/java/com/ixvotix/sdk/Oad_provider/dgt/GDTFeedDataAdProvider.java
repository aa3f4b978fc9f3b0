package com.ixvotix.sdk.Oad_provider.dgt;

import android.app.Activity;

import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.ixvotix.sdk.Oapi.bean.ZadFeedDataAdBean;
import com.ixvotix.sdk.Oapi.callback.BaseZadAdObserver;
import com.ixvotix.sdk.Ocore.base.IZadAdSign;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdPlatform;
import unnamed.FeedDataAdProviderBase;

/**
 * Native feed adapter. Each loaded item becomes a ZadFeedDataAdBean with its own view observer.
 */
public class GDTFeedDataAdProvider extends FeedDataAdProviderBase
{
    /**
     * 广点通原生广告
     */
    private NativeUnifiedAD nativeAd;
    private GDTFeedDataAdProvider$MyGDTDataListener dataListener;
    /**
     * Height of the image area in dp, read when an item view is attached. The default is 280;
     * setLoadParams replaces it.
     */
    int imageHeight = 280;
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

    /**
     * Count is read by the next loadFeedAd; height is read when a view is attached.
     */
    @Override
    public void setLoadParams(int count, int imgHeight)
    {
        this.adCount = count;
        this.imageHeight = imgHeight;
    }

    /**
     * Appends one bean to adBeans, so loadFeedAd must already have created the list.
     */
    void addFeedAd(NativeUnifiedADData nativeUnifiedADData)
    {
        int adType = nativeUnifiedADData.getAdPatternType();
        String iconUrl = nativeUnifiedADData.getIconUrl();
        String title = nativeUnifiedADData.getTitle();
        String desc = nativeUnifiedADData.getDesc();
        String msgUrl = nativeUnifiedADData.getIconUrl();
        int showType = 1;
        List<String> imgList = new ArrayList<>();
        // Types 1 and 2 give one image with showType 1. Type 3 gives the full image list with
        // showType 4. Any other type keeps showType 1 and an empty list.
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
        GDTFeedDataAdProvider$MyDataBeanObserver dataBeanObserver = new GDTFeedDataAdProvider$MyDataBeanObserver(this, nativeUnifiedADData);
        ZadFeedDataAdBean feedDataAdBean = new ZadFeedDataAdBean(iconUrl, title, desc, msgUrl, imgList, 1, showType, null, dataBeanObserver);
        adBeans.add(feedDataAdBean);
    }


    /**
     * 初始化广点通信息流广告
     */
    private void initNativeAd()
    {
        dataListener = new GDTFeedDataAdProvider$MyGDTDataListener(this);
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
        // The list is reset before the request, so the count in onADLoaded covers this load only.
        adBeans = new ArrayList<>();
        nativeAd.loadData(adCount);
    }
}
