/*
 * Checks HomeScreen's chrome. This covers the toolbar title, the two custom tabs with their label,
 * text colour and an icon that switches between its selected and normal resource, and the pager
 * and current fragment following tab selection. It also covers the static fragment list surviving
 * recreation, the share button's intent, and the screen name reported to analytics on start.
 */
package com.selvofen.stotramsall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvofen.stotramsall.R;
import com.selvofen.stotramsall.util.AnalyticsTrackers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeScreenTest extends AppTestBase {

    private static int icon(TabLayout.Tab tab) {
        // getCreatedFromResId tells which resource the icon was loaded from, so the test compares
        // resource ids rather than images.
        return shadowOf(((ImageView) tab.getCustomView().findViewById(R.id.tab_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeShowsTitleAndTwoTabsAndSelectingTurnsThePage() {
        HomeScreen home = home();
        assertEquals(home.getString(R.string.app_title), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = home.findViewById(R.id.tabsLayout);
        assertEquals(2, tabs.getTabCount());
        TextView first = tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_text);
        assertEquals(SLOKAS, first.getText());
        assertEquals(Color.WHITE, first.getCurrentTextColor());
        assertEquals(STOTRAS, ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_text)).getText());
        assertEquals(R.mipmap.songs_icon, icon(tabs.getTabAt(0)));
        assertEquals(R.mipmap.song_lytrics, icon(tabs.getTabAt(1)));

        // Selecting tab 1 must move the pager, switch both tabs' icons to their other state and
        // make fragment 1 current.
        tabs.getTabAt(1).select();
        assertEquals(1, home.viewPager.getCurrentItem());
        assertEquals(R.mipmap.songs_icon_normal, icon(tabs.getTabAt(0)));
        assertEquals(R.mipmap.song_playlist_selection, icon(tabs.getTabAt(1)));
        // fragments is a static list shared by every HomeScreen instance, so identity is checked
        // against it.
        assertSame(HomeScreen.fragments.get(1), home.currentFragment);
    }

    @Test
    public void afterARestartTheTabsKeepTheFragmentsOnScreen() {
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
        // recreate builds a new HomeScreen instance; afterwards the static fragments must still be
        // attached and the first one must be current.
        controller.recreate();
        idle();
        assertTrue(HomeScreen.fragments.get(0).isAdded());
        assertTrue(HomeScreen.fragments.get(1).isAdded());
        assertSame(HomeScreen.fragments.get(0), controller.get().currentFragment);
    }

    @Test
    public void fabSharesTheApp() {
        HomeScreen home = home();
        home.findViewById(R.id.fab).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the share message followed directly by the package name, with no
        // separator.
        assertEquals(home.getString(R.string.sharetext) + home.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void homeStartReportsItsScreen() {
        home();
        // &cd holds the screen name the tracker sends, here HomeScreen's simple class name.
        assertEquals("HomeScreen", AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP).get("&cd"));
    }
}
