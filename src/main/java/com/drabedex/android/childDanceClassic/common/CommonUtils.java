/*
 * Wraps one private SharedPreferences file for int and string values, and holds the naming and
 * path rules for downloads. Every put uses commit, so it blocks until the value is written, and
 * later reads on any thread see it. toFileName maps a URL to a fixed-length hex name.
 * isStoragePath and resolvePath map paths written under /sdcard onto the device's actual external
 * storage folder.
 */
package com.drabedex.android.childDanceClassic.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Preferences of the app, all in one file, and the rules for download file names and folders.
 */
public class CommonUtils {

    private static final String PREFS = "childDanceClassic";
    private static final String SDCARD = "/sdcard";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void putPreference(Context context, int value, String key) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static void putPreference(Context context, String value, String key) {
        prefs(context).edit().putString(key, value).commit();
    }

    /** 0 when the key was never stored. */
    public static int getIntPreference(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    /** Empty when the key was never stored. */
    public static String getStringPreference(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /** The same URL always gives the same name: the MD5 of the URL in hex. */
    public static String toFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number positive, and %032x pads with leading zeros. A digest
            // whose first byte is 0 would print fewer than 32 digits without the padding, but
            // every name still has exactly 32.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /** The folder that the user chose for downloads, empty for the default. */
    public static String getDownloadPath(Context context) {
        return getStringPreference(context, "download_path");
    }

    public static String getDefaultPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** A path on the shared storage as users write it, under /sdcard. */
    public static boolean isStoragePath(String path) {
        // The slash check keeps look-alike names out: /sdcard and /sdcard/Movies pass, but
        // /sdcard2 does not.
        return path.equals(SDCARD) || path.startsWith(SDCARD + "/");
    }

    /** Puts this device's shared storage folder in place of /sdcard. */
    public static String resolvePath(String path, Context context) {
        // Expects a path that isStoragePath accepted. For example, /sdcard/Movies becomes the
        // storage folder followed by /Movies, and /sdcard alone becomes the folder itself.
        return getDefaultPath() + path.substring(SDCARD.length());
    }

    /** Non-zero once a download finished that the downloads page has not shown yet. */
    public static int getNotifyFlag(Context context) {
        String flag = getStringPreference(context, "notify_flag");
        // A stored value that is not an integer makes parseInt throw NumberFormatException.
        return flag.isEmpty() ? 0 : Integer.parseInt(flag);
    }

    public static void setNotifyFlag(Context context, String flag) {
        putPreference(context, flag, "notify_flag");
    }
}
