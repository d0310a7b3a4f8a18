/*
 * Static helpers that reach the application context through LemuroidApplication: a main-thread
 * handler, a toast callable from any thread, and a full library sync trigger.
 */
package org.cyrovan.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pelreno.lemuroid.app.LemuroidApplication;
import com.pelreno.lemuroid.app.shared.library.LibraryIndexScheduler;

public class AppUtil {
    /** Runs posted work on the main thread. */
    public static Handler handler = new Handler(Looper.getMainLooper());

    /** Shows a toast from any thread. */
    public static void showToast(String text) {
        // Posting to the main handler lets worker threads show toasts.
        handler.post(() -> Toast.makeText(LemuroidApplication.Companion.getContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void runScheduleFullSync() {
        // Needs LemuroidApplication.onCreate to have run, since the context comes from there.
        LibraryIndexScheduler.INSTANCE.scheduleLibrarySync(LemuroidApplication.Companion.getContext());
    }
}
