package org.cyrovan.google.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * The rewarded ad: one kept ready, shown once.
 */
public class ADRewarded {
    private static RewardedAd ad;
    private static boolean loading;

    public static boolean canShowAd() {
        return ad != null;
    }

    public static void load(Activity activity, ADCallback callback) {
        ADCallback cb = callback != null ? callback : status -> { };
        if (loading || ad != null) {
            return;
        }
        loading = true;
        RewardedAd.load(activity, GAD.UID_REWARD, new AdRequest.Builder().build(), new AdLoadCallback<RewardedAd>() {
            @Override
            public void onAdLoaded(RewardedAd loaded) {
                loading = false;
                ad = loaded;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loading = false;
                cb.call(ADCallback.Status.ERROR);
            }
        });
    }

    /** Shows the ready ad (REWARD when earned, then CLOSE), or answers NOT_READY and loads one. */
    public static void show(Activity activity, ADCallback callback) {
        ADCallback cb = callback != null ? callback : status -> { };
        RewardedAd ready = ad;
        if (ready == null) {
            cb.call(ADCallback.Status.NOT_READY);
            load(activity, null);
            return;
        }
        ad = null;
        ready.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                cb.call(ADCallback.Status.CLOSE);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                cb.call(ADCallback.Status.ERROR);
            }
        });
        ready.show(activity, reward -> cb.call(ADCallback.Status.REWARD));
    }
}
