/*
 * Lists ROM entries from a compressed asset named by the "filename" extra in a searchable
 * two-column grid, and opens RomDownloadWebActivity for the tapped entry's web page. getRoms
 * parses the asset JSON once into roms. requestData filters that list on RomsActivity's file
 * executor by the query key in pageReq, keeping only entries that have both a title and a web URL,
 * and then posts the matches to recyclerLayout on the UI thread after one second. Search submit,
 * clearing the search box, pull-to-refresh and the first load all end in requestData.
 */
package org.cyrovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.rome753.oneadapter.base.OneTemplate;
import cc.rome753.oneadapter.base.OneViewHolder;
import cc.rome753.oneadapter.refresh.FooterAdapter;
import cc.rome753.oneadapter.refresh.LoadingLayout;
import cc.rome753.oneadapter.refresh.RecyclerLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelreno.lemuroid.lib.library.SystemID;

import java.util.List;

import mobi.android.rpcs3.R;

import org.cyrovan.downloader.bean.PageReq;
import org.cyrovan.downloader.bean.RomVipData;
import org.cyrovan.downloader.bean.RomVipResponse;
import org.cyrovan.util.StringUtil;
import org.cyrovan.util.ZipTool;

public class RomsFileWebUrlActivity extends AppCompatActivity {
    RecyclerLayout recyclerLayout;
    /**
     * Shared between the UI listeners, which set the query key, and the executor task, which reads
     * it and resets the page to 0 on each pass.
     */
    private PageReq pageReq = new PageReq(0);
    private SearchView search;
    /**
     * Parsed asset contents, filled on the first getRoms call and kept for the life of the
     * activity.
     */
    List<Rom> roms;
    private String system;
    /**
     * Holds the "filename" extra, which serves both as the asset name under roms/ and as the
     * "category" passed on to RomDownloadWebActivity.
     */
    private String category;
    private Gson gson = new Gson();

    /**
     * Parses the asset JSON into a List<Rom> only while roms is null; every later call returns the
     * cached list, so searching never rereads the asset.
     */
    protected List<Rom> getRoms() {
        if (roms == null) {
            roms = gson.fromJson(getRomsJson(), new TypeToken<List<Rom>>() {
            }.getType());
        }
        return roms;
    }

    /**
     * Decodes roms/<category> through ZipTool into JSON text; it is only reached through getRoms,
     * which caches the parsed result.
     */
    protected String getRomsJson() {
        return ZipTool.decodeFromAssets(this, "roms/" + category);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roms);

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
        search = findViewById(R.id.search);
        search.setIconifiedByDefault(false);
        search.setSubmitButtonEnabled(true);
        //自定义Hint
        search.setQueryHint("查找");
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // A submit becomes a new search from page 0 with the trimmed text, and the spinner
                // stays up until the delayed setData.
                pageReq.setPage(0);
                pageReq.setQueryKey(newText.trim());
                recyclerLayout.setRefreshing(true);
                requestData();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only an emptied box reloads, with a null key that lets every entry with a title
                // and a web URL through again.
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

        // Here the asset name comes from the "filename" extra; RomsFileActivity reads "category"
        // instead.
        category = getIntent().getStringExtra("filename");
        system = getIntent().getStringExtra("system");
        // The "system" extra must be present, since contains() is called on it; any value
        // containing the Wii db name is reduced to exactly that name.
        if (system.contains(SystemID.WII.getDbname())) {
            system = SystemID.WII.getDbname();
        }
        FooterAdapter adapter = new FooterAdapter();
        //注册布局
        adapter.register(new OneTemplate() {
            @Override
            public OneViewHolder<RomVipData> getViewHolder(ViewGroup parent) {
                return new OneViewHolder<RomVipData>(parent, R.layout.layout_rom_item) {
                    @Override
                    protected void bindViewCasted(int position, final RomVipData data) {
                        //  <com.facebook.drawee.view.SimpleDraweeView/>
                        SimpleDraweeView imageView = itemView.findViewById(R.id.img);
                        imageView.setImageURI(data.getImage());
                        TextView textView = itemView.findViewById(R.id.text);
                        textView.setText(data.getName());
                        // The web URL that requestData stored in fileName goes out as "url",
                        // together with the normalized system and the asset name as "category", so
                        // the next screen gets the page to open and the list it came from.
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(RomsFileWebUrlActivity.this, RomDownloadWebActivity.class);
                                intent.putExtra("url", data.getFileName());
                                intent.putExtra("system", system);
                                intent.putExtra("category", category);
                                startActivity(intent);
                            }
                        });
                    }
                };
            }

            @Override
            public boolean isMatch(int position, Object data) {
                return true;
            }
        });
        //初始化并设置监听器
        recyclerLayout.init(adapter, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        }, new LoadingLayout.OnLoadingListener() {
            @Override
            public void onLoading() {
            }

        });
        //设置colorSchemeColors
        recyclerLayout.setColorSchemeColors(getResources().getColor(R.color.main_color));
        //设置grid
        recyclerLayout.setSpan(2, new GridLayoutManager.SpanSizeLookup() {
            //每一个item占用几个span，用来定制每个位置的布局。
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        //首次进入加载数据
        recyclerLayout.setRefreshing(true);
        requestData();
    }

    //在后台线程按关键字过滤本地rom列表
    private void requestData() {
        // The parse and the filter run on RomsActivity's shared file executor, off the UI thread.
        RomsActivity.EXECUTOR_FILE_SERVICE.execute(() -> {
            pageReq.setPage(0);
            RomVipResponse romVipResponse = new RomVipResponse();
            for (final Rom rom : getRoms()) {
                // Only entries with both a title and a web URL are listed, and download URLs play
                // no part here. Example: the key "zelda" matches "The Legend of Zelda" because
                // both sides are lower-cased before the substring test.
                if (!TextUtils.isEmpty(rom.getTitle()) && !TextUtils.isEmpty(rom.getWebUrl())) {
                    String title = pageReq.getQueryKey();
                    if (TextUtils.isEmpty(title) || rom.getTitle().toLowerCase().contains(title.toLowerCase())) {
                        RomVipData data = new RomVipData();
                        data.setName(rom.getTitle());
                        data.setImage(rom.getCover());
                        data.setFileName(rom.getWebUrl());
                        romVipResponse.getData().add(data);
                    }
                }
            }
            // The result goes back through the decor view's handler, so recyclerLayout is updated
            // on the UI thread one second later.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerLayout.setData(romVipResponse.getData(), false);
                }
            }, 1000);
        });
    }

}
