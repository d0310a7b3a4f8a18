/*
 * Wraps one private SharedPreferences file holding three things: a long coin balance that defaults
 * to 0, a download-folder flag that can only be set, and free string values. Every write uses
 * commit, so the value is on disk before the method returns.
 */
package org.cyrovan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelreno.lemuroid.app.LemuroidApplication;

/**
 * The app's small local store: the coin balance, the download-folder unlock and named values.
 */
public class DataStoreUtils {
    private static final String PREFS = "data_store";
    private static final String KEY_COIN = "coin";
    private static final String KEY_CHANGE_DIR = "can_change_download_dir";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(LemuroidApplication.Companion.getContext());
    }

    public static long getCoin() {
        return prefs().getLong(KEY_COIN, 0L);
    }

    /** Adds delta, which may be negative, to the balance. */
    public static synchronized void addCoin(long delta) {
        // Reads and writes in one synchronized call, so concurrent adds all count. There is no
        // floor: a balance of 5 and addCoin(-6) stores -1.
        prefs().edit().putLong(KEY_COIN, getCoin() + delta).commit();
    }

    public static boolean canDownloadChangeDir() {
        return prefs().getBoolean(KEY_CHANGE_DIR, false);
    }

    public static void setCanDownloadChangeDir() {
        // Only ever stores true; no method here clears the flag.
        prefs().edit().putBoolean(KEY_CHANGE_DIR, true).commit();
    }

    public static String readLocalInfo(Context context, String key) {
        // Gives null when the key was never saved.
        return prefs(context).getString(key, null);
    }

    public static void saveLocalInfo(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }
}
