/* Stand-in for the one-adapter library's item template (not the real library). */
package cc.rome753.oneadapter.base;

import android.view.ViewGroup;

public interface OneTemplate {
    /** Whether this template shows the item at this position. */
    boolean isMatch(int position, Object data);

    OneViewHolder<?> getViewHolder(ViewGroup parent);
}
