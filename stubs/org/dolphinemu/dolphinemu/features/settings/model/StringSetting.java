/* Stand-in for the Dolphin emulator's path settings (not the real emulator): values kept in memory. */
package org.dolphinemu.dolphinemu.features.settings.model;

public class StringSetting {
    public static final StringSetting MAIN_DEFAULT_ISO = new StringSetting();
    public static final StringSetting MAIN_FS_PATH = new StringSetting();
    public static final StringSetting MAIN_DUMP_PATH = new StringSetting();
    public static final StringSetting MAIN_LOAD_PATH = new StringSetting();
    public static final StringSetting MAIN_RESOURCEPACK_PATH = new StringSetting();
    public static final StringSetting MAIN_SD_PATH = new StringSetting();

    private String value = "";

    public String getString() {
        return value;
    }

    public void setString(String value) {
        this.value = value;
    }
}
