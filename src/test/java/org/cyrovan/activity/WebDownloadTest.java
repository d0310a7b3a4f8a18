/*
 * Tests the browser download path: WebActivity hands files from its WebView to the platform
 * DownloadManager, and DownloadCompleteReceiver moves finished files from the app's download
 * folder into roms, extracts zip and 7z archives and updates the library. Downloads are named
 * category, then -_, then file name, and that prefix picks the roms subfolder. complete plays the
 * manager's part by enqueuing, writing content, setting a status and calling the receiver.
 * WebActivity.isReg, WebActivity.downloading and the unzip cache are static, so reset clears them
 * and drains late posts after each test.
 */
package org.cyrovan.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import androidx.lifecycle.MutableLiveData;

import com.google.common.io.Files;
import com.pelreno.lemuroid.app.shared.library.LibraryIndexScheduler;
import com.pelreno.lemuroid.lib.library.db.entity.Game;

import org.junit.After;
import org.junit.Test;
import org.cyrovan.Waits;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mobi.android.rpcs3.R;

/** WebActivity starts DownloadManager downloads; DownloadCompleteReceiver files them. */
@RunWith(RobolectricTestRunner.class)
public class WebDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of this manager records each enqueued request, which the tests read
     * back by id.
     */
    private final DownloadManager dm = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);

    @After
    public void reset() throws Exception {
        WebActivity.isReg = false;
        WebActivity.downloading.clear();
        DownloadCompleteReceiver.unzipCache.clear();
        Waits.await(() -> true);
        ((MutableLiveData<List<Game>>) LibraryIndexScheduler.INSTANCE.getGames()).setValue(Collections.emptyList());
    }

    private WebActivity open(String system, String url) {
        Intent i = new Intent(app, WebActivity.class).putExtra("title", "T").putExtra("system", system).putExtra("url", url);
        return Robolectric.buildActivity(WebActivity.class, i).setup().get();
    }

    private File dl(String name) {
        return new File(app.getExternalFilesDir("download"), name);
    }

    private File rom(String path) {
        return new File(app.getExternalFilesDir("roms"), path);
    }

    /** Enqueues name as WebActivity does, writes its content and completes it with status. */
    private long complete(String name, byte[] content, int status) throws Exception {
        long id = dm.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/" + name))
                .setTitle(name).setDestinationInExternalFilesDir(app, "/download/", name));
        if (content != null) Files.write(content, dl(name));
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(status);
        // The receiver is called directly with the completion broadcast, so the result does not
        // depend on WebActivity having registered it.
        new DownloadCompleteReceiver().onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        return id;
    }

    @Test
    public void webActivityStartsDownloads() throws Exception {
        // A missing system finishes the page at once, while a missing URL falls back to a default
        // page.
        assertTrue(open(null, "http://x/").isFinishing());
        WebActivity a = open("psx", null);
        WebView web = a.findViewById(R.id.webView);
        assertEquals("https://romskingdom.com/en/download-roms/sega-genesis-megadrive", shadowOf(web).getLastLoadedUrl());
        assertTrue(ShadowToast.showedToast(a.getString(R.string.rom_download_tip)));
        DownloadListener l = shadowOf(web).getDownloadListener();
        // .so is refused as a file type and .rar as an unsupported archive; neither is enqueued,
        // as the single request below shows.
        l.onDownloadStart("http://h/lib.so", "", null, null, 0);
        assertTrue(ShadowToast.showedToast(a.getString(R.string.rom_download_file_not_support)));
        l.onDownloadStart("http://h/g.rar", "", null, null, 0);
        assertTrue(ShadowToast.showedToast(a.getString(R.string.rom_download_not_support)));
        // Starting the same URL twice enqueues it once.
        l.onDownloadStart("http://h/Game.iso", "", null, null, 0);
        l.onDownloadStart("http://h/Game.iso", "", null, null, 0);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // Next to each request WebActivity writes a .tmp marker named after the destination and
        // holding the request id, which the test reads to find the request.
        File marker = dl("psx-_Game.iso.tmp");
        long id = Long.parseLong(Files.asCharSource(marker, StandardCharsets.UTF_8).read());
        assertTrue(shadowOf(shadowOf(dm).getRequest(id)).getDestination().toString().endsWith("/download/psx-_Game.iso"));

        Files.write(new byte[]{1}, dl("psx-_Game.iso"));
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Opening another WebActivity files the earlier finished download without any broadcast:
        // the psx file reaches roms/psx and is indexed.
        open("wii", "http://x/");
        Waits.await(() -> rom("psx/Game.iso").exists() && LibraryIndexScheduler.INSTANCE.getGames().getValue().size() == 1);
        // Two WebActivity screens were opened, yet only one receiver is registered.
        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void receiverFilesFinishedDownloads() throws Exception {
        // Worked cases: the plain bin is moved as it is, the zip's w.iso lands in roms/wii with
        // the zip deleted, and the 7z's s.bin lands in roms/psx; three games end up indexed.
        complete("psx-_a.bin", new byte[]{1}, DownloadManager.STATUS_SUCCESSFUL);
        File zip = dl("wii-_w.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("w.iso"));
            out.write(3);
        }
        complete("wii-_w.zip", null, DownloadManager.STATUS_SUCCESSFUL);
        File sevenZ = dl("psx-_s.7z");
        try (SevenZOutputFile out = new SevenZOutputFile(sevenZ)) {
            // createArchiveEntry reads only attributes from zip; the entry is named s.bin and
            // holds the byte written next.
            out.putArchiveEntry(out.createArchiveEntry(zip, "s.bin"));
            out.write(new byte[]{4});
            out.closeArchiveEntry();
        }
        complete("psx-_s.7z", null, DownloadManager.STATUS_SUCCESSFUL);
        Waits.await(() -> rom("psx/a.bin").exists() && rom("wii/w.iso").exists() && !zip.exists() && rom("psx/s.bin").exists() && !sevenZ.exists());
        assertFalse(rom("wii/w.zip").exists());
        Waits.await(() -> LibraryIndexScheduler.INSTANCE.getGames().getValue().size() == 3);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.rom_download_success) + "(a.bin)"));
    }

    @Test
    public void receiverCleansUpFailuresAndEscapes() throws Exception {
        // The pending entry is keyed by the request URL and must go when that download fails.
        WebActivity.downloading.put("http://127.0.0.1/psx-_f.bin", System.currentTimeMillis());
        File temp = new File(app.getCacheDir(), "dl0.part");
        Files.write(new byte[]{1}, temp);
        // The id is 0, matching the dl0.part cache file; the failure deletes it, empties the
        // pending map and toasts the file name.
        assertEquals(0, complete("psx-_f.bin", null, DownloadManager.STATUS_FAILED));
        assertFalse(temp.exists());
        assertTrue(WebActivity.downloading.isEmpty());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.rom_download_failed) + "(psx-_f.bin)"));

        // A .. category and a name with -_ twice must not leave the download folder: each file is
        // consumed and no e.bin appears above it, and the repeated name runs a second time over a
        // name already handled.
        for (String name : new String[]{"..-_e.bin", "a-_b-_c.bin", "a-_b-_c.bin"}) {
            File f = dl(name);
            Files.write(new byte[]{1}, f);
            DownloadCompleteReceiver.unzip(app, f.getPath());
            Waits.await(() -> !f.exists());
        }
        assertFalse(new File(app.getExternalFilesDir(null), "e.bin").exists());
    }
}
