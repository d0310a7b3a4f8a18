/* Stand-in for the one-adapter library's view holder (not the real library). */
package cc.rome753.oneadapter.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class OneViewHolder<T> extends RecyclerView.ViewHolder {

    public OneViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @SuppressWarnings("unchecked")
    public void bindView(int position, Object data) {
        bindViewCasted(position, (T) data);
    }

    protected abstract void bindViewCasted(int position, T data);
}
