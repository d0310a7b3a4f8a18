/*
 * Stand-in for the in-app downloader library's entry point (not the real library): it keeps the
 * app's context and the app's download event listener.
 */
package com.tachibana.downloader;

import android.content.Context;

public class MainApplication {
    public static DownloadEventListener downloadEventListener;
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
