/*
 * Small device and process queries: the current process's name and whether any 64-bit ABI is
 * listed.
 */
package org.cyrovan.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class ProcessUtil {
    /** The name of this process, or null when it cannot be found. */
    public static String getCurrentProcessName(Context context) {
        // API 28 and later give the name directly; older versions search the running processes for
        // this pid, giving null if the list is unavailable or lacks it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** Whether the device runs 64-bit code. */
    public static boolean isBit64Support() {
        // An empty array means the device runs 32-bit code only.
        return Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }
}
