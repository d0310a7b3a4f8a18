/* Stand-in for the one-adapter library's loading footer (not the real library). */
package cc.rome753.oneadapter.refresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends LinearLayout {

    public interface OnLoadingListener {
        void onLoading();
    }

    public LoadingLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("Loading…");
        addView(text);
    }
}
