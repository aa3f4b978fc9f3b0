/*
 * Runs once each time the process starts. The ad SDK gets its context first, and then the song
 * data service is started.
 */
package com.drabedex.android.erge;

import android.app.Application;
import android.content.Intent;

import com.drabedex.android.childDanceClassic.down.ServiceSongData;
import com.ixvotix.sdk.Oapi.ZadSdkApi;

/**
 * Hands the application context to the ad SDK and starts the song data sync at launch.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before any other SDK call, because the SDK's preference stores read this
        // context through ZadSdkApi.getContext.
        ZadSdkApi.init(this);
        startService(new Intent(this, ServiceSongData.class));
    }
}
