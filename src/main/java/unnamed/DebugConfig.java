/*
 * Writes the debug switch through the shared ConfigStorage, so the value lasts across launches
 * until it is set again.
 */
package unnamed;

/**
 * Debug switch of the SDK. It is stored under debug_status, the key SettingActivity reads.
 */
public class DebugConfig {

    private static final DebugConfig INSTANCE = new DebugConfig();

    public static DebugConfig getInstance() {
        return INSTANCE;
    }

    public void setForceDebug(boolean forceDebug) {
        ConfigStorage.getInstance().putBoolean("debug_status", forceDebug);
    }
}
