/*
 * Writes string values into the app's one preferences file through CommonUtils. Each getInstance
 * call makes a new object bound to the application context, never an Activity.
 */
package com.drabedex.android.childDanceClassic.common;

import android.content.Context;

/** Stored values of the song data, in the app's preferences. */
public class DataStore {

    private final Context context;

    private DataStore(Context context) {
        this.context = context;
    }

    public static DataStore getInstance(Context context) {
        return new DataStore(context.getApplicationContext());
    }

    public void put(String key, String value) {
        CommonUtils.putPreference(context, value, key);
    }
}
