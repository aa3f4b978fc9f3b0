package com.drabedex.android.erge;

import android.app.Application;

import com.ixvotix.sdk.Oapi.ZadSdkApi;

/**
 * Hands the application context to the ad SDK.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ZadSdkApi.init(this);
    }
}
