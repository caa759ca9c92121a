/*
 * Checks the two home lists through HomeScreen's static fragments. The slokas list mixes 20 songs
 * with an ad row after every five, and the stotras list shows its text items. A tapped row opens
 * SongDescription with the full list (ad slots as nulls), the tapped position and the tab label,
 * and offline both lists drop their ad rows. It also checks the row divider's geometry by
 * recording its bounds, and checks that TextViewNormal keeps its current typeface when a font file
 * is missing.
 */
package com.selvofen.stotramsall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.selvofen.stotramsall.R;
import com.selvofen.stotramsall.customviews.TextViewNormal;
import com.selvofen.stotramsall.model.Song;
import com.selvofen.stotramsall.util.DividerItemDecoration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SongListsTest extends AppTestBase {

    private static RecyclerView list(HomeScreen home, int tab) {
        // The list is looked up inside the fragment's view, so the tab must have been created and
        // the looper idled first.
        return HomeScreen.fragments.get(tab).getView().findViewById(R.id.rlSongsInfo);
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so a
        // distant row must be scrolled to first, as position 6 is below.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imgTextIcon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void slokasListHasTheSongsWithAnAdSlotEveryFifthAndOpensTheTappedOne() {
        HomeScreen home = home();
        RecyclerView list = list(home, 0);
        // 20 songs plus 4 ad slots at positions 5, 10, 15 and 20 make 24 rows.
        assertEquals(24, list.getAdapter().getItemCount());

        View song = row(list, 0);
        assertEquals(home.getResources().getStringArray(R.array.display_songs)[0],
                ((TextView) song.findViewById(R.id.LyricTitile)).getText());
        assertEquals(R.mipmap.music_left, icon(song));
        assertEquals(View.GONE, song.findViewById(R.id.nativeAdView).getVisibility());

        View ad = row(list, 5);
        assertEquals(View.GONE, ad.findViewById(R.id.llContentView).getVisibility());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.nativeAdView).getVisibility());
        AdView banner = ad.findViewById(R.id.myadView);
        assertNotNull(banner.getAdListener());
        assertTrue(banner.isLoading());
        // Tapping an ad row starts no activity.
        ad.findViewById(R.id.llTotItem).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        list.scrollToPosition(6);
        idle();
        row(list, 6).findViewById(R.id.llTotItem).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SongDescription.class.getName(), open.getComponent().getClassName());
        assertEquals(6, open.getIntExtra("currPos", -1));
        assertEquals(SLOKAS, open.getStringExtra("tabType"));
        List<Song> songs = (List<Song>) open.getSerializableExtra("SongDesc");
        assertEquals(24, songs.size());
        for (int slot : new int[]{5, 10, 15, 20}) {
            assertNull(songs.get(slot));
        }
        // Position 6 holds song index 5 because one ad slot comes before it; the last position,
        // 23, holds song 19 (23 minus 4 slots).
        assertEquals(5, songs.get(6).getIndex());
        assertEquals(home.getResources().getStringArray(R.array.songsInfo)[19], songs.get(23).getInfo());
    }

    @Test
    public void offlineListsHaveNoAdSlots() {
        goOffline();
        HomeScreen home = home();
        // Offline the slokas list has only its 20 songs. The stotras list has 7, one fewer than
        // the 8 rows it shows online, so online it carries a single ad slot.
        assertEquals(20, list(home, 0).getAdapter().getItemCount());
        home.tabLayout.getTabAt(1).select();
        idle();
        assertEquals(7, list(home, 1).getAdapter().getItemCount());
    }

    @Test
    public void stotrasListOpensTheTappedStotramInTextMode() {
        HomeScreen home = home();
        home.tabLayout.getTabAt(1).select();
        idle();
        RecyclerView list = list(home, 1);
        assertEquals(8, list.getAdapter().getItemCount());
        View stotram = row(list, 1);
        assertEquals(home.getResources().getStringArray(R.array.song_lyrics_display)[1],
                ((TextView) stotram.findViewById(R.id.LyricTitile)).getText());
        assertEquals(R.mipmap.text_icon_new, icon(stotram));

        stotram.findViewById(R.id.llTotItem).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(STOTRAS, open.getStringExtra("tabType"));
        assertEquals(1, open.getIntExtra("currPos", -1));
        Song song = ((List<Song>) open.getSerializableExtra("SongDesc")).get(1);
        // The stotram's info is its full text from song_desc_lyrics, which is what SongDescription
        // shows.
        assertEquals(home.getResources().getStringArray(R.array.song_desc_lyrics)[1], song.getInfo());
    }

    @Test
    public void dividerIsDrawnUnderEachAttachedRowInsideThePadding() throws Exception {
        HomeScreen home = home();
        RecyclerView list = list(home, 0);
        // Unequal left and right padding checks that each side is applied separately.
        list.setPadding(7, 0, 9, 0);
        DividerItemDecoration decoration = new DividerItemDecoration(home);
        // The divider is read by reflection so its bounds can be compared with the ones the
        // decoration sets.
        Field dividerField = DividerItemDecoration.class.getDeclaredField("divider");
        dividerField.setAccessible(true);
        final Drawable divider = (Drawable) dividerField.get(decoration);
        final List<Rect> drawn = new ArrayList<>();
        // Records the divider's bounds each time it draws itself.
        Canvas recorder = new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.add(new Rect(divider.getBounds()));
            }
        };
        decoration.onDrawOver(recorder, list, new RecyclerView.State());
        assertTrue(list.getChildCount() > 1);
        // One divider per attached child, so the last row gets one too.
        assertEquals(list.getChildCount(), drawn.size());
        int height = divider.getIntrinsicHeight();
        assertTrue(height > 0);
        for (int i = 0; i < drawn.size(); i++) {
            View child = list.getChildAt(i);
            // Each divider starts just under its row, below the row's bottom margin, spans from
            // the left padding (7) to the width minus the right padding (9), and is as tall as the
            // drawable's intrinsic height.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            assertEquals(new Rect(7, top, list.getWidth() - 9, top + height), drawn.get(i));
        }
    }

    @Test
    public void textViewNormalLoadsItsFontAndKeepsTheDefaultWhenItCannot() {
        HomeScreen home = home();
        Typeface loaded = ((TextView) row(list(home, 0), 0).findViewById(R.id.LyricTitile)).getTypeface();
        assertNotNull(loaded);
        // The row title's typeface is the loaded font, not the platform default.
        assertNotEquals(Typeface.DEFAULT, loaded);

        TextViewNormal view = new TextViewNormal(home);
        Typeface before = view.getTypeface();
        // loadFont returns false for a missing asset and leaves the current typeface untouched.
        assertFalse(view.loadFont(home, "fonts/missing.ttf"));
        assertSame(before, view.getTypeface());
    }
}
