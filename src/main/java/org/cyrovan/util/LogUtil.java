package org.cyrovan.util;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Logs under the given tag, with the calling thread's name. */
    public static void eTag(String tag, String msg) {
        Log.e(tag, "[" + Thread.currentThread().getName() + "] " + msg);
    }
}
