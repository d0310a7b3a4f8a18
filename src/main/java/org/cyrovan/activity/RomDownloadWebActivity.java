/*
 * Shows a web page in a WebView for one system and hands its downloads to
 * RomsActivity.startDownload. The "system" and "url" extras are both required. Navigation is
 * allowed only to archive paths or paths containing the last segment of the start URL. Requests
 * whose URL contains either blocked word get an empty reply, unless they also contain "recaptcha".
 * The back key steps through web history, and onDestroy tears the WebView down.
 */
package org.cyrovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import mobi.android.rpcs3.R;

import org.cyrovan.util.LogUtil;
import org.cyrovan.util.StringUtil;

public class RomDownloadWebActivity extends AppCompatActivity {

  private String system;
  WebView mWebview;
  WebSettings mWebSettings;
  private ProgressBar progressBar;
  /**
   * Lets the anonymous listeners reach this activity; it is set to this in onCreate.
   */
  private RomDownloadWebActivity activity;

  private String allowSite;
  public static final String TAG = RomDownloadWebActivity.class.getName();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_web_activity);
    Toolbar toolbar = findViewById(R.id.toolBar);
    toolbar.setTitle(StringUtil.safeString(getIntent().getStringExtra("title")));
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    this.activity = this;
    Intent intent = getIntent();
    system = intent.getStringExtra("system");
    // A missing system or url closes the screen before the WebView is set up. mWebview then stays
    // null, and onDestroy skips the teardown.
    if (TextUtils.isEmpty(system)) {
      finish();
      return;
    }
    String url = intent.getStringExtra("url");
    if (url == null || TextUtils.isEmpty(url)) {
      finish();
      return;
    }
    allowSite = url.substring(url.lastIndexOf("/") + 1);
    mWebview = findViewById(R.id.webView);
    progressBar = findViewById(R.id.progressBar);
    // Passing true clears the disk cache as well as the memory cache.
    mWebview.clearCache(true);

    mWebSettings = mWebview.getSettings();
    mWebSettings.setJavaScriptEnabled(true);
    mWebSettings.setAllowContentAccess(true);
    mWebSettings.setAllowFileAccess(true);
    mWebSettings.setDatabaseEnabled(true);
    mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

    mWebview.loadUrl(url);
    mWebview.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onReceivedTitle(WebView view, String title) {

      }

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        // The bar is hidden only at exactly 100 and shown again as soon as a new load reports
        // less.
        if (newProgress == 100) {
          progressBar.setVisibility(View.GONE);
        } else {
          progressBar.setVisibility(View.VISIBLE);
        }
      }
    });
    mWebview.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning true cancels the navigation. Only the lower-cased path is tested, never the
        // host or query. A URI without a path, such as a mail link, tests as an empty path.
        String path = request.getUrl().getPath();
        String url = path == null ? "" : path.toLowerCase();
        // Passing the request to super lets the WebView load it normally. With allowSite "gba",
        // "/roms/gba/list" and "/get/x.zip" load, while "/about" is blocked.
        if (url.endsWith("zip") || url.endsWith("rar") || url.endsWith("7z") || url.contains(allowSite)) {
          return super.shouldOverrideUrlLoading(view, request);
        }
        return true;
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // This check runs first, so a URL that contains both "recaptcha" and a blocked word still
        // loads.
        if (url.contains("recaptcha")) {
          LogUtil.eTag(TAG, "recaptcha : " + url);
          return super.shouldInterceptRequest(view, url);
        }
        // A matching request gets an empty text/plain body instead of its network response.
        if (url.contains("google") || url.contains("facebook")) {
          LogUtil.eTag(TAG, "ad : " + url);
          return getTextWebResource(new ByteArrayInputStream("".getBytes()));
        }
        return super.shouldInterceptRequest(view, url);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
      }
    });


    mWebview.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                  String mimetype, long contentLength) {
        // check is true, so startDownload closes this screen once the download screen opens, or
        // when the coin check fails.
        if (TextUtils.isEmpty(url)) {
          return;
        }
        LogUtil.eTag(TAG, "onDownloadStart url : " + url);
        RomsActivity.startDownload(activity, url, system, true);
      }
    });
  }



  private WebResourceResponse getTextWebResource(InputStream data) {
    return new WebResourceResponse("text/plain", "UTF-8", data);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back moves through page history first and leaves the activity only when there is none.
    if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
      mWebview.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }


  @Override
  protected void onDestroy() {
    if (mWebview != null) {
      // Loads a blank page and clears history before detaching and destroying the view. The field
      // is then nulled, so a second call skips this block.
      mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
      mWebview.clearHistory();
      ((ViewGroup) mWebview.getParent()).removeView(mWebview);
      mWebview.destroy();
      mWebview = null;
    }
    super.onDestroy();
  }
}
