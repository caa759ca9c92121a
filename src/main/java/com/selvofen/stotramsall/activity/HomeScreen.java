/*
 * Hosts a two-page home screen: a ViewPager whose pages live in the static fragments list, and a
 * TabLayout whose tabs get custom icon-and-label views. onCreate has to run its steps in order:
 * reset the list, fill the pager, link the tabs to it, attach the selection listener, build the
 * custom tab views, then style tab 0 and record it as currentFragment. Selecting a tab moves the
 * pager, swaps tab icons and updates currentFragment, and reselecting a tab asks that fragment to
 * refresh. The floating button shares a plain-text message that ends with the package name.
 */
package com.selvofen.stotramsall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvofen.stotramsall.R;
import com.selvofen.stotramsall.fragments.BaseFragment;
import com.selvofen.stotramsall.fragments.LyricsFragment;
import com.selvofen.stotramsall.fragments.SongsFragment;
import com.selvofen.stotramsall.util.ActivityUtils;
import com.selvofen.stotramsall.util.AppTheme;

import java.util.ArrayList;
import java.util.List;

public class HomeScreen extends BaseActivity implements View.OnClickListener {
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Static, so it outlives a single activity instance; onCreate replaces it with a new list
     * before the pager is filled, so pages from an earlier instance are not counted again.
     */
    public static List<Fragment> fragments;
    /**
     * Page fragment of the selected tab, set in onCreate and on each tab selection, and refreshed
     * when that tab is reselected.
     */
    public BaseFragment currentFragment;

    private void setupViewPager(ViewPager viewPager) {
        // The adapter keeps only titles itself; its pages come from the static fragments list, so
        // the order of the addFragment calls below fixes the page indices.
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // After a restart the pager reattaches the fragments restored under its tags and does not
        // call getItem, so those are the ones kept here.
        Fragment songs = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        Fragment lyrics = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        // Page 0 must be the songs fragment and page 1 the lyrics fragment, matching the ":0" and
        // ":1" tags above and the positions handled in createTabView and the style methods.
        adapter.addFragment(songs != null ? songs : new SongsFragment(), "శ్లొకములు");
        adapter.addFragment(lyrics != null ? lyrics : new LyricsFragment(), "స్తోత్రములు");
        viewPager.setAdapter(adapter);
    }

    private void createTabView(int position) {
        // Inflated without a parent; the view is then handed to the tab, which lays it out.
        View tab = LayoutInflater.from(HomeScreen.this).inflate(R.layout.custom_tab, null);
        ImageView imageView = (ImageView) tab.findViewById(R.id.tab_icon);
        TextView textView = (TextView) tab.findViewById(R.id.tab_text);
        textView.setTextColor(getResources().getColor(R.color.white));
        // Every tab starts with its normal icon; only positions 0 and 1 get an icon and label, and
        // any other position keeps just the white text colour.
        switch (position) {
            case 0:
                imageView.setImageResource(R.mipmap.songs_icon_normal);
                textView.setText("శ్లొకములు");
                break;
            case 1:
                imageView.setImageResource(R.mipmap.song_lytrics);
                textView.setText("స్తోత్రములు");
                break;
        }
        // getTabAt returns a tab only for positions the TabLayout already has, so this must run
        // after setupWithViewPager.
        tabLayout.getTabAt(position).setCustomView(tab);
    }

    /**
     * Swaps in the highlighted icon for the tab at pos; the text stays white, so only the icon
     * shows the selection. Relies on createTabView having set the custom view.
     */
    private void setSelectedTabStyle(int pos) {
        View selectedTab = tabLayout.getTabAt(pos).getCustomView();
        ImageView selectedImageView = (ImageView) selectedTab.findViewById(R.id.tab_icon);
        TextView selectedTabText = (TextView) selectedTab.findViewById(R.id.tab_text);
        selectedTabText.setTextColor(getResources().getColor(R.color.white));
        switch (pos) {
            case 0:
                selectedImageView.setImageResource(R.mipmap.songs_icon);
                break;
            case 1:
                selectedImageView.setImageResource(R.mipmap.song_playlist_selection);
                break;
        }
    }

    /**
     * Reverse of setSelectedTabStyle: restores the normal icon that createTabView set for pos.
     */
    private void setUnselectedTabStyle(int pos) {
        View selectedTab = tabLayout.getTabAt(pos).getCustomView();
        ImageView selectedImageView = (ImageView) selectedTab.findViewById(R.id.tab_icon);
        TextView selectedTabText = (TextView) selectedTab.findViewById(R.id.tab_text);
        selectedTabText.setTextColor(getResources().getColor(R.color.white));
        switch (pos) {
            case 0:
                selectedImageView.setImageResource(R.mipmap.songs_icon_normal);
                break;
            case 1:
                selectedImageView.setImageResource(R.mipmap.song_lytrics);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the floating action button is handled; clicks on other views do nothing.
            case R.id.fab:
                final Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                String msgText = getString(R.string.sharetext);
                // The package name is appended with no separator, so any spacing must come from
                // the sharetext resource.
                shareIntent.putExtra(Intent.EXTRA_TEXT, msgText + getPackageName());
                shareIntent.setType("text/plain");
                // Starts whatever app handles a plain-text ACTION_SEND.
                startActivity(shareIntent);
                break;
        }
    }

    /**
     * Reads its pages from the outer activity's static fragments list, so getCount equals the
     * number of addFragment calls made since onCreate reset that list.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public List<String> titles = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_title));
        setSupportActionBar(toolbar);

        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.pagerInfo);
        tabLayout = (TabLayout) findViewById(R.id.tabsLayout);
        fragments = new ArrayList<>();
        setupViewPager(viewPager);
        // Creates one tab per adapter page and selects the pager's current item, so the adapter
        // must be set before this call.
        tabLayout.setupWithViewPager(viewPager);
        // Color.parseColor throws IllegalArgumentException if AppTheme.primaryColor is not a
        // colour string it accepts.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppTheme.primaryColor));
        // Attached after setupWithViewPager, so this listener does not see the initial selection
        // of tab 0; the end of onCreate handles that case.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView();
                // Keeps the pager in step when the user taps a tab.
                viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
                //remember the fragment of the selected tab
                currentFragment = (BaseFragment) fragments.get(tabLayout.getSelectedTabPosition());
                HomeScreen.this.setSelectedTabStyle(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView();
                HomeScreen.this.setUnselectedTabStyle(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the tab that is already selected asks its fragment to refreshData.
                currentFragment.refreshData();
            }
        });
        //Fill tabs
        for (int i = 0; i < AppTheme.spanCount; i++) {
            // Each index gets its custom view here, and this must come before setSelectedTabStyle,
            // which reads that view back.
            createTabView(i);
        }
        //by default 1st tab is selected choose corrsponding style
        setSelectedTabStyle(0);
        //set the fragment to current
        currentFragment = (BaseFragment) fragments.get(tabLayout.getSelectedTabPosition());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu resource, so no items are added here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // action_settings is reported as handled with no further action; any other item goes to
        // the superclass.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so ActivityUtils is told each time the screen
        // becomes visible.
        ActivityUtils.onActivityStart(this);
    }
}
