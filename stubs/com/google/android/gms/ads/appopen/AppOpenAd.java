/* Stand-in for the ad SDK's app-open ad (not the real SDK); see MobileAds for its rules. */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;

public class AppOpenAd extends FullScreenAd {
    public static void load(Context context, String unitId, AdRequest request, AdLoadCallback<AppOpenAd> callback) {
        MobileAds.answerLoad(callback, AppOpenAd::new);
    }

    public void show(Activity activity) {
        present(activity, null);
    }
}
