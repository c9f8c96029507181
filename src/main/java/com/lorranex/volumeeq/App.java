/*
 * Keeps the application context in a static field from onCreate on, so code without a context of
 * its own can reach it.
 */
package com.lorranex.volumeeq;

import android.app.Application;
import android.content.Context;

/**
 * Application class; keeps the application context for classes that have none of their own, such
 * as the song manager.
 */
public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
