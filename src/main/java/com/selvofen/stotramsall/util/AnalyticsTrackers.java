package com.selvofen.stotramsall.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.selvofen.stotramsall.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to access Google Analytics trackers
 * throughout the application. Ensures only
 * one instance of each tracker
 */
public class AnalyticsTrackers {


        /**
         * Represents the Google Analytics
         * trackers available for this app
         */
        public enum Target
{
        APP,

    }

    /**
     * Created once by initialize(); getInstance() throws until then.
     */
    private static AnalyticsTrackers instance;

    // Creates the single instance; must be called only once
    public static synchronized void initialize(Context context)
    {
        // A second call throws instead of replacing the existing trackers.
        if (instance != null)
        {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance()
    {
        if (instance == null)
        {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

    private final Map<Target, Tracker> trackers = new HashMap<Target, Tracker>();
    private final Context context;

    private AnalyticsTrackers(Context context)
    {
        // Holds the application context so no activity is kept alive by this singleton.
        this.context = context.getApplicationContext();
    }

    /**
     * Creates trackers lazily and caches one per target; synchronized so concurrent callers share
     * one instance.
     */
    public synchronized Tracker getTracker(Target target)
    {
        if (!trackers.containsKey(target))
        {

            switch (target)
            {
                case APP:
                    /* Create a new instance of our tracker */
                    Tracker tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
                    trackers.put(target, tracker);
                    break;
                // Guards against enum values added without a matching case.
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }
        return trackers.get(target);
    }

}
