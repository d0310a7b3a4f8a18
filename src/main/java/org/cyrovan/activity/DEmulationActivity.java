package org.cyrovan.activity;

import org.dolphinemu.dolphinemu.activities.EmulationActivity;

/**
 * The app's Dolphin emulation screen.
 */
public class DEmulationActivity extends EmulationActivity {
}
