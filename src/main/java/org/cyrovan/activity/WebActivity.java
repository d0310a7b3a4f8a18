package org.cyrovan.activity;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.common.io.Files;
import com.pelreno.lemuroid.app.LemuroidApplication;
import com.pelreno.lemuroid.lib.library.SystemID;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mobi.android.rpcs3.R;

import org.cyrovan.util.StringUtil;

public class WebActivity extends AppCompatActivity {
    /**
     * Subfolder passed to getExternalFilesDir; both the downloads and their .tmp id files live
     * there.
     */
    private static final String DOWNLOAD_ROMS = "/download/";
    private static final String SEARCH_ROM_URI = "https://romskingdom.com/en/download-roms/sega-genesis-megadrive";
    public static final String LOG_TAG = WebActivity.class.getName();
    /**
     * Separator between the system name and the file name: system "psx" and file "game.zip" give
     * "psx-_game.zip".
     */
    public static final String DOWNLOAD_SPLIT = "-_";
    /**
     * One receiver shared by every instance; isReg records whether it has already been registered.
     */
    static DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
    static boolean isReg = false;
    /**
     * Maps a download URL to the time in milliseconds it was queued; this class only adds or
     * overwrites entries.
     */
    public static Map<String, Long> downloading = new HashMap<>();
    WebView mWebview;
    WebSettings mWebSettings;
    private String system;
    private WebActivity activity;
    private ProgressBar progressBar;

    /**
     * Finds this process's name by matching its pid among the running app processes; it returns
     * null for a null context and an empty string when no entry matches.
     */
    private String getProcessName(Context cxt) {
        if (cxt == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
            if (procInfo.pid == android.os.Process.myPid()) {
                return procInfo.processName;
            }
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_web_activity);
        final Toolbar toolBar = findViewById(R.id.toolBar);
        toolBar.setTitle(StringUtil.safeString(getIntent().getStringExtra("title")));
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        activity = this;
        Intent intent = getIntent();
        // A missing or empty "system" extra closes the screen at once, because every download name
        // starts with the system.
        system = intent.getStringExtra("system");
        if (TextUtils.isEmpty(system)) {
            finish();
            return;
        }
        String url = intent.getStringExtra("url");
        if (url == null || TextUtils.isEmpty(url)) {
            url = SEARCH_ROM_URI;
        }
        mWebview = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        mWebSettings = mWebview.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebview.loadUrl(url);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 使用同一个WebView来加载链接
                view.loadUrl(url);
                return true;
            }
        });
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows the page's load percentage and is hidden once that reaches 100.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Checked first, so a reCAPTCHA URL that also contains one of the substrings below
                // still loads normally.
                if (url.contains("recaptcha")) {
                    return super.shouldInterceptRequest(view, url);
                }
                // Any other request whose URL contains either substring is answered locally with
                // an empty text/plain body, so the WebView does not fetch it.
                if (url.contains("google") || url.contains("facebook")) {
                    InputStream in = new ByteArrayInputStream("".getBytes());
                    Log.e("url", url.substring(6));
                    return getTextWebResource(in);
                }
                return super.shouldInterceptRequest(view, url);
            }
        });

        mWebview.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                //根据文件名判断是否允许下载
                String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                // An empty guess leaves no name to check or store, so the download is refused with
                // a toast.
                if (TextUtils.isEmpty(fileName)) {
                    Toast.makeText(LemuroidApplication.Companion.getContext(), R.string.rom_download_not_support, Toast.LENGTH_LONG).show();
                    return;
                }
                fileName = fileName.toLowerCase(Locale.ROOT);
                // The lower-cased guessed name is refused when it ends in jar, dex, .so, js or apk
                // (the dot keeps ".iso" images).
                if (fileName.endsWith("jar") || fileName.endsWith("dex") || fileName.endsWith(".so") || fileName.endsWith("js") || fileName.endsWith("apk")) {
                    Toast.makeText(LemuroidApplication.Companion.getContext(), R.string.rom_download_file_not_support, Toast.LENGTH_LONG).show();
                    return;
                }
                // Locks on this activity, the same monitor that the synchronized downloadBySystem
                // uses, so the duplicate check and the queueing act as one step.
                synchronized (WebActivity.this) {
                    // Example: if the same URL was queued 12,000 ms ago, then 12000 < 30000 and
                    // the click is silently ignored; after 30 s it can be queued again.
                    Long lastDlTime = downloading.get(url);
                    if (lastDlTime != null) {
                        long duration = System.currentTimeMillis() - lastDlTime;
                        if (duration < 30000l) {
                            return;
                        }
                    }
                    // URLs ending in "rar", in any case, are refused with the not-supported toast.
                    if (url.toLowerCase().endsWith("rar")) {
                        Toast.makeText(LemuroidApplication.Companion.getContext(), R.string.rom_download_not_support, Toast.LENGTH_LONG).show();
                        return;
                    }
                    downloadBySystem(system, url, contentDisposition, mimeType);
                }
            }
        });
        // isReg is static, so the completion receiver is registered once per process, on the
        // application context, so that it outlives this screen.
        if (!isReg) {
            IntentFilter filt = new IntentFilter();
            filt.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            getApplicationContext().registerReceiver(receiver, filt);
            isReg = true;
        }
        // PSX, PS2 and PSP get an extra long tip toast.
        if (SystemID.PSX.getDbname().equals(system) || SystemID.PS2.getDbname().equals(system) || SystemID.PSP.getDbname().equals(system)) {
            Toast.makeText(this, R.string.rom_download_tip, Toast.LENGTH_LONG).show();
        }
        // Rechecks downloads left over from earlier sessions each time this screen opens.
        zipOldFiles(this);
    }

    /**
     * Wraps a stream as a text/plain UTF-8 response for shouldInterceptRequest.
     */
    private WebResourceResponse getTextWebResource(InputStream data) {
        return new WebResourceResponse("text/plain", "UTF-8", data);
    }

    /**
     * Each .tmp file holds the DownloadManager id written by downloadBySystem. That id's status
     * is checked again on every onCreate.
     */
    public static void zipOldFiles(Context context) {
        try {
            // Any failure here, such as a null directory or a null listing, is caught by the outer
            // try and only logged.
            File myFile = context.getExternalFilesDir(DOWNLOAD_ROMS);
            File[] files = myFile.listFiles();
            for (File file : files) {
                if (file.getName().endsWith(".tmp")) {
                    try {
                        // Only the first line is read and parsed as a long; a missing, empty or
                        // non-numeric line falls into the catch below.
                        String line = Files.readLines(file, Charset.defaultCharset()).get(0);
                        DownloadCompleteReceiver.checkStatus(context.getApplicationContext(), Long.valueOf(line));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // On failure both the .tmp file and its download are deleted; cutting the
                        // last 4 characters (".tmp") gives the download's own path, so
                        // psx-_game.zip.tmp becomes psx-_game.zip.
                        file.delete();
                        File toUnzipFile = new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().length() - 4));
                        toUnzipFile.delete();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queues one download with DownloadManager, saves its id beside the target file, and only then
     * marks the URL as recently queued.
     */
    private synchronized void downloadBySystem(String system, String url, String contentDisposition, String mimeType) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The name is guessed again from the same arguments the caller used, so it matches the
        // checked name but keeps its original case.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(url));
        // The request shows in notifications and in the downloads UI, and it may run over metered
        // or roaming networks.
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(fileName);
        request.setDescription(contentDisposition);
        request.setAllowedOverMetered(true);
        request.setVisibleInDownloadsUi(true);
        request.setAllowedOverRoaming(true);

        Log.i(LOG_TAG, "fileName:" + fileName);
        try {
            // The folder is created first; a failure is logged and the later steps still run.
            getExternalFilesDir(DOWNLOAD_ROMS).mkdirs();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // dest is the name inside DOWNLOAD_ROMS, for example "psx-_game.zip", and its id file is
        // dest + ".tmp".
        String dest = system + DOWNLOAD_SPLIT + fileName;
        File downloadDir = getExternalFilesDir(DOWNLOAD_ROMS);
        // Canonical paths are compared, so a guessed name with ".." or separators that resolves
        // outside the download folder is refused before anything is queued.
        if (downloadDir != null && !isInsideDir(downloadDir, new File(downloadDir, dest + ".tmp"))) {
            Toast.makeText(LemuroidApplication.Companion.getContext(),
                    getString(R.string.rom_download_failed) + "(" + fileName + ")", Toast.LENGTH_SHORT).show();
            return;
        }
        request.setDestinationInExternalFilesDir(this, DOWNLOAD_ROMS, dest);
        DownloadManager systemService = (DownloadManager) getSystemService(
                DOWNLOAD_SERVICE);
        // enqueue returns the id that the .tmp file keeps for zipOldFiles and the receiver.
        long downloadId = systemService.enqueue(request);
        try {
            // If the id cannot be written, the queued download is removed again, so no download
            // runs without its .tmp record.
            Files.write((downloadId + "").getBytes(StandardCharsets.UTF_8), new File(getExternalFilesDir(DOWNLOAD_ROMS), dest + ".tmp"));
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(LemuroidApplication.Companion.getContext(),
                    getString(R.string.rom_download_failed) + "(" + fileName + ")", Toast.LENGTH_SHORT).show();
            systemService.remove(downloadId);
            return;
        }
        // The time is recorded only after the id is saved, so a failed attempt does not block a
        // retry for 30 seconds.
        downloading.put(url, System.currentTimeMillis());
        Log.i(LOG_TAG, "downloadId:" + downloadId);
        Toast.makeText(LemuroidApplication.Companion.getContext(),
                getString(R.string.rom_download_start) + "(" + fileName + ")", Toast.LENGTH_SHORT).show();
    }

    /**
     * Appending the separator keeps a sibling such as "download2" from passing as inside
     * "download"; an IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history and leaves the screen only when there is
        // no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
            mWebview.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // mWebview stays null when onCreate finished early for a missing system. Otherwise the
        // WebView is blanked, its history is cleared, and it is detached and destroyed before
        // super.onDestroy.
        if (mWebview != null) {
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebview.clearHistory();

            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }


}
