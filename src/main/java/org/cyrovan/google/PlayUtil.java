/*
 * Detects Google Play services by looking up their package through the application's package
 * manager.
 */
package org.cyrovan.google;

import android.content.pm.PackageManager;

import org.cyrovan.BaseApplication;

public class PlayUtil {
    public static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    /** Whether Google Play services are installed on the device. */
    public static boolean isSupportGoogleService() {
        try {
            // A NameNotFoundException from this lookup means the package is absent; flags 0 ask
            // for no extra details.
            BaseApplication.getContext().getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
