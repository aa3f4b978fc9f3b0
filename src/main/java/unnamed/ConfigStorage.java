/*
 * Stores boolean switches in the zad_sdk_config preferences through one shared instance. Each call
 * looks the file up through ZadSdkApi's context, so ZadSdkApi.init must have run first.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvotix.sdk.Oapi.ZadSdkApi;

/**
 * The SDK's switches, kept in its own preferences file.
 */
public class ConfigStorage {

    private static final ConfigStorage INSTANCE = new ConfigStorage();

    public static ConfigStorage getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return ZadSdkApi.getContext().getSharedPreferences("zad_sdk_config", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        // A key that was never written reads as false.
        return preferences().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk asynchronously, but a read in this process right afterwards already
        // sees the new value.
        preferences().edit().putBoolean(key, value).apply();
    }
}
