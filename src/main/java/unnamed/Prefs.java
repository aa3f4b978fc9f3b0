/*
 * Stores integers in the zad_sdk_prefs file through one shared instance, returning the caller's
 * default for missing keys. Like ConfigStorage, it needs ZadSdkApi.init to have run first.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvotix.sdk.Oapi.ZadSdkApi;

/**
 * The SDK's saved state, such as the float window's position.
 */
public class Prefs {

    private static final Prefs INSTANCE = new Prefs();

    public static Prefs getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return ZadSdkApi.getContext().getSharedPreferences("zad_sdk_prefs", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply commits in the background, so the value can be read at once even though it may not
        // be on disk yet.
        preferences().edit().putInt(key, value).apply();
    }
}
