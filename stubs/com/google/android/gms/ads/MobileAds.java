/*
 * Stand-in for the mobile ad SDK (not the real SDK): no network, no ads. Every load answers
 * "no fill" unless a test's own call to setFill(true) lets loads succeed; a shown full-screen ad
 * reports shown, earned (rewarded ads) and dismissed at once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.function.Supplier;

public class MobileAds {
    public static final int ERROR_CODE_NO_FILL = 3;

    private static volatile boolean fill;
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        MAIN.post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    /** For tests only: whether later loads get an ad. */
    public static void setFill(boolean hasFill) {
        fill = hasFill;
    }

    /** Answers a load on the main thread: an ad when there is fill, else "no fill". */
    public static <T> void answerLoad(AdLoadCallback<T> callback, Supplier<T> ad) {
        boolean filled = fill;
        MAIN.post(() -> {
            if (filled) {
                callback.onAdLoaded(ad.get());
            } else {
                callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }
}
