package org.cyrovan.google.admob;

import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * One kind of full-screen ad: one load at a time, one ad kept ready and taken when it is shown.
 */
final class AdSlot<T> {
    interface Loader<T> {
        void load(Context context, String unitId, AdRequest request, AdLoadCallback<T> callback);
    }

    private final Loader<T> loader;
    private T ready;
    private boolean loading;

    AdSlot(Loader<T> loader) {
        this.loader = loader;
    }

    boolean isReady() {
        return ready != null;
    }

    /** Loads an ad unless one is ready or loading; a failed load answers ERROR to callback, if any. */
    void load(Context context, String unitId, ADCallback callback) {
        if (loading || ready != null) {
            return;
        }
        loading = true;
        loader.load(context, unitId, new AdRequest.Builder().build(), new AdLoadCallback<T>() {
            @Override
            public void onAdLoaded(T ad) {
                loading = false;
                ready = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loading = false;
                if (callback != null) {
                    callback.call(ADCallback.Status.ERROR);
                }
            }
        });
    }

    /** The ready ad, no longer kept, or null. */
    T take() {
        T ad = ready;
        ready = null;
        return ad;
    }

    /** Reports a shown ad through callback: SHOWED (when asked for), CLOSE, or ERROR. */
    static FullScreenContentCallback reporting(ADCallback callback, boolean reportShowed) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                if (reportShowed) {
                    callback.call(ADCallback.Status.SHOWED);
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                callback.call(ADCallback.Status.CLOSE);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                callback.call(ADCallback.Status.ERROR);
            }
        };
    }
}
