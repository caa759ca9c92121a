/*
 * Needs AnalyticsTrackers initialized first, since its getInstance throws IllegalStateException
 * before that; the tests read the sent name back from the tracker.
 */
package com.selvofen.stotramsall.util;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Reports activity events to analytics through the APP tracker.
 */
public class ActivityUtils {

    // Sends a screen view named after the started activity
    public static void onActivityStart(Activity activity) {
        Tracker tracker = AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);
        // Set on the tracker rather than on the hit, so the empty ScreenViewBuilder hit sent next
        // picks the name up from there.
        tracker.setScreenName(activity.getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
