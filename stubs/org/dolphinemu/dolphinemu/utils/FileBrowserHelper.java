/* Stand-in for the Dolphin emulator's path check (not the real emulator). */
package org.dolphinemu.dolphinemu.utils;

import org.dolphinemu.dolphinemu.features.settings.model.StringSetting;

import java.io.File;

public class FileBrowserHelper {
    /** Whether the setting is empty or names an existing file or folder. */
    public static boolean isPathEmptyOrValid(StringSetting setting) {
        String path = setting.getString();
        return path == null || path.isEmpty() || new File(path).exists();
    }
}
