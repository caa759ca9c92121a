/*
 * Shared fixture for the activity tests. Its helpers drive the main looper, take the network away,
 * build a HomeScreen whose posted work has run, and reproduce a row tap through a tab fragment, so
 * subclasses reach SongDescription the same way a user does.
 */
package com.selvofen.stotramsall.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.selvofen.stotramsall.R;
import com.selvofen.stotramsall.fragments.BaseFragment;
import com.selvofen.stotramsall.util.AnalyticsTrackers;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric keeps the app's statics between tests and makes a new MyApplication for each, whose
 * onCreate initializes AnalyticsTrackers once: each test puts it back to its unset state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String SLOKAS = "శ్లొకములు";
    static final String STOTRAS = "స్తోత్రములు";

    /**
     * The application Robolectric made for the current test; goOffline and the subclasses use it
     * for system services and the package name.
     */
    final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetAnalytics() throws Exception {
        // Reached by reflection. Nulling the field makes getInstance throw until initialize runs
        // again, which the next test's MyApplication does.
        Field instance = AnalyticsTrackers.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void goOffline() {
        // With no active network, NetworkUtils.isConnected returns false, so screens built
        // afterwards take their offline path; call this before building them.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static HomeScreen home() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        idle();
        return home;
    }

    /** The intent that the tab's fragment starts when its row at position is tapped. */
    static Intent tapRow(HomeScreen home, int tab, int position) {
        // Only the view's id is set, and it is the same row container id that SongListsTest clicks
        // to open a song.
        View row = new View(home);
        row.setId(R.id.llTotItem);
        ((BaseFragment) HomeScreen.fragments.get(tab)).onItemClick(row, position);
        // Null if the tap started nothing, as for an ad slot.
        return shadowOf(home).getNextStartedActivity();
    }
}
