package org.cyrovan.downloader;

import android.net.Uri;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.cyrovan.downloader.bean.PageReq;
import org.cyrovan.downloader.bean.RomVipResponse;
import org.cyrovan.util.LogUtil;

/**
 * The online rom catalogue: one category's roms, a page at a time, optionally filtered by a key.
 */
public class RomVipSite {
    /** The catalogue's address; a run or a test may point it at another server. */
    public static String HOST = "https://roms.vip";

    private static final String TAG = RomVipSite.class.getName();
    private final Gson gson = new Gson();
    private String category;

    public void setCategory(String category) {
        this.category = category;
    }

    /** Fetches the requested page; a failed request gives an empty page. */
    public RomVipResponse list(PageReq req) {
        Uri.Builder uri = Uri.parse(HOST).buildUpon().appendPath("api").appendPath("list")
                .appendQueryParameter("category", category == null ? "" : category)
                .appendQueryParameter("page", String.valueOf(req.getPage()));
        String key = req.getQueryKey();
        if (key != null && !key.isEmpty()) {
            uri.appendQueryParameter("key", key);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                RomVipResponse response = gson.fromJson(reader, RomVipResponse.class);
                if (response != null) {
                    return response;
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "list failed: " + e);
        }
        return new RomVipResponse();
    }
}
