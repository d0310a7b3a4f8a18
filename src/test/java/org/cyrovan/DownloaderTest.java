/*
 * Drives the in-app downloader end to end against a local RomCatalogueServer: download opens
 * AddDownloadActivity with prepared parameters, presses its Download button and waits for the
 * screen to close, and the tests then check what landed in the settings' download folder. A second
 * test walks the coin rule behind canChangeDownloadDir, and a third opens MainActivity and waits
 * for finished downloads to move into roms by category. The After hook stops the server, drains
 * pending posts and empties the static unzip cache and games LiveData so nothing carries into the
 * next test.
 */
package org.cyrovan;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.lifecycle.MutableLiveData;

import com.google.common.io.Files;
import com.pelreno.lemuroid.app.mobile.feature.main.MainActivity;
import com.pelreno.lemuroid.app.shared.library.LibraryIndexScheduler;
import com.pelreno.lemuroid.lib.library.db.entity.Game;
import com.tachibana.downloader.DownloadEventListener;
import com.tachibana.downloader.MainApplication;
import com.tachibana.downloader.core.RepositoryHelper;
import com.tachibana.downloader.ui.adddownload.AddDownloadActivity;
import com.tachibana.downloader.ui.adddownload.AddInitParams;

import org.cyrovan.activity.DownloadCompleteReceiver;
import org.cyrovan.google.admob.GAD;
import org.cyrovan.util.DataStoreUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mobi.android.rpcs3.R;
import romserver.RomCatalogueServer;

/** The in-app downloader's listener, and BaseApplication.unzipCompleted() when the library opens. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The settings repository gives the download folder as a URI string; taking its path turns it
     * into the folder every check resolves against.
     */
    private final File downloads = new File(Uri.parse(RepositoryHelper.getSettingsRepository(app).saveDownloadsIn()).getPath());
    private RomCatalogueServer server;

    @After
    public void reset() throws Exception {
        if (server != null) server.stop();
        // An always-true condition still sleeps and idles the main looper, so posts from
        // background work land before the static state is cleared.
        Waits.await(() -> true);
        DownloadCompleteReceiver.unzipCache.clear();
        ((MutableLiveData<List<Game>>) LibraryIndexScheduler.INSTANCE.getGames()).setValue(Collections.emptyList());
    }

    private void download(int port, String name) throws Exception {
        AddInitParams p = new AddInitParams();
        // The server picks the file by the name query parameter, and category psx puts the result
        // under a psx subfolder of the download folder, as the checks after each call show.
        p.url = "http://127.0.0.1:" + port + "/file-download/?name=" + name;
        p.category = "psx";
        p.uncompressArchive = true;
        AddDownloadActivity a = Robolectric.buildActivity(AddDownloadActivity.class,
                new Intent(app, AddDownloadActivity.class).putExtra("init_params", p)).setup().get();
        // The button is found by its visible text among the direct children of the content root,
        // so a renamed or nested button starts nothing and the wait below fails.
        ViewGroup layout = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            if (v instanceof Button && "Download".equals(((Button) v).getText().toString())) v.performClick();
        }
        Waits.await(a::isFinishing);
    }

    @Test
    public void downloadsFromCatalogueAndExtracts() throws Exception {
        File cat = new File(app.getFilesDir(), "cat/psx");
        cat.mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(cat, "g.zip")))) {
            out.putNextEntry(new ZipEntry("g.iso"));
            out.write(1);
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(cat, "bad.zip")))) {
            // The entry climbs two folders up; the checks below expect the archive kept as bad.zip
            // and no e.iso beside the download folder.
            out.putNextEntry(new ZipEntry("../../e.iso"));
            out.write(1);
        }
        // A file that is not an archive must stay as downloaded even though uncompressArchive is
        // set.
        Files.write(new byte[]{1}, new File(cat, "n.txt"));
        // r.bin exists in roms before the first download; the wait after g.zip expects one game in
        // the library in total.
        File rom = new File(app.getExternalFilesDir("roms"), "psx/r.bin");
        rom.getParentFile().mkdirs();
        rom.createNewFile();
        // Rooting the server at cat's parent makes psx a category folder; start returns the port
        // the request URL is built from.
        server = new RomCatalogueServer(cat.getParentFile(), 0, 10);
        int port = server.start();

        download(port, "g.zip");
        assertTrue(new File(downloads, "psx/g.iso").exists());
        // Extraction removes the archive itself.
        assertFalse(new File(downloads, "psx/g.zip").exists());
        Waits.await(() -> LibraryIndexScheduler.INSTANCE.getGames().getValue().size() == 1);
        download(port, "n.txt");
        assertTrue(new File(downloads, "psx/n.txt").exists());
        download(port, "bad.zip");
        assertTrue(new File(downloads, "psx/bad.zip").exists());
        assertFalse(new File(downloads.getParentFile(), "e.iso").exists());
    }

    @Test
    public void changingDownloadDirFollowsCoinRule() {
        DownloadEventListener l = MainApplication.downloadEventListener;
        // Worked through: at 100 coins the change is refused with a toast; after adding 50 the
        // balance is 150, two calls both allow it and 50 remains, so the two calls cost 100 in
        // total.
        DataStoreUtils.addCoin(100);
        assertFalse(l.canChangeDownloadDir());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.tip_no_coin_4_change_dir)));
        DataStoreUtils.addCoin(50);
        assertTrue(l.canChangeDownloadDir());
        assertTrue(l.canChangeDownloadDir());
        assertEquals(50, DataStoreUtils.getCoin());
        // Clearing data_store brings the balance back to 0; with the no-ad flag set the change is
        // then allowed and the balance stays 0.
        app.getSharedPreferences("data_store", 0).edit().clear().commit();
        GAD.setNoAd();
        assertTrue(l.canChangeDownloadDir());
        assertEquals(0, DataStoreUtils.getCoin());
    }

    @Test
    public void unzipCompletedMovesDownloadsIntoRoms() throws Exception {
        // b sits under x/nes, and the wait below expects it in roms/nes, so the folder right above
        // the file picks its destination.
        File a = new File(downloads, "psx/a.bin"), b = new File(downloads, "x/nes/b.bin");
        b.getParentFile().mkdirs();
        a.getParentFile().mkdirs();
        Files.write(new byte[]{1}, a);
        Files.write(new byte[]{1}, b);
        // Only opening MainActivity sets off the move; the test makes no direct call and just
        // polls.
        Robolectric.buildActivity(MainActivity.class).setup();
        File roms = app.getExternalFilesDir("roms");
        Waits.await(() -> new File(roms, "psx/a.bin").exists() && new File(roms, "nes/b.bin").exists() && !a.exists() && !b.exists());
    }
}
