/*
 * Launches a game in the emulation activity, but only on devices that support 64-bit code. Before
 * launching it checks six configured path settings. If any path is set but not valid, a dialog
 * lets the user open the path settings or launch anyway. startGame is the single launch point, so
 * the caller gets a result under its requestCode either way.
 */
package org.cyrovan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ComponentActivity;

import com.pelreno.lemuroid.lib.library.db.entity.Game;

import mobi.android.rpcs3.R;

import org.dolphinemu.dolphinemu.features.settings.model.StringSetting;
import org.dolphinemu.dolphinemu.features.settings.ui.MenuTag;
import org.dolphinemu.dolphinemu.features.settings.ui.SettingsActivity;
import org.dolphinemu.dolphinemu.utils.FileBrowserHelper;
import org.cyrovan.util.ProcessUtil;

public class DolphinActivity extends DEmulationActivity {

  /**
   * Dismissing the dialog does nothing, because it has no negative button and only its positive
   * and neutral buttons are wired. On an unsupported device the user sees a short toast and
   * nothing launches.
   */
  public static void startGameForResult(ComponentActivity activity, Game game, String rom, int requestCode) {
    if (ProcessUtil.isBit64Support()) {
      // All six paths must be empty or valid. One bad path shows the dialog instead of launching.
      if (FileBrowserHelper.isPathEmptyOrValid(StringSetting.MAIN_DEFAULT_ISO)
              && FileBrowserHelper.isPathEmptyOrValid(StringSetting.MAIN_FS_PATH)
              && FileBrowserHelper.isPathEmptyOrValid(StringSetting.MAIN_DUMP_PATH)
              && FileBrowserHelper.isPathEmptyOrValid(StringSetting.MAIN_LOAD_PATH)
              && FileBrowserHelper.isPathEmptyOrValid(StringSetting.MAIN_RESOURCEPACK_PATH)
              && FileBrowserHelper.isPathEmptyOrValid(StringSetting.MAIN_SD_PATH)) {
        startGame(activity, game, rom, requestCode);
      } else {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.DolphinDialogBase);
        alert.setMessage(R.string.unavailable_paths);
        alert.setPositiveButton(R.string.yes, (dialog, whichButton) -> SettingsActivity
                .launch(activity, MenuTag.CONFIG_PATHS));

        alert.setNeutralButton(R.string.continue_anyway, (dialog, whichButton) ->
                startGame(activity, game, rom, requestCode));
        alert.show();
      }
    } else {
      Toast.makeText(activity, R.string.core_x64_not_support_device, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * The intent targets DEmulationActivity, not this subclass. The ROM goes in as a one-element
   * array under SelectedGames, with Riivolution set to false and the game object attached.
   */
  private static void startGame(Activity activity, Game game, String rom, int requestCode) {
    Intent launcher = new Intent(activity, DEmulationActivity.class);
    launcher.putExtra("SelectedGames", new String[]{rom});
    launcher.putExtra("Riivolution", false);
    launcher.putExtra("EXTRA_GAME", game);
    activity.startActivityForResult(launcher, requestCode);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
