/*
 * Stand-in for the one-adapter library's refresh layout (not the real library): a
 * SwipeRefreshLayout around a RecyclerView that shows a FooterAdapter.
 */
package cc.rome753.oneadapter.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

public class RecyclerLayout extends SwipeRefreshLayout {
    private final RecyclerView recyclerView;
    private FooterAdapter adapter;

    public RecyclerLayout(Context context) {
        this(context, null);
    }

    public RecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void init(FooterAdapter adapter, OnRefreshListener onRefresh, LoadingLayout.OnLoadingListener onLoading) {
        this.adapter = adapter;
        adapter.setOnLoadingListener(onLoading);
        recyclerView.setAdapter(adapter);
        setOnRefreshListener(onRefresh);
    }

    /** A grid of span columns; the loading footer takes a whole row. */
    public void setSpan(int span, GridLayoutManager.SpanSizeLookup lookup) {
        GridLayoutManager manager = new GridLayoutManager(getContext(), span);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isFooter(position) ? span : lookup.getSpanSize(position);
            }
        });
        recyclerView.setLayoutManager(manager);
    }

    public void setData(List<?> list, boolean hasMore) {
        setRefreshing(false);
        adapter.setData(list, hasMore);
    }

    public void addData(List<?> list, boolean hasMore) {
        setRefreshing(false);
        adapter.addData(list, hasMore);
    }
}
