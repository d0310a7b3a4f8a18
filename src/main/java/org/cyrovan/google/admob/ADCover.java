package org.cyrovan.google.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * The full-screen (interstitial) ad: one kept ready, shown once.
 */
public class ADCover {
    private static InterstitialAd ad;
    private static boolean loading;

    public static boolean hasAD() {
        return ad != null;
    }

    public static void load(Activity activity, ADCallback callback) {
        ADCallback cb = callback != null ? callback : status -> { };
        if (loading || ad != null) {
            return;
        }
        loading = true;
        InterstitialAd.load(activity, GAD.UID_COVER, new AdRequest.Builder().build(), new AdLoadCallback<InterstitialAd>() {
            @Override
            public void onAdLoaded(InterstitialAd loaded) {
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

    /** Shows the ready ad (SHOWED, then CLOSE), or answers NOT_READY and loads one. */
    public static void show(Activity activity, ADCallback callback) {
        ADCallback cb = callback != null ? callback : status -> { };
        InterstitialAd ready = ad;
        if (ready == null) {
            cb.call(ADCallback.Status.NOT_READY);
            load(activity, null);
            return;
        }
        ad = null;
        ready.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                cb.call(ADCallback.Status.SHOWED);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                cb.call(ADCallback.Status.CLOSE);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                cb.call(ADCallback.Status.ERROR);
            }
        });
        ready.show(activity);
    }
}
