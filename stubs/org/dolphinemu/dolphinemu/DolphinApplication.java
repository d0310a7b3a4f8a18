/* Stand-in for the Dolphin emulator's application set-up (not the real emulator). */
package org.dolphinemu.dolphinemu;

import android.content.Context;

public class DolphinApplication {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
