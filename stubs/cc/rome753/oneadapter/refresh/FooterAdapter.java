/*
 * Stand-in for the one-adapter library's adapter (not the real library): items drawn by the
 * registered templates, and a loading footer while more pages exist, which asks for the next page
 * once when it comes into view.
 */
package cc.rome753.oneadapter.refresh;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cc.rome753.oneadapter.base.OneTemplate;
import cc.rome753.oneadapter.base.OneViewHolder;

public class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = -1;

    private final List<OneTemplate> templates = new ArrayList<>();
    private final List<Object> data = new ArrayList<>();
    private boolean hasMore;
    private boolean loading;
    private LoadingLayout.OnLoadingListener onLoadingListener;

    public void register(OneTemplate template) {
        templates.add(template);
    }

    void setOnLoadingListener(LoadingLayout.OnLoadingListener listener) {
        onLoadingListener = listener;
    }

    void setData(List<?> list, boolean hasMore) {
        data.clear();
        addData(list, hasMore);
    }

    void addData(List<?> list, boolean hasMore) {
        data.addAll(list);
        this.hasMore = hasMore;
        loading = false;
        notifyDataSetChanged();
    }

    boolean isFooter(int position) {
        return position == data.size();
    }

    @Override
    public int getItemCount() {
        return data.size() + (hasMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        for (int i = 0; i < templates.size(); i++) {
            if (templates.get(i).isMatch(position, data.get(position))) {
                return i;
            }
        }
        throw new IllegalStateException("No template for position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            LoadingLayout footer = new LoadingLayout(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return templates.get(viewType).getViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isFooter(position)) {
            if (!loading && onLoadingListener != null) {
                loading = true;
                onLoadingListener.onLoading();
            }
            return;
        }
        ((OneViewHolder<?>) holder).bindView(position, data.get(position));
    }
}
