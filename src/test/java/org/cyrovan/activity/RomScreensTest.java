/*
 * Exercises the rom browsing screens: RomsActivity reading a local RomCatalogueServer, the coin
 * gate in RomsActivity.startDownload, the two bundled list screens and the WebView rom site page.
 * Most flows end by reading the next started intent, which must target AddDownloadActivity, or
 * RomDownloadWebActivity for the bundled pages, and checking what it carries. RomVipSite.HOST is
 * static and the catalogue test points it at the local server, so it is captured on construction
 * and restored in tearDown, which also stops the server and drains the looper.
 */
package org.cyrovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tachibana.downloader.ui.adddownload.AddDownloadActivity;
import com.tachibana.downloader.ui.adddownload.AddInitParams;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import mobi.android.rpcs3.R;

import org.cyrovan.downloader.RomVipSite;
import org.cyrovan.google.admob.GAD;
import org.cyrovan.util.DataStoreUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.cyrovan.Waits;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import romserver.RomCatalogueServer;

/** The catalogue, the download gate, the bundled lists and the rom site page. */
@RunWith(RobolectricTestRunner.class)
public class RomScreensTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Captured before any test changes it so tearDown can restore the app's own host.
     */
    private final String host = RomVipSite.HOST;
    private RomCatalogueServer server;

    @After
    public void tearDown() {
        RomVipSite.HOST = host;
        if (server != null) server.stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown items, and "+" while the loading footer is there. */
    private static String shown(RecyclerView rv) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Rows without an R.id.text view count as the loading footer and show as "+"; each
            // item text is followed by a comma, so three items read Alpha,Beta,Gamma,.
            TextView t = rv.getChildAt(i).findViewById(R.id.text);
            s.append(t == null ? "+" : t.getText() + ",");
        }
        return s.toString();
    }

    private static RecyclerView list(Activity a) {
        ViewGroup layout = a.findViewById(R.id.recycler_view);
        // Returns the first direct child of the recycler_view container that is a RecyclerView.
        for (int i = 0; ; i++) if (layout.getChildAt(i) instanceof RecyclerView) return (RecyclerView) layout.getChildAt(i);
    }

    private static AddInitParams started(Activity a) {
        // getNextStartedActivity consumes the intent, so each call sees only what was started
        // since the last one, and null means nothing was started.
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next == null) return null;
        assertEquals(AddDownloadActivity.class.getName(), next.getComponent().getClassName());
        return (AddInitParams) next.getSerializableExtra("init_params");
    }

    @Test
    public void catalogueListsSearchesPagesAndDownloads() throws Exception {
        File gba = tmp.newFolder("gba");
        for (String n : new String[]{"Alpha.zip", "Beta.zip", "Gamma.zip"}) Files.write(new File(gba, n).toPath(), new byte[1]);
        // Rooting the server at the temp folder makes gba a category; start returns the port the
        // host URL is built from.
        server = new RomCatalogueServer(tmp.getRoot(), 0, 2);
        RomVipSite.HOST = "http://127.0.0.1:" + server.start();
        // category gba names the server folder, while system fbneo is what the download is filed
        // under, as the category check below shows.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), RomsActivity.class)
                .putExtra("title", "GBA").putExtra("category", "gba").putExtra("system", "fbneo");
        RomsActivity a = Robolectric.buildActivity(RomsActivity.class, in).setup().get();
        RecyclerView rv = list(a);
        Waits.await(() -> shown(rv).equals("Alpha,Beta,Gamma,"));
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());

        SearchView search = a.findViewById(R.id.search);
        // " gam " still matches only Gamma, so the query is trimmed and matched without regard to
        // case.
        search.setQuery(" gam ", true);
        Waits.await(() -> shown(rv).equals("Gamma,"));
        // Clearing the query without submitting brings back the full list.
        search.setQuery("", false);
        Waits.await(() -> shown(rv).equals("Alpha,Beta,Gamma,"));

        rv.getChildAt(0).performClick();
        AddInitParams p = started(a);
        assertEquals(RomVipSite.HOST + "/file-download/?name=Alpha.zip", p.url);
        assertEquals("fbneo", p.category);
        // Catalogue downloads are not extracted and offer no folder choice, but they replace an
        // existing file of the same name.
        assertFalse(p.showDir || p.uncompressArchive);
        assertTrue(p.replaceFile);
    }

    @Test
    public void gateAdsNoAdAndDebt() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Starting from 0 coins before the no-ad flag is set, the download still starts and the
        // balance drops to -1, so the gate lets it go below zero.
        RomsActivity.startDownload(a, "http://h/r.zip", "gba");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, DataStoreUtils.getCoin());
        assertTrue(started(a).uncompressArchive);

        // With the no-ad flag the download starts without charging, leaving the balance at -1.
        GAD.setNoAd();
        RomsActivity.startDownload(a, "http://h/r.zip", "gba");
        assertEquals("http://h/r.zip", started(a).url);
        assertEquals(-1, DataStoreUtils.getCoin());

        // Saving null under KEY_NO_AD clears the flag; at -1 - 300 = -301 coins the gate refuses,
        // finishes the activity and shows the no-coin tip.
        DataStoreUtils.saveLocalInfo(a, GAD.KEY_NO_AD, null);
        DataStoreUtils.addCoin(-300);
        RomsActivity.startDownload(a, "http://h/r.zip", "gba");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(a));
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.tip_no_coin_summary), ShadowToast.getTextOfLatestToast());
    }

    private Intent intent(Class<?> c, String... extras) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), c);
        // Extras are read as name, value pairs.
        for (int i = 0; i < extras.length; i += 2) in.putExtra(extras[i], extras[i + 1]);
        return in;
    }

    @Test
    public void bundledListFiltersAndDownloads() throws Exception {
        RomsFileActivity a = Robolectric.buildActivity(RomsFileActivity.class,
                intent(RomsFileActivity.class, "title", "T", "category", "demo", "system", "wiiware")).setup().get();
        RecyclerView rv = list(a);
        // The demo list comes with the app, so no server is started here.
        Waits.await(() -> shown(rv).equals("Super Mario,Zelda,"));
        SearchView search = a.findViewById(R.id.search);
        search.setQuery("MARIO", true);
        Waits.await(() -> shown(rv).equals("Super Mario,"));
        search.setQuery("", false);
        Waits.await(() -> shown(rv).equals("Super Mario,Zelda,"));
        rv.getChildAt(1).performClick();
        AddInitParams p = started(a);
        assertEquals("http://dl.test/zelda.zip", p.url);
        // The started category is wii, neither the intent's demo category nor its wiiware system,
        // and bundled downloads are extracted.
        assertEquals("wii", p.category);
        assertTrue(p.uncompressArchive);
    }

    @Test
    public void bundledPagesOpenTheRomSite() throws Exception {
        RomsFileWebUrlActivity a = Robolectric.buildActivity(RomsFileWebUrlActivity.class,
                intent(RomsFileWebUrlActivity.class, "title", "T", "filename", "demo", "system", "gba")).setup().get();
        RecyclerView rv = list(a);
        Waits.await(() -> shown(rv).equals("Super Mario,"));
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RomDownloadWebActivity.class.getName(), next.getComponent().getClassName());
        // A tap opens the entry's page URL instead of a download, passing on the system and using
        // the file name as category.
        assertEquals("http://site.test/roms/mario", next.getStringExtra("url"));
        assertEquals("gba", next.getStringExtra("system"));
        assertEquals("demo", next.getStringExtra("category"));
    }

    private static WebResourceRequest req(String url) {
        // Builds a WebResourceRequest through a dynamic proxy whose every method returns the
        // parsed Uri, so only getUrl gives a meaningful answer.
        return (WebResourceRequest) Proxy.newProxyInstance(RomScreensTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (o, m, args) -> Uri.parse(url));
    }

    @Test
    public void romSitePageFiltersAndDownloads() throws Exception {
        // An intent with only a URL or only a system finishes at once; title, system and url
        // together keep the page open.
        assertTrue(Robolectric.buildActivity(RomDownloadWebActivity.class,
                intent(RomDownloadWebActivity.class, "url", "http://site.test/roms/gba")).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(RomDownloadWebActivity.class,
                intent(RomDownloadWebActivity.class, "system", "gba")).setup().get().isFinishing());
        RomDownloadWebActivity a = Robolectric.buildActivity(RomDownloadWebActivity.class, intent(RomDownloadWebActivity.class,
                "title", "T", "system", "gba", "url", "http://site.test/roms/gba")).setup().get();
        WebView wv = a.findViewById(R.id.webView);
        assertEquals("http://site.test/roms/gba", shadowOf(wv).getLastLoadedUrl());
        WebViewClient c = shadowOf(wv).getWebViewClient();
        // More pages on the same host and an archive link on another host stay in the WebView,
        // uppercase .ZIP included, while other hosts and non-web schemes such as mailto are
        // blocked.
        assertFalse(c.shouldOverrideUrlLoading(wv, req("http://site.test/roms/gba/2")));
        assertFalse(c.shouldOverrideUrlLoading(wv, req("http://cdn.test/f/A.ZIP")));
        assertTrue(c.shouldOverrideUrlLoading(wv, req("http://ads.test/x")));
        assertTrue(c.shouldOverrideUrlLoading(wv, req("mailto:a@site.test")));
        // The ad script gets an empty body, so read returns -1 at once, while the recaptcha script
        // and the site's own script load normally, shown by null.
        assertEquals(-1, c.shouldInterceptRequest(wv, "https://www.google.com/ad.js").getData().read());
        assertNull(c.shouldInterceptRequest(wv, "https://www.google.com/recaptcha/api.js"));
        assertNull(c.shouldInterceptRequest(wv, "http://site.test/app.js"));
        // A download from the page goes through the gate; after posted work runs it opens
        // AddDownloadActivity and closes the page.
        shadowOf(wv).getDownloadListener().onDownloadStart("http://site.test/g.zip", "", "", "", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://site.test/g.zip", started(a).url);
        assertTrue(a.isFinishing());
    }
}
