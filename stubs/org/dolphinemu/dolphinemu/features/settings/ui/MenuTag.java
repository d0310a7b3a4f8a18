/* Stand-in for the Dolphin emulator's settings menus (not the real emulator). */
package org.dolphinemu.dolphinemu.features.settings.ui;

public enum MenuTag {
    CONFIG_PATHS
}
