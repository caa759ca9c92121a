/*
 * Drives SongDescription, the detail screen opened from a list row, in both of its modes: slokas
 * play their raw audio through a MediaPlayer, and stotras show text only. Every raw resource is
 * registered with ShadowMediaPlayer as a 60-second track, so players prepare and report positions
 * without real audio. Screens are opened through tapRow, so they get the exact intent a tab
 * fragment sends, and controller keeps the last one so its lifecycle can be driven later. click
 * idles the looper after each tap, so posted player and UI work has run before anything is
 * asserted.
 */
package com.selvofen.stotramsall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.selvofen.stotramsall.R;
import com.selvofen.stotramsall.model.Song;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class SongDescriptionTest extends AppTestBase {
    /**
     * Length in ms given to every registered track, and the value a forward seek is clamped to.
     */
    private static final int DURATION = 60000;

    /**
     * Set by open and used by tests that drive the screen's lifecycle afterwards; it is not set
     * for screens built directly from an intent.
     */
    private ActivityController<SongDescription> controller;

    @Before
    public void registerRawAudio() throws Exception {
        // Walks every field of R.raw by reflection, so new audio files are covered without listing
        // them.
        for (Field raw : R.raw.class.getFields()) {
            // Registers a 60 s duration and a 0 ms preparation delay for the resource URI.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source(raw.getInt(null))),
                    new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        }
    }

    private String source(int rawId) {
        // assertPlaying compares the player's data source with this exact URI form.
        return "android.resource://" + context.getPackageName() + "/" + rawId;
    }

    /** Opens the song screen with the intent that the tab's fragment sends for the row. */
    private SongDescription open(int tab, int position) {
        // home() builds a HomeScreen whose posted work has run, so the tab fragment exists before
        // its row is tapped.
        Intent intent = tapRow(home(), tab, position);
        controller = Robolectric.buildActivity(SongDescription.class, intent).setup();
        idle();
        return controller.get();
    }

    private static void click(SongDescription screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private static int playIcon(SongDescription screen) {
        // Gives the resource the play button's drawable came from: btn_pause while playing,
        // btn_play while paused.
        return shadowOf(screen.playButton.getDrawable()).getCreatedFromResId();
    }

    private void assertPlaying(SongDescription screen, int rawId) {
        // Shadow.extract reaches the player's shadow to read which data source it was given.
        ShadowMediaPlayer player = Shadow.extract(screen.mediaPlayer);
        assertEquals(DataSource.toDataSource(source(rawId)), player.getDataSource());
        assertTrue(screen.mediaPlayer.isPlaying());
    }

    @Test
    public void slokaOpensPlayingItsOwnAudio() {
        // Row 4 is the fifth sloka. No ad slot comes before index 5, so the list index equals the
        // song index and titles[4] and songsInfo[4] apply.
        SongDescription screen = open(0, 4);
        String[] titles = screen.getResources().getStringArray(R.array.song_display_title);
        assertEquals(titles[4], screen.titleView.getText());
        assertEquals(screen.getResources().getStringArray(R.array.songsInfo)[4], screen.lyricsView.getText());
        assertPlaying(screen, R.raw.trinudam);
        assertEquals(R.drawable.btn_pause, playIcon(screen));
        assertEquals(View.VISIBLE, screen.bottomBar.getVisibility());

        // Play toggles: one tap pauses and shows btn_play, and the next resumes and shows
        // btn_pause.
        click(screen, R.id.btnPlay);
        assertFalse(screen.mediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_play, playIcon(screen));
        click(screen, R.id.btnPlay);
        assertTrue(screen.mediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_pause, playIcon(screen));
    }

    @Test
    public void forwardAndBackSeekFiveSecondsWithinTheTrack() {
        SongDescription screen = open(0, 0);
        MediaPlayer player = screen.mediaPlayer;
        // While paused, the position changes only through the seeks below, so exact values can be
        // asserted.
        click(screen, R.id.btnPlay);
        player.seekTo(10000);
        idle();
        // Forward adds 5000 ms, so 10000 becomes 15000, and backward takes it back to 10000.
        click(screen, R.id.btnForward);
        assertEquals(15000, player.getCurrentPosition());
        click(screen, R.id.btnBackward);
        assertEquals(10000, player.getCurrentPosition());
        player.seekTo(DURATION - 2000);
        idle();
        // From 58000, adding 5000 would pass the end, so the position is clamped to DURATION
        // (60000).
        click(screen, R.id.btnForward);
        assertEquals(DURATION, player.getCurrentPosition());
        player.seekTo(3000);
        idle();
        // From 3000, subtracting 5000 would go below zero, so the position is clamped to 0.
        click(screen, R.id.btnBackward);
        assertEquals(0, player.getCurrentPosition());
    }

    @Test
    public void nextAndPreviousSkipAdSlotsAndHideTheArrowsAtTheEnds() {
        SongDescription screen = open(0, 4);
        MediaPlayer first = screen.mediaPlayer;
        // Index 5 after 4 is an ad slot (null), so next lands on 6; previous skips the slot the
        // same way going back.
        click(screen, R.id.btnNextSong);
        assertEquals(6, screen.currentIndex);
        // The old player must stop when the track changes, and the new one plays the song at index
        // 6.
        assertFalse(first.isPlaying());
        assertPlaying(screen, R.raw.prabum);
        click(screen, R.id.imgPreviousSong);
        assertEquals(4, screen.currentIndex);
        assertPlaying(screen, R.raw.trinudam);
        // imgSongNext and btnNextSong, like imgPreviousSong and btnPrevSong, make the same move.
        click(screen, R.id.imgSongNext);
        assertEquals(6, screen.currentIndex);
        click(screen, R.id.btnPrevSong);
        assertEquals(4, screen.currentIndex);

        // Four more taps back from 4 go to 3, 2, 1 and 0. At the first item the previous arrow is
        // INVISIBLE, so it keeps its space.
        for (int i = 0; i < 4; i++) {
            click(screen, R.id.btnPrevSong);
        }
        assertEquals(0, screen.currentIndex);
        assertEquals(View.INVISIBLE, screen.prevImage.getVisibility());
        assertPlaying(screen, R.raw.suryaastakm);

        // The list has 24 items with nulls at 5, 10, 15 and 20, which leaves 20 songs; going from
        // the first (0) to the last (23) takes 19 steps, and each landing index must hold a song.
        for (int i = 0; i < 19; i++) {
            click(screen, R.id.imgSongNext);
            assertTrue(screen.songs.get(screen.currentIndex) != null);
        }
        assertEquals(23, screen.currentIndex);
        // At the last index the next arrow is hidden and the previous one is shown again.
        assertEquals(View.INVISIBLE, screen.nextImage.getVisibility());
        assertEquals(View.VISIBLE, screen.prevImage.getVisibility());
        assertPlaying(screen, R.raw.nav_graha_stotram);
    }

    @Test
    public void aCompletedTrackPlaysTheNextOne() {
        SongDescription screen = open(0, 0);
        MediaPlayer first = screen.mediaPlayer;
        // Firing completion on the first player moves to index 1 with a new player, and the old
        // one is released (state END).
        shadowOf(first).invokeCompletionListener();
        assertEquals(1, screen.currentIndex);
        assertNotSame(first, screen.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertPlaying(screen, R.raw.ganesh);
    }

    @Test
    public void stotramShowsTextOnlyAndPagesWithTheArrows() {
        // Tab 1 items use the stotra arrays and get no player: mediaPlayer stays null and the
        // audio bar is GONE.
        SongDescription screen = open(1, 0);
        String[] titles = screen.getResources().getStringArray(R.array.song_lyrics_tiles);
        assertEquals(titles[0], screen.titleView.getText());
        assertEquals(screen.getResources().getStringArray(R.array.song_desc_lyrics)[0], screen.lyricsView.getText());
        assertNull(screen.mediaPlayer);
        assertEquals(View.GONE, screen.bottomBar.getVisibility());
        click(screen, R.id.imgSongNext);
        assertEquals(titles[1], screen.titleView.getText());
        assertNull(screen.mediaPlayer);
        click(screen, R.id.imgPreviousSong);
        assertEquals(titles[0], screen.titleView.getText());
    }

    @Test
    public void nextStopsAtAnAdSlotThatEndsTheList() {
        // The list is five songs and then a trailing null slot, so from position 4 the only item
        // ahead is the slot and the next arrow must end up hidden. The STOTRAS tab type keeps the
        // screen in text mode, so these empty songs need no audio.
        ArrayList<Song> songs = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            songs.add(new Song());
        }
        songs.add(null);
        Intent intent = new Intent(context, SongDescription.class).putExtra("SongDesc", songs)
                .putExtra("currPos", 4).putExtra("tabType", STOTRAS);
        SongDescription screen = Robolectric.buildActivity(SongDescription.class, intent).setup().get();
        click(screen, R.id.imgSongNext);
        assertEquals(View.INVISIBLE, screen.nextImage.getVisibility());
    }

    @Test
    public void textSizeGrowsAndShrinksOnePixelATapWithinBounds() {
        SongDescription screen = open(1, 0);
        TextView text = screen.lyricsView;
        // getTextSize is in px; dividing by density gives the dp bounds the screen keeps to.
        float density = screen.getResources().getDisplayMetrics().density;
        float start = text.getTextSize();
        click(screen, R.id.lblPlus);
        // Each tap changes the size by exactly 1 px.
        assertEquals(start + 1, text.getTextSize(), 0.01);
        click(screen, R.id.lblMinus);
        assertEquals(start, text.getTextSize(), 0.01);
        // A hundred taps are enough to reach the cap.
        for (int i = 0; i < 100; i++) {
            click(screen, R.id.lblPlus);
        }
        float largest = text.getTextSize() / density;
        // The largest size is above 30 dp by at most one pixel, so growing stops only once the
        // size has passed 30 dp.
        assertTrue(largest > 30 && largest <= 30 + 1 / density);
        for (int i = 0; i < 100; i++) {
            click(screen, R.id.lblMinus);
        }
        float smallest = text.getTextSize() / density;
        // Shrinking mirrors this: it stops once the size is below 20 dp, at most one pixel under.
        assertTrue(smallest < 20 && smallest >= 20 - 1 / density);
    }

    @Test
    public void toolbarShareSendsTheShownText() {
        SongDescription screen = open(1, 2);
        click(screen, R.id.toolbar_share);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the share message, the package name, one space, and then the lyrics
        // on screen.
        assertEquals(screen.getString(R.string.sharetext) + screen.getPackageName() + " "
                + screen.lyricsView.getText(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void callsPauseAndIdleResumesOnlyWhatACallPaused() {
        SongDescription screen = open(0, 0);
        TelephonyManager telephony = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing pauses playback and shows btn_play, and going back to idle resumes it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(screen.mediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_play, playIcon(screen));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(screen.mediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_pause, playIcon(screen));
        // OFFHOOK pauses the same way as ringing.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(screen.mediaPlayer.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(screen.mediaPlayer.isPlaying());

        // Here the user paused first, so the call ending must not restart playback: only a pause
        // caused by a call is undone.
        click(screen, R.id.btnPlay);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(screen.mediaPlayer.isPlaying());
    }

    @Test
    public void onlineUpFinishesWhenTheInterstitialFailsToLoad() {
        SongDescription screen = open(0, 0);
        MediaPlayer player = screen.mediaPlayer;
        // android.R.id.home is the toolbar's Up item; online, Up waits for the interstitial ad.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // A failed ad load also ends the screen: it finishes and playback stops.
        screen.interstitialAd.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        assertTrue(screen.isFinishing());
        assertFalse(player.isPlaying());
    }

    @Test
    public void onlineUpWaitsForTheInterstitialToCloseThenStopsAndFinishes() {
        SongDescription screen = open(0, 0);
        // Online, the banner is visible and has started loading by the time the screen opens.
        assertEquals(View.VISIBLE, screen.adView.getVisibility());
        assertTrue(screen.adView.isLoading());
        MediaPlayer player = screen.mediaPlayer;
        // Up is consumed (returns true), but finishing waits and the track keeps playing until the
        // ad closes.
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertFalse(screen.isFinishing());
        assertTrue(player.isPlaying());
        screen.interstitialAd.getAdListener().onAdClosed();
        assertTrue(screen.isFinishing());
        assertFalse(player.isPlaying());
        // Once the ad closes, the player is stopped and the field is cleared to null.
        assertNull(screen.mediaPlayer);
    }

    @Test
    public void offlineHidesTheBannerAndUpStopsAndFinishesAtOnce() {
        // Must come before open so the list and the screen are built offline, which leaves the
        // banner GONE and never loading.
        goOffline();
        SongDescription screen = open(0, 0);
        assertEquals(View.GONE, screen.adView.getVisibility());
        assertFalse(screen.adView.isLoading());
        MediaPlayer player = screen.mediaPlayer;
        // Offline there is no interstitial to wait for, so Up finishes and stops playback at once.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
        assertFalse(player.isPlaying());
    }

    @Test
    public void offlineBackReleasesAPausedPlayerAndDestroyStopsListeningToCalls() {
        goOffline();
        SongDescription screen = open(0, 0);
        MediaPlayer player = screen.mediaPlayer;
        // Pausing first shows that back releases the player (END) even when it is not playing.
        click(screen, R.id.btnPlay);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        TelephonyManager telephony = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
        // Under Robolectric, finishing does not run the remaining lifecycle, so the controller
        // drives destroy to check that the call listener is removed.
        controller.pause().stop().destroy();
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(telephony).getEventFlags());
    }
}
