/*
 * Checks the library list built from the roms folder and the tap flow for a Wii title. open
 * creates empty files under roms, starts MainActivity and waits for two entries; tapWii clicks the
 * second entry, optionally presses a button on the dialog the tap raises, and returns the next
 * started intent. Build.SUPPORTED_64_BIT_ABIS is swapped through reflection to act as devices with
 * and without 64-bit support, and the After hook restores it and resets the SD path setting and
 * the shared games LiveData.
 */
package org.cyrovan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.*;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;

import com.pelreno.lemuroid.app.mobile.feature.main.MainActivity;
import com.pelreno.lemuroid.app.shared.library.LibraryIndexScheduler;
import com.pelreno.lemuroid.lib.library.db.entity.Game;

import mobi.android.rpcs3.R;

import org.cyrovan.activity.DEmulationActivity;
import org.dolphinemu.dolphinemu.features.settings.model.StringSetting;
import org.dolphinemu.dolphinemu.features.settings.ui.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.*;

/** The library index, Wii launch through Dolphin. */
@RunWith(RobolectricTestRunner.class)
public class LibraryLaunchTest {
    /**
     * Saved once at class load so reset can put back the real ABI list after a test replaces it.
     */
    private static final String[] ABIS = Build.SUPPORTED_64_BIT_ABIS;
    private File roms;
    private ListView list;

    @After
    public void reset() {
        abis(ABIS);
        StringSetting.MAIN_SD_PATH.setString("");
        ((MutableLiveData<List<Game>>) LibraryIndexScheduler.INSTANCE.getGames()).setValue(Collections.emptyList());
    }

    private static void abis(String[] a) {
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_64_BIT_ABIS", a);
    }

    private MainActivity open(String... files) throws Exception {
        roms = RuntimeEnvironment.getApplication().getExternalFilesDir("roms");
        for (String f : files) {
            File file = new File(roms, f);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = a.findViewById(R.id.games);
        // Each open waits for exactly two entries: index passes four files and still expects two,
        // so a file directly in roms and one in the nested psx/sub folder are not listed.
        await(2);
        return a;
    }

    private void await(int n) throws Exception {
        Waits.await(() -> list.getCount() == n);
    }

    private Intent tapWii(ShadowActivity sa, int button) {
        // Position 1 is the Wii game, since the tests rely on Crash (psx) being listed before
        // Zelda (wii).
        list.performItemClick(null, 1, 1);
        if (button != 0) {
            // When a dialog is expected, the tap alone must start nothing.
            assertNull(sa.getNextStartedActivity());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            // Idling the main looper lets anything the button press posted run before the started
            // intent is read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return sa.getNextStartedActivity();
    }

    @Test
    public void index() throws Exception {
        MainActivity a = open("wii/Zelda.iso", "psx/Crash.bin", "loose.bin", "psx/sub/x.bin");
        Game g = (Game) list.getItemAtPosition(1);
        assertEquals(new File(roms, "wii/Zelda.iso").getPath(), g.getPath());
        assertEquals("Zelda (wii)", g.toString());
        new File(roms, "psx/Alpha.bin").createNewFile();
        // A rescan picks up Alpha.bin, added after the first index, and with three games Alpha
        // comes first.
        LibraryIndexScheduler.INSTANCE.scheduleLibrarySync(a);
        await(3);
        assertEquals("Alpha (psx)", list.getItemAtPosition(0).toString());
    }

    @Test
    public void wiiLaunch() throws Exception {
        // A single arm64-v8a ABI lets the Wii launch go ahead; the empty list set at the end is
        // refused with a toast.
        abis(new String[]{"arm64-v8a"});
        MainActivity a = open("wii/Zelda.iso", "psx/Crash.bin");
        ShadowActivity sa = shadowOf(a);
        String[] path = {((Game) list.getItemAtPosition(1)).getPath()};
        // Tapping the psx entry starts no activity in this setup.
        list.performItemClick(null, 0, 0);
        assertNull(sa.getNextStartedActivity());
        Intent i = tapWii(sa, 0);
        assertEquals(MainActivity.REQUEST_PLAY_GAME, sa.getNextStartedActivityForResult().requestCode);
        assertArrayEquals(path, i.getStringArrayExtra("SelectedGames"));
        assertFalse(i.getBooleanExtra("Riivolution", true));
        assertEquals(path[0], ((Game) i.getSerializableExtra("EXTRA_GAME")).getPath());
        assertEquals(DEmulationActivity.class.getName(), i.getComponent().getClassName());

        // An SD path to a folder that does not exist makes the tap raise a dialog: positive opens
        // settings at the paths menu, neutral launches the same game anyway.
        StringSetting.MAIN_SD_PATH.setString(new File(roms, "none").getPath());
        i = tapWii(sa, AlertDialog.BUTTON_POSITIVE);
        assertEquals(MenuTag.CONFIG_PATHS, i.getSerializableExtra(SettingsActivity.ARG_MENU_TAG));
        i = tapWii(sa, AlertDialog.BUTTON_NEUTRAL);
        assertArrayEquals(path, i.getStringArrayExtra("SelectedGames"));

        abis(new String[0]);
        assertNull(tapWii(sa, 0));
        assertEquals(a.getString(R.string.core_x64_not_support_device), ShadowToast.getTextOfLatestToast());
    }
}
