/*
 * Static entry point that the app calls for banner, interstitial ("cover"), rewarded and app-open
 * ads, and for the ad-free flag and coin balance. Every public method except createBanner catches
 * any Throwable and prints it, so ad failures never reach the caller, and boolean queries return
 * false when they fail. The ad-free flag is the string "true" stored in DataStoreUtils under
 * KEY_NO_AD, and banners, covers and the app-open manager check it first. showAd is the one place
 * that ties ads to coins: it prefers a ready rewarded ad, falls back to a cover, and credits the
 * balance according to the status the ad reports.
 */
package org.cyrovan.google.admob;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import mobi.android.rpcs3.R;

import org.cyrovan.BaseApplication;
import org.cyrovan.util.DataStoreUtils;
import org.cyrovan.util.LogUtil;

public class GAD {
    /**
     * Log tag used by the status logging inside showAd.
     */
    public final static String TAG = GAD.class.getCanonicalName();

    public static String UID_BANNER = "YOUR_ADMOB_BANNER_UNIT_ID";   // 半屏广告

    public static String UID_COVER = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";    // 全屏广告
    public static String UID_SPLASH = "YOUR_ADMOB_APP_OPEN_UNIT_ID";   // 闪屏广告

    public static String UID_REWARD = "YOUR_ADMOB_REWARDED_UNIT_ID";     // 激励广告

    // 是否去广告
    public static String KEY_NO_AD = "noad";

    /**
     * Starts the Mobile Ads SDK with an empty completion listener, so nothing here waits for
     * initialisation to finish before loading ads.
     */
    public static void init(Application application){
        try {
            MobileAds.initialize(application, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips the app-open manager entirely once the ad-free flag is set, so calling setNoAd before
     * this call prevents app-open ads for that run.
     */
    public static void initOpenManager(Application application){
        try {
            if(! isNoAd()){
                AppOpenManager.init(application);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    // ------  Banner ------- //
    public static AdView createBanner(Activity activity, AdSize adSize) {
        // Not wrapped in try/catch, unlike the other methods, so any exception from
        // ADBanner.createAdView reaches the caller.
        return ADBanner.createAdView(activity, adSize);
    }

    public static void loadBanner(Activity activity, AdView adView) {
        try {
            // The activity argument is not used, and the ad-free flag is not checked here; only
            // the showBanner methods check it.
            ADBanner.loadBanner(adView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showBannerT(Activity activity) {
        try {
            if (isNoAd()) { return; }
            ADBanner.addFloatingBanner(activity, ADBanner.POSITION_TOP);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showBannerT(Activity activity, ViewGroup droidAdContainer) {
        try {
            if (isNoAd()) { return; }
            // This overload places a standard AdSize.BANNER in the caller's container instead of
            // using the one-argument ADBanner call.
            ADBanner.addFloatingBanner(activity, ADBanner.POSITION_TOP, droidAdContainer, AdSize.BANNER);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showBannerB(Activity activity) {
        try {
            if (isNoAd()) { return; }
            ADBanner.addFloatingBanner(activity, ADBanner.POSITION_BOTTOM);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    // ------  cover ------ //
    public static boolean hasCover(Activity activity) {
        try {
            // Returns readiness as it is now; when no cover is ready it starts a load with a no-op
            // callback, so false means "ask again later". The ad-free flag is not consulted here.
            boolean ready = ADCover.hasAD();
            if (!ready) { ADCover.load(activity, new ADCallback() {
                @Override
                public void call(Status status) {

                }
            }); }
            return ready;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void loadCover(Activity activity) {
        try {
            ADCover.load(activity, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static void showCover(Activity activity) {
        try {
            showCover(activity, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showCover(Activity activity, ADCallback callback) {
        try {
            // With the ad-free flag set, the callback gets NO_AD at once on the calling thread and
            // ADCover is never touched.
            if(isNoAd()) {
                if(callback != null) {callback.call(ADCallback.Status.NO_AD);}
                return;
            }
            ADCover.show(activity, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static void showReward(Activity activity) {
        try {
            showReward(activity, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    // ------ 激励广告 ------- //
    public static void showReward(Activity activity, ADCallback callback) {
        try {
            // Unlike showCover, this path does not check the ad-free flag.
            ADRewarded.show(activity,callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean hasRewardAd(){
        try {
            // Only reports readiness and never starts a load; the Activity overloads below can
            // start one.
            return ADRewarded.canShowAd();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasRewardAd(Activity activity){
        try {
            // Defaults to loading, so asking this way also starts fetching a rewarded ad when none
            // is ready.
            return hasRewardAd(activity,true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasRewardAd(Activity activity, boolean load) {
        try {
            boolean ready = ADRewarded.canShowAd();
            // A load starts only when no ad is ready and the caller asked for one; it has no
            // callback, so its result shows up only through later readiness checks.
            if (!ready && load) { ADRewarded.load(activity, null); }
            return ready;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void loadRewardAd(Activity activity){
        try {
            ADRewarded.load(activity,null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isNoAd(){
        try {
            // Only the exact stored string "true" counts as ad-free; a missing value, any other
            // value or a read failure all give false.
            return "true".equals(DataStoreUtils.readLocalInfo(BaseApplication.getContext(), GAD.KEY_NO_AD));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setNoAd(){
        try {
            // Sets the flag permanently; nothing in this class clears it.
            DataStoreUtils.saveLocalInfo(BaseApplication.getContext(), GAD.KEY_NO_AD, "true");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showAd(Activity activity) {
        try {
            // Shows an ad with a no-op outer callback and without the coin check; coins still
            // change through the inner callback in showAd.
            showAd(activity, new ADCallback() {
                @Override
                public void call(Status status) {

                }
            }, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showAdReduceCoin(Activity activity, ADCallback callback) {
        try {
            showAd(activity, callback,true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showAd(final Activity activity, ADCallback callback, boolean reduceCoin) {
        try {
            if(reduceCoin || isNoAd()){
                // The deduction comes before the balance check. For example, with reduceCoin true
                // and a balance of 7, the balance drops to 6, and 6 > 5 returns NO_AD without
                // showing an ad; with a balance of 5 it drops to 4 and an ad is shown.
                DataStoreUtils.addCoin(-1);
            }
            long coin = DataStoreUtils.getCoin();
            if(reduceCoin && coin > 5) {
                // The early exit applies only when reduceCoin is true, and the callback is posted
                // to the UI thread.
                if(callback != null) {activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.call(ADCallback.Status.NO_AD);
                    }
                });}
                return;
            }

            // Wraps the caller's callback. REWARD adds 6 coins and SHOWED adds 2, each with a
            // toast, and neither is passed on. Only CLOSE, ERROR, NO_AD and NOT_READY are
            // forwarded, on the UI thread. An ad that reports both SHOWED and REWARD therefore
            // raises the balance by 8.
            ADCallback adCallback = new ADCallback() {
                @Override
                public void call(Status status) {
                    LogUtil.e(TAG, "xxxx  "+status.name());
                    switch (status){
                        case REWARD:
                            DataStoreUtils.addCoin(6);
                            Toast.makeText(activity, activity.getString(R.string.tip_coin_add,
                                            "+6"),
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case SHOWED:
                            DataStoreUtils.addCoin(2);
                            Toast.makeText(activity, activity.getString(R.string.tip_coin_add,
                                            "+2"),
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case CLOSE:
                        case ERROR:
                        case NO_AD:
                        case NOT_READY:
                            if(callback != null) {activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.call(status);
                                }
                            });}
                            break;
                    }
                }
            };

            // A rewarded ad is preferred even when the ad-free flag is set; checking it with load
            // true also starts a rewarded load for next time. The cover fallback returns NO_AD
            // through the wrapper when the ad-free flag is set.
            if(hasRewardAd(activity,true)){
                showReward(activity, adCallback);
            }else{
                showCover(activity, adCallback);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
