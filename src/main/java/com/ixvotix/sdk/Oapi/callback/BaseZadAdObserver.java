/*
 * Extended by each ad type's observer. Providers pass the platform's name as a string with every
 * callback.
 */
package com.ixvotix.sdk.Oapi.callback;

/**
 * Callbacks that every ad type reports. Failure must be handled; click and exposure are optional.
 */
public abstract class BaseZadAdObserver {

    public abstract void onAdFailed(String adPlatform, String message);

    public void onAdClicked(String adPlatform) {
    }

    public void onAdExposure(String adPlatform) {
    }
}
