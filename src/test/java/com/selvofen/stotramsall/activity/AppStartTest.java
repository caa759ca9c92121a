/*
 * Checks app start-up: that the application class sets up the APP tracker, that AnalyticsTrackers
 * is a singleton that can be initialized only once, and that the splash hands over to HomeScreen
 * after exactly five seconds. The countdown depends on the splash staying in the foreground. Time
 * moves only through Robolectric's paused main looper, so the 4900/100 ms split pins the delay to
 * the 5000 ms boundary.
 */
package com.selvofen.stotramsall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.selvofen.stotramsall.R;
import com.selvofen.stotramsall.util.AnalyticsTrackers;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AppStartTest extends AppTestBase {

    @Test
    public void appStartCreatesTheAppTrackerFromGlobalTracker() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Tracker tracker = AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);
        // &tid holds the tracker's tracking id, so this checks which configuration built the
        // tracker.
        assertEquals("UA-00000000-0", tracker.get("&tid"));
        // A repeated lookup must return the cached tracker, not build a second one.
        assertSame(tracker, AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP));
    }

    @Test
    public void trackersAreRefusedBeforeInitializeAndInitializeOnlyOnce() throws Exception {
        // MyApplication has already initialized AnalyticsTrackers for this test, so the singleton
        // is cleared first to reach the unset state.
        resetAnalytics();
        try {
            AnalyticsTrackers.getInstance();
            fail("getInstance before initialize");
        } catch (IllegalStateException expected) {
        }
        AnalyticsTrackers.initialize(context);
        AnalyticsTrackers first = AnalyticsTrackers.getInstance();
        try {
            // A second initialize is refused rather than replacing the instance, and the
            // assertSame below confirms the instance is unchanged.
            AnalyticsTrackers.initialize(context);
            fail("second initialize");
        } catch (IllegalStateException expected) {
        }
        assertSame(first, AnalyticsTrackers.getInstance());
    }

    @Test
    public void splashOpensHomeAfterFiveSeconds() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash's content is expected to be a single TextView that shows the app title.
        View shown = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(splash.getString(R.string.app_title), ((TextView) shown).getText());
        // At 4900 ms nothing has started yet; the next 100 ms crosses the 5000 ms mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        assertEquals(HomeScreen.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashEarlyCancelsAndComingBackRestartsTheTimer() {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        // The activity is paused and stopped three seconds in, then ten more seconds pass with
        // nothing started, so leaving the splash cancels the pending launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // Coming back starts a fresh five-second countdown instead of the 2 s that were left: 4 s
        // after resume the splash is still open, and at 5 s it finishes.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(controller.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(controller.get().isFinishing());
    }
}
