package org.cyrovan.google.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad each time the app comes to the foreground, when one is loaded, and keeps
 * one loading otherwise.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private AppOpenAd ad;
    private boolean loading;
    private boolean showing;
    private int started;

    private AppOpenManager(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        GAD.init(application);
        AppOpenManager manager = new AppOpenManager(application);
        application.registerActivityLifecycleCallbacks(manager);
        manager.load();
    }

    private void load() {
        if (loading || ad != null) {
            return;
        }
        loading = true;
        AppOpenAd.load(application, GAD.UID_SPLASH, new AdRequest.Builder().build(), new AdLoadCallback<AppOpenAd>() {
            @Override
            public void onAdLoaded(AppOpenAd loaded) {
                loading = false;
                ad = loaded;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loading = false;
            }
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ > 0 || showing) {
            return;
        }
        AppOpenAd ready = ad;
        if (ready == null) {
            load();
            return;
        }
        ad = null;
        showing = true;
        ready.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                showing = false;
                load();
            }
        });
        ready.show(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
