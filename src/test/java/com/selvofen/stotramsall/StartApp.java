/*
 * Prints what it finds rather than asserting it, and follows the same path a user takes. It
 * resolves the launcher activity from the package manager's launch intent and the next screen from
 * the intent the splash started, so it names no activity class itself. Each activity is built with
 * setup(), which runs it through create, start and resume.
 */
package com.selvofen.stotramsall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host (README): Robolectric makes MyApplication from the manifest and
 * launches the launcher activity; its 5 s run out on Robolectric's clock, and what the opened
 * home screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // getLaunchIntentForPackage returns null when the package declares no launcher activity,
        // and the next line would then throw a NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launcher activity: " + splash.getClass().getSimpleName());
        // The splash starts nothing until its timer fires on the main looper. Idling the paused
        // clock for five seconds runs that timer, and getNextStartedActivity would be null before
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs the work the home screen posted during setup, so the rows read below exist.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Opened: " + home.getClass().getSimpleName());
        System.out.println("Toolbar: " + ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = home.findViewById(R.id.tabsLayout);
        // Each tab's label is read from its custom view, so a tab without one would throw here.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + i + ": "
                    + ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text)).getText()
                    + (tabs.getSelectedTabPosition() == i ? " (selected)" : ""));
        }
        RecyclerView list = home.findViewById(R.id.rlSongsInfo);
        // Only rows that are laid out are children, so this prints the visible rows and not every
        // adapter item. A row whose title is not shown, because the ad row hides its content,
        // prints [ad].
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.LyricTitile);
            System.out.println("Row " + i + ": " + (row.isShown() ? row.getText() : "[ad]"));
        }
    }
}
