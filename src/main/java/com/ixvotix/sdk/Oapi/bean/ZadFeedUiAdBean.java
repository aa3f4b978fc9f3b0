/*
 * Wraps a ready-made feed ad view and lets the caller report that it was shown through an optional
 * FeedUiUserCb.
 */
package com.ixvotix.sdk.Oapi.bean;

import android.view.View;

public class ZadFeedUiAdBean extends BaseZadAdBean {
    ZadFeedUiAdBean.FeedUiUserCb uiUserCb;


    public ZadFeedUiAdBean(View adView) {
        this(adView, null);
    }

    public ZadFeedUiAdBean(View adView, ZadFeedUiAdBean.FeedUiUserCb cb) {
        super(adView);
        uiUserCb = cb;
    }

    /**
     * Without a callback, as with the one-argument constructor, this is a no-op.
     */
    public void reportViewShow() {
        if (uiUserCb != null)
            uiUserCb.onViewShow(this);
    }

    public interface FeedUiUserCb {
        void onViewShow(ZadFeedUiAdBean adBean);
    }
}
