/*
 * Adds a floating coin counter to the top-right of MainActivity unless the ad-free flag is set.
 * The counter has an animated coin icon, and a text that a handler ticker refreshes from
 * DataStoreUtils every second. Tapping the icon opens a dialog offering an ad: if a rewarded ad is
 * ready it goes through GAD.showAd, which credits coins; otherwise a waiting toast appears.
 */
package org.cyrovan.util;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.view.listener.OnButtonClickListener;
import com.pelreno.lemuroid.app.mobile.feature.main.MainActivity;

import mobi.android.rpcs3.R;

import org.cyrovan.google.admob.GAD;

public class CoinUtil {

    /**
     * Holds the last dialog opened by any counter. It is static, so it is shared by every call and
     * every activity, and it is dismissed before being replaced so that only one of these dialogs
     * is open at a time.
     */
    static BaseCircleDialog tipDlg = null;

    public static void showCoin(MainActivity activity) {
        if(GAD.isNoAd()) return;

        // Sizes are converted from dp to pixels as value * densityDpi / 160, multiplying first so
        // that integer division loses little. At 480 dpi the view is 80*480/160 = 240 px by 120
        // px.
        int densityDpi = activity.getResources().getDisplayMetrics().densityDpi;

        // 加载布局
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_coin, null, false);
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(80 * densityDpi/DisplayMetrics.DENSITY_DEFAULT, 40 * densityDpi/DisplayMetrics.DENSITY_DEFAULT);
        // The top margin is 20 raw pixels and is not scaled by density, unlike the width, height
        // and right margin.
        lp.topMargin = 20;
        lp.rightMargin = 60 * densityDpi/DisplayMetrics.DENSITY_DEFAULT;
        lp.gravity = Gravity.TOP | Gravity.END;
        // Each call adds another view and another ticker; the ticker stops once the activity is
        // destroyed.
        activity.addContentView(view, lp);

        // 金币动画
        ImageView coinImg = view.findViewById(R.id.coinImg);
        coinImg.setBackgroundResource(R.drawable.coin_anim);
        // The cast requires coin_anim to be an animation-list drawable, and start() begins its
        // frame loop.
        AnimationDrawable anim = (AnimationDrawable)coinImg.getBackground();
        anim.start();

        // 点击事件
        coinImg.setOnClickListener(v -> {
            if(tipDlg != null) {tipDlg.dismiss();}
            tipDlg = new CircleDialog.Builder()
                    .setTitle(activity.getString(R.string.tip_get_coin_title))
                    .setText(activity.getString(R.string.tip_get_coin_summary))
                    .setNegative(activity.getString(R.string.cancel), new OnButtonClickListener() {
                        @Override
                        public boolean onClick(View v) {
                            return true;
                        }
                    })
                    .setPositive(activity.getString(R.string.ok), new OnButtonClickListener() {
                        @Override
                        public boolean onClick(View v) {
                            // hasRewardAd also starts a rewarded load when none is ready, so after
                            // the waiting toast a later tap may find an ad.
                            if(GAD.hasRewardAd(activity)) {
                                GAD.showAd(activity);
                            }else{
                                Toast.makeText(activity, R.string.tip_get_coin_waiting, Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        }
                    })
                    .create();
            // The dialog is shown through the activity's support FragmentManager.
            tipDlg.show(activity.getSupportFragmentManager());
        });

        // 金币数量
        TextView coinText = view.findViewById(R.id.coinText);
        Runnable coinTicker = new Runnable() {
            @Override
            public void run() {
                 try {
                    // A negative balance is shown in red and zero or more in gold.
                    long coin = DataStoreUtils.getCoin();
                    coinText.setText(String.valueOf(coin));

                    if(coin < 0) {
                        coinText.setTextColor(Color.parseColor("#EE3B3B"));
                    } else {
                        coinText.setTextColor(Color.parseColor("#FFC125"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Re-posted outside the try block, so the ticker keeps running after an exception.
                // It stops once the activity is destroyed.
                if (!activity.isDestroyed()) {
                    AppUtil.handler.postDelayed(this, 1000);
                }
            }
        };
        // The first refresh runs one second after the view is added, so until then the text shows
        // whatever the layout defines.
        AppUtil.handler.postDelayed(coinTicker,1000);

    }


}
