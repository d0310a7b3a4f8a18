/*
 * Counts started activities to notice when the app comes to the foreground, and shows an app-open
 * ad then if one is held in its AdSlot. init must run once with the application: it registers the
 * callbacks and starts the first load. If no ad is ready on a foreground entry, it loads one for
 * next time. After a shown ad is dismissed, it clears the showing flag and loads the next one.
 */
package org.cyrovan.google.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad each time the app comes to the foreground, when one is loaded, and keeps
 * one loading otherwise.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private final AdSlot<AppOpenAd> slot = new AdSlot<>(AppOpenAd::load);
    /**
     * True while an ad is on screen, so activity starts during it show nothing more.
     */
    private boolean showing;
    /**
     * Number of activities started but not yet stopped; 0 means the app is in the background.
     */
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
        slot.load(application, GAD.UID_SPLASH, null);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment lets only the 0-to-1 step through. For example, opening a second
        // activity sees 1 and returns. The count rises even while showing, so the matching stop
        // keeps it balanced.
        if (started++ > 0 || showing) {
            return;
        }
        AppOpenAd ad = slot.take();
        if (ad == null) {
            // AdSlot ignores this call while a load is already running.
            load();
            return;
        }
        showing = true;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                showing = false;
                // take already emptied the slot, so this load goes ahead.
                load();
            }
        });
        ad.show(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Undoes the increment from onActivityStarted.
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
