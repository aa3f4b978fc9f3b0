/*
 * Sets up the com.baidu.mobads SDK for the application. It sets the app SID from the shared
 * config, then checks three runtime permissions and tells the SDK whether it may read the device
 * ID, location and storage. Access to the app list is always granted to the SDK. The provider
 * classes set the SID again for each activity when the switch manager is enabled.
 */
package com.ixvotix.sdk.Oad_provider.baidu;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baidu.mobads.AdView;
import com.baidu.mobads.MobadsPermissionSettings;

import java.lang.reflect.Method;

import unnamed.AdLogger;
import unnamed.SdkConfigManager;

public class BaiDuSDKInit
{
    /*
     * 检查权限是否已授予。Android 6.0 (API 23) 及以上通过反射调用 checkSelfPermission,
     * 低版本或检查出错时视为已授予。
     */
    private static boolean checkPermission(Context context, String permission)
    {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            try
            {
                // Reflection lets this compile against platform versions where Context has no
                // checkSelfPermission.
                Method method = Context.class.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                // Any result other than PERMISSION_GRANTED (0), such as PERMISSION_DENIED (-1),
                // gives false.
                result = rest == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void init(Application application)
    {
        AdLogger.log("BaiDuSdkInit", "do init baidu_sdk");
        AdView.setAppSid(application, SdkConfigManager.getInstance().getConfig().getAppSid());
        boolean readStatus = checkPermission(application, Manifest.permission.READ_PHONE_STATE);
        boolean readLocation = checkPermission(application, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean writeExtra = checkPermission(application, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AdLogger.log("BaiDuSdkInit", "set sdk permission, readStatus:" + readStatus + ", readLocation:" + readLocation + ", writeExtra:" + writeExtra);
        // Each SDK flag mirrors the app's own grant; for example, if READ_PHONE_STATE was denied,
        // the SDK is told not to read the device ID.
        MobadsPermissionSettings.setPermissionReadDeviceID(readStatus);
        MobadsPermissionSettings.setPermissionLocation(readLocation);
        MobadsPermissionSettings.setPermissionStorage(writeExtra);
        // The app-list flag is set to true without any runtime check.
        MobadsPermissionSettings.setPermissionAppList(true);
    }
}
