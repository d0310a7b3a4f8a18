/* Stand-in for the ad SDK's interstitial ad (not the real SDK); see MobileAds for its rules. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String unitId, AdRequest request, AdLoadCallback<InterstitialAd> callback) {
        MobileAds.answerLoad(callback, InterstitialAd::new);
    }

    public void show(Activity activity) {
        present(activity, null);
    }
}
