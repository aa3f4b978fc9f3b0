package com.ixvotix.sdk.Oapi.bean;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import unnamed.FeedDataViewListener;

/**
 * Feed bean carrying raw ad data, so the caller draws the ad itself. Values are stored as passed,
 * and the image list reference is kept rather than copied.
 */
public class ZadFeedDataAdBean extends BaseZadAdBean {
    private final String mlogoUrl;
    private final String mtitle;
    private final String mdescription;
    private final String madIcon;
    private final List<String> mimageList;
    private final int minteractionType;
    private final int mimageModel;
    protected FeedDataViewListener dataUserCb;

    public ZadFeedDataAdBean(String logoUrl, String title, String description, String icon, List<String> imageList, int interactionType, int imageModel, View adView, FeedDataViewListener cb) {
        super(adView);
        mlogoUrl = logoUrl;
        mtitle = title;
        mdescription = description;
        madIcon = icon;
        mimageList = imageList;
        minteractionType = interactionType;
        mimageModel = imageModel;
        dataUserCb = cb;
    }

    public String getAdLogoUrl() {
        return mlogoUrl;
    }

    @Override
    public View getAdView() {
        return super.getAdView();
    }


    public String getDescription() {
        return mdescription;
    }

    public String getIcon() {
        return madIcon;
    }

    public List<String> getImageList() {
        return mimageList;
    }

    public int getImageMode() {
        return mimageModel;
    }

    public int getInteractionType() {
        return minteractionType;
    }

    public String getTitle() {
        return mtitle;
    }


    /**
     * Does nothing without a listener. Passes getId() so the listener can tell which bean is
     * rendering.
     */
    public void renderAdView(ViewGroup adContainer){
        if (dataUserCb != null){
            dataUserCb.onRender(getId(),adContainer);
        }

    }

    /**
     * Does nothing without a listener. Passes the bean id together with the container that was
     * shown.
     */
    public void reportViewShow(ViewGroup adContainer) {
        if (dataUserCb != null){
            dataUserCb.onShow(getId(),adContainer);
        }
    }
}
