package com.ixvotix.sdk.Oad_provider.dgt;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;

import unnamed.DisplayUtil;
import unnamed.FeedDataViewListener;

/**
 * Builds the GDT view tree for one feed item when the host attaches it.
 */
class GDTFeedDataAdProvider$MyDataBeanObserver
        implements FeedDataViewListener
{
    NativeUnifiedADData adData;
    final GDTFeedDataAdProvider provider;

    GDTFeedDataAdProvider$MyDataBeanObserver(GDTFeedDataAdProvider provider, NativeUnifiedADData adData)
    {
        this.provider = provider;
        this.adData = adData;
    }

    @Override
    @SuppressLint({"ResourceType"})
    public void onViewAttached(Long adId, ViewGroup container)
    {
        NativeAdContainer nativeAdContainer = new NativeAdContainer(container.getContext());
        // -1 is MATCH_PARENT. The bound views must sit inside a NativeAdContainer.
        container.addView(nativeAdContainer, new ViewGroup.LayoutParams(-1, -1));
        FrameLayout imgFrameLayout = new FrameLayout(this.provider.activityRef.get());
        // Full width; the height is imageHeight in dp converted to pixels.
        imgFrameLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, DisplayUtil.dip2px(this.provider.activityRef.get(), this.provider.imageHeight)));
        nativeAdContainer.addView(imgFrameLayout);
        ArrayList<View> clickView = new ArrayList<>();
        // Only the image frame is registered as a clickable view.
        clickView.add(imgFrameLayout);
        this.adData.bindAdToView(this.provider.activityRef.get(), nativeAdContainer, null, clickView);
        // The listener is set after binding, and its events carry the adId the host passed in.
        this.adData.setNativeAdEventListener(new GDTFeedDataAdProvider$MyDataBeanObserver$1(this, adId));
    }

    /**
     * Nothing is released on detach.
     */
    @Override
    public void onViewDetached(Long adId, ViewGroup container) {}
}
