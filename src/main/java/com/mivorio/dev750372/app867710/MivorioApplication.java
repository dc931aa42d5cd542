package com.mivorio.dev750372.app867710;

import android.app.Application;

/**
 * The app's Application; code that has no Context of its own reaches the app through
 * getInstance().
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
