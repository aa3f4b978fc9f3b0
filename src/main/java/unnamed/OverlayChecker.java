/*
 * Decides by the device's manufacturer name, compared without regard to case. Every other device
 * reports false.
 */
package unnamed;

import android.os.Build;

/**
 * Tells whether this ROM blocks toast windows, so that a float window needs the overlay
 * permission even below API 25.
 */
public class OverlayChecker {

    public static boolean requiresOverlayPermission() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
