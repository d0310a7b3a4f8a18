/*
 * Lists catalogue entries from RomVipSite for the category in the intent, in a two-column grid
 * with search, pull-to-refresh and load-more paging. Tapping an entry starts a download for the
 * system passed in the intent. The download goes through an ad or coin gate and then opens the
 * add-download screen with extraction settings. pageReq is shared across threads: requestData
 * resets it to page 0, requestMoreData fetches whatever page it holds, and each UI update advances
 * it through getAndAddPage. Every fetch runs on a worker thread, and its result is applied on the
 * UI thread one second later.
 */
package org.cyrovan.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.rome753.oneadapter.base.OneTemplate;
import cc.rome753.oneadapter.base.OneViewHolder;
import cc.rome753.oneadapter.refresh.FooterAdapter;
import cc.rome753.oneadapter.refresh.LoadingLayout;
import cc.rome753.oneadapter.refresh.RecyclerLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelreno.lemuroid.lib.library.SystemID;
import com.tachibana.downloader.ui.adddownload.AddDownloadActivity;
import com.tachibana.downloader.ui.adddownload.AddInitParams;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.android.rpcs3.R;

import org.cyrovan.downloader.RomVipSite;
import org.cyrovan.downloader.bean.PageReq;
import org.cyrovan.downloader.bean.RomVipData;
import org.cyrovan.downloader.bean.RomVipResponse;
import org.cyrovan.google.admob.GAD;
import org.cyrovan.util.AppUtil;
import org.cyrovan.util.DataStoreUtils;
import org.cyrovan.util.NetUtil;
import org.cyrovan.util.StringUtil;

public class RomsActivity extends AppCompatActivity {


  RecyclerLayout recyclerLayout;
  RomVipSite romVipSite = new RomVipSite();
  /**
   * Shared paging state. The search listener sets the page and key on the UI thread, and both
   * request methods read it on worker threads.
   */
  private PageReq pageReq = new PageReq(0);
  private SearchView search;
  public static final ExecutorService EXECUTOR_FILE_SERVICE = Executors.newFixedThreadPool(3);
  /**
   * Static pools shared by every instance. Requests here run on the ten-thread pool, so a refresh
   * and a load-more can overlap.
   */
  public static final ExecutorService EXECUTOR_WEB_SERVICE = Executors.newFixedThreadPool(10);
  /**
   * Systems whose archives are kept unextracted. Any system string that contains one of these
   * three names as a substring turns extraction off.
   */
  static String[] UNZIP_SYSTEM = new String[]{SystemID.DOS.getDbname(), SystemID.MAME.getDbname(), SystemID.FBNEO.getDbname()};

  private String system;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_roms);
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
    search = findViewById(R.id.search);
    search.setIconifiedByDefault(false);
    search.setSubmitButtonEnabled(true);
    search.setQueryHint("\u67e5\u627e");
    search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        // A submitted query restarts from page 0, using the trimmed text as the key.
        pageReq.setPage(0);
        pageReq.setQueryKey(query.trim());
        recyclerLayout.setRefreshing(true);
        requestData();
        return true;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        // Clearing the box drops the key and reloads, so the unfiltered list comes back without a
        // submit.
        if (TextUtils.isEmpty(newText)) {
          pageReq.setPage(0);
          pageReq.setQueryKey(null);
          recyclerLayout.setRefreshing(true);
          requestData();
        }

        return true;
      }
    });

    recyclerLayout = findViewById(R.id.recycler_view);
    romVipSite.setCategory(getIntent().getStringExtra("category"));
    system = getIntent().getStringExtra("system");
    FooterAdapter adapter = new FooterAdapter();
    adapter.register(new OneTemplate() {
      @Override
      public OneViewHolder<RomVipData> getViewHolder(ViewGroup parent) {
        return new OneViewHolder<RomVipData>(parent, R.layout.layout_rom_item) {

          @Override
          protected void bindViewCasted(int position, RomVipData data) {
            // The image and download URLs are built from the item's image and file name on
            // the catalogue's host.
            Uri uri = Uri.parse(RomVipSite.HOST + "/image/" + data.getImage());
            ((SimpleDraweeView) itemView.findViewById(R.id.img)).setImageURI(uri);
            ((TextView) itemView.findViewById(R.id.text)).setText(data.getName());
            itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Uses the system from this activity's intent. The file name is appended to the
                // URL without encoding.
                startDownload(RomsActivity.this, RomVipSite.HOST + "/file-download/?name=" + data.getFileName(), system);
              }
            });
          }
        };
      }

      // The one template matches every item, so all cells use the ROM item layout.
      @Override
      public boolean isMatch(int type, Object data) {
        return true;
      }
    });

    recyclerLayout.init(adapter, new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        requestData();
      }
    }, new LoadingLayout.OnLoadingListener() {
      @Override
      public void onLoading() {
        requestMoreData();
      }
    });

    recyclerLayout.setColorSchemeColors(getResources().getColor(R.color.main_color));
    // Two columns, with each item one span wide.
    recyclerLayout.setSpan(2, new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        return 1;
      }
    });
    recyclerLayout.setRefreshing(true);
    requestData();

  }

  /**
   * Overload used by list taps: check is false, so this screen stays open after the download
   * screen starts.
   */
  public static void startDownload(FragmentActivity activity, String url, String system) {
    startDownload(activity, url, system, false);
  }

  public static void startDownload(FragmentActivity activity, String url, String system, boolean check) {
    // Without ads, the dialog opens directly. Otherwise a coin balance below -300 shows a no-coin
    // message, worded by network state, and closes the activity. Any other balance shows an ad
    // first and opens the dialog from its callback, whatever status it reports.
    if (GAD.isNoAd()) {
      showAddDownloadDialog(activity, url, system, check);
    } else {
      long coin = DataStoreUtils.getCoin();
      if (coin < -300L) {
        AppUtil.showToast(activity.getString(NetUtil.checkNet(activity) ? R.string.tip_no_coin_summary : R.string.tip_no_coin_summary_no_net));
        activity.finish();
        return;
      }
      GAD.showAdReduceCoin(activity, status -> showAddDownloadDialog(activity, url, system, check));
    }
  }

  /**
   * A null url does nothing, but system must be non-null, because contains is called on it.
   */
  private static void showAddDownloadDialog(Activity activity, String url, String system, boolean check) {
    if (url == null) {
      return;
    }
    AddInitParams params = new AddInitParams();
    params.url = url;
    params.category = system;
    params.showDir = false;
    // archives are extracted unless the system is one that loads them as-is
    boolean isUnZip = true;
    for (String s : UNZIP_SYSTEM) {
      if (system.contains(s)) {
        isUnZip = false;
        break;
      }
    }
    params.uncompressArchive = isUnZip;
    params.replaceFile = true;
    Intent intent = new Intent(activity, AddDownloadActivity.class);
    intent.putExtra("init_params", params);
    activity.startActivity(intent);
    // check closes the calling activity right after the download screen is started.
    if (check) {
      activity.finish();
    }
  }


  /**
   * The page is reset to 0 on the worker before fetching. The list is then replaced rather than
   * appended to, and more loading stays enabled while getAndAddPage's value is below
   * response.getAll().
   */
  private void requestData() {
    EXECUTOR_WEB_SERVICE.execute(new Runnable() {
      @Override
      public void run() {
        pageReq.setPage(0);
        RomVipResponse response = romVipSite.list(pageReq);
        // Posting on the decor view runs the update on the UI thread after a fixed one-second
        // delay.
        getWindow().getDecorView().postDelayed(new Runnable() {
          @Override
          public void run() {
            // A null response or any failure while applying it is caught and printed, which leaves
            // the list unchanged.
            try {
              recyclerLayout.setData(response.getData(), pageReq.getAndAddPage() < response.getAll());
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }, 1000);

      }
    });
  }

  /**
   * Fetches the page pageReq holds now, without resetting it, and appends the result. That page is
   * the one getAndAddPage advanced to after the previous update.
   */
  private void requestMoreData() {
    EXECUTOR_WEB_SERVICE.execute(new Runnable() {
      @Override
      public void run() {
        RomVipResponse response = romVipSite.list(pageReq);
        getWindow().getDecorView().postDelayed(new Runnable() {
          @Override
          public void run() {
            try {
              recyclerLayout.addData(response.getData(), pageReq.getAndAddPage() < response.getAll());
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }, 1000);
      }
    });
  }

}
