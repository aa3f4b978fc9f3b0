/*
 * Writes debug log lines under one fixed tag, so all of the app's messages can be filtered
 * together.
 */
package com.drabedex.android.childDanceClassic.internal.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "childDanceClassic";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
