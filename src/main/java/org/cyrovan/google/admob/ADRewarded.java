package org.cyrovan.google.admob;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * The rewarded ad: one kept ready, shown once.
 */
public class ADRewarded {
    private static final AdSlot<RewardedAd> SLOT = new AdSlot<>(RewardedAd::load);

    public static boolean canShowAd() {
        return SLOT.isReady();
    }

    public static void load(Activity activity, ADCallback callback) {
        SLOT.load(activity, GAD.UID_REWARD, callback);
    }

    /** Shows the ready ad (REWARD when earned, then CLOSE), or answers NOT_READY and loads one. */
    public static void show(Activity activity, ADCallback callback) {
        ADCallback cb = callback != null ? callback : status -> { };
        RewardedAd ad = SLOT.take();
        if (ad == null) {
            cb.call(ADCallback.Status.NOT_READY);
            load(activity, null);
            return;
        }
        ad.setFullScreenContentCallback(AdSlot.reporting(cb, false));
        ad.show(activity, reward -> cb.call(ADCallback.Status.REWARD));
    }
}
