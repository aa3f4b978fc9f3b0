/*
 * Carries the content of a feed ad as data: logo, title, description, icon, image URLs,
 * interaction type and image mode, all fixed at construction, plus the view kept by the base bean.
 * renderAdView and reportViewShow hand the bean's id and the given container to the
 * FeedDataViewListener. Both do nothing when no listener was given.
 */
package com.ixvotix.sdk.Oapi.bean;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import unnamed.FeedDataViewListener;

public class ZadFeedDataAdBean extends BaseZadAdBean {
    private final String mLogoUrl;
    private final String mTitle;
    private final String mDescription;
    private final String mAdIcon;
    private final List<String> mImageList;
    private final int mInteractionType;
    private final int mImageModel;
    protected FeedDataViewListener dataUserCb;

    public ZadFeedDataAdBean(String logoUrl, String title, String description, String icon, List<String> imageList, int interactionType, int imageModel, View adView, FeedDataViewListener cb) {
        super(adView);
        mLogoUrl = logoUrl;
        mTitle = title;
        mDescription = description;
        mAdIcon = icon;
        // The caller's list is kept as is, not copied, so later changes to it show through
        // getImageList.
        mImageList = imageList;
        mInteractionType = interactionType;
        mImageModel = imageModel;
        dataUserCb = cb;
    }

    public String getAdLogoUrl() {
        return mLogoUrl;
    }

    @Override
    public View getAdView() {
        return super.getAdView();
    }


    public String getDescription() {
        return mDescription;
    }

    public String getIcon() {
        return mAdIcon;
    }

    public List<String> getImageList() {
        return mImageList;
    }

    public int getImageMode() {
        return mImageModel;
    }

    public int getInteractionType() {
        return mInteractionType;
    }

    public String getTitle() {
        return mTitle;
    }


    public void renderAdView(ViewGroup adContainer){
        if (dataUserCb != null){
            dataUserCb.onRender(getId(),adContainer);
        }

    }

    public void reportViewShow(ViewGroup adContainer) {
        if (dataUserCb != null){
            dataUserCb.onShow(getId(),adContainer);
        }
    }
}
