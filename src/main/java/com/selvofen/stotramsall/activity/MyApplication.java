/*
 * On process start, stores itself in a static field, initializes AnalyticsTrackers and requests
 * the APP target's tracker once.
 */
package com.selvofen.stotramsall.activity;

import android.app.Application;

import com.selvofen.stotramsall.util.AnalyticsTrackers;

public class MyApplication extends Application {
    public static final String TAG = MyApplication.class.getSimpleName();
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);
    }
}
