/*
 * Boots the application under Robolectric, puts one empty rom file in the roms folder, opens
 * MainActivity and checks the games list, the printed screen text and the action bar title. The
 * describe helper walks the decor view tree depth first and collects the text of each shown
 * TextView, which the test prints and searches.
 */
package org.cyrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;



import com.pelreno.lemuroid.app.mobile.feature.main.MainActivity;
import com.tachibana.downloader.MainApplication;

import org.dolphinemu.dolphinemu.DolphinApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The app starts as Android starts it; also the README's start command, which prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndMainActivityOpens() throws Exception {
        // The cast checks that the application Robolectric created is a BaseApplication, and the
        // two asserts check that startup set the downloader listener and the emulator's app
        // context.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertNotNull(MainApplication.downloadEventListener);
        assertNotNull(DolphinApplication.getAppContext());
        // The file must exist before MainActivity starts so the first library scan finds it, and
        // its psx folder is the category in the label Demo Game (psx).
        File psx = new File(app.getExternalFilesDir("roms"), "psx");
        psx.mkdirs();
        new File(psx, "Demo Game.bin").createNewFile();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The scan finishes later than setup returns, so the count is polled while the looper
        // runs.
        Waits.await(() -> ((ListView) activity.findViewById(mobi.android.rpcs3.R.id.games)).getCount() == 1);
        StringBuilder screen = new StringBuilder();
        describe(activity.getWindow().getDecorView(), screen);
        System.out.println("MainActivity shows:\n" + screen);
        assertTrue(screen.toString().contains("Demo Game (psx)"));
        assertEquals(1, ((ListView) activity.findViewById(mobi.android.rpcs3.R.id.games)).getCount());
        assertEquals(activity.getString(mobi.android.rpcs3.R.string.app_name), activity.getSupportActionBar().getTitle());
    }

    private static void describe(View view, StringBuilder out) {
        // isShown checks the whole parent chain, so text inside a hidden ancestor is skipped.
        if (view instanceof TextView && view.isShown()) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
