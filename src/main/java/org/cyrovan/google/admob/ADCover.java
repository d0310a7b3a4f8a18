package org.cyrovan.google.admob;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * The full-screen (interstitial) ad: one kept ready, shown once.
 */
public class ADCover {
    private static final AdSlot<InterstitialAd> SLOT = new AdSlot<>(InterstitialAd::load);

    public static boolean hasAD() {
        return SLOT.isReady();
    }

    public static void load(Activity activity, ADCallback callback) {
        SLOT.load(activity, GAD.UID_COVER, callback);
    }

    /** Shows the ready ad (SHOWED, then CLOSE), or answers NOT_READY and loads one. */
    public static void show(Activity activity, ADCallback callback) {
        ADCallback cb = callback != null ? callback : status -> { };
        InterstitialAd ad = SLOT.take();
        if (ad == null) {
            cb.call(ADCallback.Status.NOT_READY);
            load(activity, null);
            return;
        }
        ad.setFullScreenContentCallback(AdSlot.reporting(cb, true));
        ad.show(activity);
    }
}
