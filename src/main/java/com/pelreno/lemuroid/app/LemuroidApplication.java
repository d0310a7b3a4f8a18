package com.pelreno.lemuroid.app;

import android.app.Application;
import android.content.Context;

/**
 * The library app's Application. Java callers reach its context through
 * {@code LemuroidApplication.Companion.getContext()}, as from a Kotlin companion object.
 */
public class LemuroidApplication extends Application {

    public static final Companion Companion = new Companion();

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static final class Companion {
        private Companion() {
        }

        public Context getContext() {
            return context;
        }
    }
}
