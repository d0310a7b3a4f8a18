/*
 * Creates AdMob banner views with the app's banner unit and a listener that logs load failures. It
 * places each one either over the activity's content or inside a given container, then starts a
 * load. Every add call builds a new AdView, so calling it again adds another banner.
 */
package org.cyrovan.google.admob;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.cyrovan.util.LogUtil;

public class ADBanner {
    /**
     * Only POSITION_TOP is tested for, so any value other than 1 places the banner at the bottom.
     */
    public static final int POSITION_BOTTOM = 0;
    public static final int POSITION_TOP = 1;

    public static AdView createAdView(Activity activity, AdSize adSize) {
        AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(GAD.UID_BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                LogUtil.e(GAD.TAG, "banner: " + error);
            }
        });
        return adView;
    }

    public static void loadBanner(AdView adView) {
        // Each load sends a fresh, empty request.
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** A banner floating over the activity's content, at the top (1) or bottom (0). */
    public static void addFloatingBanner(Activity activity, int position) {
        AdView adView = createAdView(activity, AdSize.BANNER);
        // Full width with wrapped height, centred horizontally and pinned to the top or bottom.
        // addContentView layers the banner over the activity's existing layout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | (position == POSITION_TOP ? Gravity.TOP : Gravity.BOTTOM));
        activity.addContentView(adView, lp);
        loadBanner(adView);
    }

    /** A banner of the given size in the container, first (1) or last (0). */
    public static void addFloatingBanner(Activity activity, int position, ViewGroup container, AdSize adSize) {
        AdView adView = createAdView(activity, adSize);
        // Index 0 puts the banner before every child; getChildCount appends it after them.
        container.addView(adView, position == POSITION_TOP ? 0 : container.getChildCount());
        loadBanner(adView);
    }
}
