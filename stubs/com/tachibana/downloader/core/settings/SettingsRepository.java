/*
 * Stand-in for the in-app downloader's settings (not the real library): only the download
 * folder, a file:// uri, by default "downloader" under the app's external files.
 */
package com.tachibana.downloader.core.settings;

import android.content.Context;
import android.net.Uri;

public class SettingsRepository {
    private static final String KEY_SAVE_DOWNLOADS_IN = "save_downloads_in";
    private final Context context;

    public SettingsRepository(Context context) {
        this.context = context;
    }

    public String saveDownloadsIn() {
        String defaultDir = Uri.fromFile(context.getExternalFilesDir("downloader")).toString();
        return context.getSharedPreferences("downloader", Context.MODE_PRIVATE)
                .getString(KEY_SAVE_DOWNLOADS_IN, defaultDir);
    }

    public void saveDownloadsIn(String uri) {
        context.getSharedPreferences("downloader", Context.MODE_PRIVATE).edit()
                .putString(KEY_SAVE_DOWNLOADS_IN, uri).apply();
    }
}
