/*
 * Shows the title and text of one song from a list passed in the launching intent, and for every
 * tab type except one fixed string it plays that song's raw audio through a single MediaPlayer
 * held in the mediaPlayer field. onCreate reads the list, start position and tab type, wires each
 * control to onClick, starts the first track and begins loading an interstitial ad. Next and
 * previous controls, and a finished track, move currentIndex through playNext and playPrevious,
 * which hand the new entry to showSong to release the old player and start a new one. A
 * phone-state listener pauses playback during calls and resumes only what it paused. Back and the
 * toolbar's up button both leave through finishWithAd.
 */
package com.selvofen.stotramsall.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.selvofen.stotramsall.R;
import com.selvofen.stotramsall.model.Song;
import com.selvofen.stotramsall.util.NetworkUtils;

import java.util.List;

public class SongDescription extends BaseActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener {

    TextView lyricsView;
    TextView titleView;
    ImageView shareButton;
    ImageButton forwardButton;
    ImageButton backwardButton;
    ImageButton playButton;
    MediaPlayer mediaPlayer;
    AdView adView;
    /**
     * Entries may be null: playNext and playPrevious test for null at positions that are multiples
     * of 5, and showSong skips a null song's text and audio.
     */
    List<Song> songs;
    LinearLayout bottomBar;
    TextView increaseTextButton;
    TextView decreaseTextButton;
    ImageButton nextButton;
    ImageButton prevButton;
    /**
     * Position in songs of the entry on screen; it is set from the currPos extra and moved only by
     * playNext and playPrevious.
     */
    int currentIndex;
    InterstitialAd interstitialAd;
    ImageView nextImage;
    ImageView prevImage;
    /**
     * Compared with two fixed strings: one turns audio off entirely, and the other is the only
     * type that shows the bottom bar.
     */
    String tabType;
    /**
     * Set only when the call listener pauses a playing track, so returning to idle resumes that
     * track and leaves one the user paused alone.
     */
    public boolean pausedByCall;
    /**
     * Seek step for the forward and backward buttons: 5 * 1000 = 5000 ms.
     */
    private int forwardStepMs = 5 * 1000;
    private int backwardStepMs = 5 * 1000;

    /**
     * Replaces the screen text with the given song and, unless tabType is the audio-free string,
     * swaps in a new player and starts it. The arrow checks at the end run even for a null song
     * and can only hide arrows; playNext and playPrevious are what make them visible again.
     */
    private void showSong(Song selectedSong) {
        if (selectedSong != null) {
            titleView.setText(selectedSong.getTitle());
            lyricsView.setText(selectedSong.getInfo());
            if (!"\u0c38\u0c4d\u0c24\u0c4b\u0c24\u0c4d\u0c30\u0c2e\u0c41\u0c32\u0c41".equals(tabType)) {
                // Releases a player that is still held, such as one whose track has just completed.
                stopPlayback();
                // The song's own index, not its list position, selects the audio file.
                mediaPlayer = MediaPlayer.create(getApplicationContext(), getRawResourceId(selectedSong.getIndex()));
                // Completion feeds onCompletion, which auto-advances to the next entry.
                mediaPlayer.setOnCompletionListener(this);
                startPlayback();
            }
        }
        // These checks use the position after the move, e.g. landing on index 0 hides the previous
        // arrow.
        if (currentIndex == songs.size() - 1) {
            nextImage.setVisibility(View.INVISIBLE);
        }
        if (currentIndex == 0) {
            prevImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps song indices 0 through 19 to raw audio resources; any other index matches no case and
     * returns 0.
     */
    private int getRawResourceId(int index) {
        int audiofile = 0;
        switch (index) {
            case 0:
                audiofile = R.raw.suryaastakm;
                break;
            case 1:
                audiofile = R.raw.ganesh;
                break;
            case 2:
                audiofile = R.raw.ganapathi;
                break;
            case 3:
                audiofile = R.raw.brammamurari;
                break;
            case 4:
                audiofile = R.raw.trinudam;
                break;
            case 5:
                audiofile = R.raw.prabum;
                break;
            case 6:
                audiofile = R.raw.gangataranga;
                break;
            case 7:
                audiofile = R.raw.mutyamjaya;
                break;
            case 8:
                audiofile = R.raw.sarvamangal;
                break;
            case 9:
                audiofile = R.raw.rama;
                break;
            case 10:
                audiofile = R.raw.anjeneya_dandakam;
                break;
            case 11:
                audiofile = R.raw.hanuman_chalisa;
                break;
            case 12:
                audiofile = R.raw.harivasaram;
                break;
            case 13:
                audiofile = R.raw.lokaveeram;
                break;
            case 14:
                audiofile = R.raw.raadakrishna;
                break;
            case 15:
                audiofile = R.raw.gayatri;
                break;
            case 16:
                audiofile = R.raw.saraswathi;
                break;
            case 17:
                audiofile = R.raw.govinda;
                break;
            case 18:
                audiofile = R.raw.aigirinandini;
                break;
            case 19:
                audiofile = R.raw.nav_graha_stotram;
                break;
        }
        return audiofile;
    }

    /**
     * Does nothing when no player exists; otherwise it sets the pause icon, because the track is
     * about to play.
     */
    private void startPlayback() {
        if (mediaPlayer != null) {
            playButton.setImageResource(R.drawable.btn_pause);
            mediaPlayer.start();
        }
    }

    /**
     * Called at creation and again from finishWithAd when no ad is ready at exit time.
     */
    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest); // Iniciate full screen ad
    }

    /**
     * When offline, playback stops and the activity finishes at once. When online, stopping and
     * finishing happen only inside the listener's onAdClosed() callback, or onAdFailedToLoad() for
     * a new request, so the activity stays open until one of them fires.
     */
    private void finishWithAd() {
        if (!NetworkUtils.isConnected(this)) {
            stopPlayback();
            finish();
        } else {
            // If isLoaded() is true, show() is called right away. Otherwise a new request is loaded, and its
            // listener calls show() from onAdLoaded() once isLoaded() holds.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                // Only onAdClosed acts here: closing the shown ad stops playback and finishes the
                // activity.
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        stopPlayback();
                        finish();
                    }
                });
            } else if (interstitialAd != null) {
                loadAdRequest();
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        stopPlayback();
                        finish();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        stopPlayback();
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Pauses a playing track or resumes a paused one, and sets the icon to match: play while
     * paused, pause while playing. It needs a non-null mediaPlayer, since isPlaying() runs before
     * the inner checks; onClick checks this before calling.
     */
    private void togglePlayPause() {
        playButton.setImageResource(R.drawable.btn_pause);
        if (mediaPlayer.isPlaying()) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                playButton.setImageResource(R.drawable.btn_play);
            }
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.start();
                playButton.setImageResource(R.drawable.btn_pause);
            }
        }
    }

    private void stopPlayback() {
        // A playing, paused or completed player is stopped and released.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Nulling the field marks that no player exists; the null checks elsewhere rely on it,
            // and a second call here does nothing.
            mediaPlayer = null;
        }
    }

    /**
     * Advances through the list, skipping a null entry that sits right after indices 4, 9, 14 and
     * so on, unless that entry ends the list. At the last index nothing is played and only the
     * next arrow is hidden. For example, with 20 songs at index 19, size becomes 19 and 19 <= 19
     * holds.
     */
    private void playNext() {
        int size = songs.size();
        prevImage.setVisibility(View.VISIBLE);
        // When currentIndex equals size the decrement is skipped; otherwise size becomes the last
        // index, so any position at or past it ends here.
        if (currentIndex == size || --size <= currentIndex) {
            nextImage.setVisibility(View.INVISIBLE);
        } else if (currentIndex > 0 && ((currentIndex + 1) % 5 == 0)) {
            // With 6 songs at index 4, the test 4 + 2 < 6 fails, so a null at index 5 is stepped
            // onto and passed to showSong, which then only hides the next arrow.
            if (songs.get(currentIndex + 1) == null && currentIndex + 2 < songs.size()) {
                currentIndex += 2;
            } else {
                currentIndex++;
            }
            showSong(songs.get(currentIndex));
        } else {
            showSong(songs.get(++currentIndex));
        }
    }

    /**
     * Steps back one position, or two when the entry just below is null and sits at a positive
     * multiple of 5; e.g. from 6 with songs[5] null it lands on 4. Index 0 is never skipped,
     * because the null test needs currentIndex - 1 > 0. At index 0 it only shows the next arrow
     * again, and nothing plays.
     */
    private void playPrevious() {
        int size = songs.size();
        if (currentIndex < size) {
            nextImage.setVisibility(View.VISIBLE);
        }
        if (currentIndex > 0) {
            if (currentIndex > 0 && ((currentIndex - 1) > 0)) {
                if ((currentIndex - 1) % 5 == 0) {
                    if (songs.get(currentIndex - 1) == null) {
                        currentIndex -= 2;
                    } else {
                        currentIndex -= 1;
                    }
                } else {
                    currentIndex -= 1;
                }
            } else {
                currentIndex -= 1;
            }
            showSong(songs.get(currentIndex));
        }
    }

    /**
     * Back is routed through finishWithAd, so the activity may stay open until an interstitial is
     * closed or fails to load.
     */
    @Override
    public void onBackPressed() {
        finishWithAd();
    }

    @Override
    public void onClick(View v) {
        // The lyrics size converted from pixels by dividing by the density, e.g. 48 px at density
        // 2.0 gives 24; lblPlus and lblMinus test this before changing the size by one pixel.
        float unscaledSizeSP = lyricsView.getTextSize() / getResources().getDisplayMetrics().density;
        switch (v.getId()) {

            case R.id.toolbar_share:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The shared text is the sharetext string, the package name, a space, then the
                // full lyrics.
                intent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.sharetext) + getPackageName() + " " + lyricsView.getText().toString());
                intent.setType("text/plain");
                startActivity(intent);
                break;
            case R.id.btnPlay:
                // The toggle is ignored when the list holds exactly one song, the only case where
                // index 0 is also the last index.
                if (!((currentIndex == (songs.size() - 1)) && (currentIndex == 0))) {
                    if (mediaPlayer != null) {
                        togglePlayPause();
                    }
                }
                break;
            case R.id.btnForward:
                if (mediaPlayer != null) {
                    int position = mediaPlayer.getCurrentPosition();
                    // Forward seeks are clamped to the track: 58000 ms into a 60000 ms track seeks
                    // to 60000, not 63000.
                    if ((position + forwardStepMs) <= mediaPlayer.getDuration()) {
                        mediaPlayer.seekTo(position + forwardStepMs);
                    } else {
                        mediaPlayer.seekTo(mediaPlayer.getDuration());
                    }
                }
                break;
            case R.id.btnBackward:
                if (mediaPlayer != null) {
                    int position = mediaPlayer.getCurrentPosition();
                    // Backward seeks are clamped at 0: from 3000 ms it seeks to 0, not -2000.
                    if ((position - backwardStepMs) >= 0) {
                        mediaPlayer.seekTo(position - backwardStepMs);
                    } else {
                        mediaPlayer.seekTo(0);
                    }
                }
                break;
            case R.id.btnNextSong:
                // At the last song the player is kept, because playNext then only hides the next
                // arrow and starts nothing.
                if (currentIndex != (songs.size() - 1)) {
                    stopPlayback();
                }
                playNext();
                break;
            case R.id.btnPrevSong:
                // At index 0 the player is likewise kept, because playPrevious won't start
                // another.
                if (currentIndex > 0) {
                    stopPlayback();
                }
                playPrevious();
                break;
            case R.id.imgSongNext:
                // The audio-free tab type never creates a player, so only the position moves.
                if ("\u0c38\u0c4d\u0c24\u0c4b\u0c24\u0c4d\u0c30\u0c2e\u0c41\u0c32\u0c41".equalsIgnoreCase(tabType)) {
                    playNext();
                } else {
                    stopPlayback();
                    playNext();
                }
                break;
            case R.id.imgPreviousSong:
                if ("\u0c38\u0c4d\u0c24\u0c4b\u0c24\u0c4d\u0c30\u0c2e\u0c41\u0c32\u0c41".equalsIgnoreCase(tabType)) {
                    playPrevious();
                } else {
                    stopPlayback();
                    playPrevious();
                }

                break;
            case R.id.lblPlus:
                // The size grows only while it is at most 30 units and shrinks only while it is at
                // least 20, one pixel per click, so once inside that range it stays within one
                // pixel of it.
                if (unscaledSizeSP <= 30) {
                    lyricsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, lyricsView.getTextSize() + 1);
                }
                break;
            case R.id.lblMinus:
                if (unscaledSizeSP >= 20) {
                    lyricsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, lyricsView.getTextSize() - 1);
                }
                break;
        }
    }

    /**
     * At the last song playNext starts nothing, so the completed player stays held until another
     * action or onDestroy releases it; otherwise showSong releases it before creating the next.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        playButton.setImageResource(R.drawable.btn_play);
        playNext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sel_song_desc);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        lyricsView = (TextView) findViewById(R.id.song_lyrics);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        shareButton = (ImageView) findViewById(R.id.toolbar_share);
        playButton = (ImageButton) findViewById(R.id.btnPlay);
        forwardButton = (ImageButton) findViewById(R.id.btnForward);
        backwardButton = (ImageButton) findViewById(R.id.btnBackward);
        bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
        increaseTextButton = (TextView) findViewById(R.id.lblPlus);
        decreaseTextButton = (TextView) findViewById(R.id.lblMinus);
        nextButton = (ImageButton) findViewById(R.id.btnNextSong);
        prevButton = (ImageButton) findViewById(R.id.btnPrevSong);
        nextImage = (ImageView) findViewById(R.id.imgSongNext);
        prevImage = (ImageView) findViewById(R.id.imgPreviousSong);
        nextImage.setOnClickListener(this);
        prevImage.setOnClickListener(this);
        adView = (AdView) findViewById(R.id.adView);
        if (NetworkUtils.isConnected(this)) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            adView.loadAd(adRequest);
        }
        playButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
        increaseTextButton.setOnClickListener(this);
        decreaseTextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Expected extras are tabType, the SongDesc list and currPos; without extras, songs stays
        // null and no song is shown or played.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            tabType = b.getString("tabType");
            songs = (List<Song>) b.getSerializable("SongDesc");
            // Only this second fixed tab type shows the bottom bar; the share button is shown
            // either way.
            if ("\u0c36\u0c4d\u0c32\u0c4a\u0c15\u0c2e\u0c41\u0c32\u0c41".equals(tabType)) {
                shareButton.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
            }
        }

        if (songs != null) {
            // currPos must be a valid position in songs, since List.get throws an
            // IndexOutOfBoundsException otherwise.
            currentIndex = b.getInt("currPos");
            titleView.setText(songs.get(currentIndex).getTitle());
            lyricsView.setText(songs.get(currentIndex).getInfo());
            // With a single song only the previous arrow is hidden here, because the else-if never
            // reaches the last-index check.
            if (currentIndex == 0) {
                prevImage.setVisibility(View.INVISIBLE);
            } else if (currentIndex == songs.size() - 1) {
                nextImage.setVisibility(View.INVISIBLE);
            }

            // Audio starts as soon as the screen opens; unlike showSong, there is no earlier
            // player to release yet.
            if (songs.get(currentIndex) != null) {
                if (!"\u0c38\u0c4d\u0c24\u0c4b\u0c24\u0c4d\u0c30\u0c2e\u0c41\u0c32\u0c41".equals(tabType)) {
                    mediaPlayer = MediaPlayer.create(getApplicationContext(),
                            getRawResourceId(songs.get(currentIndex).getIndex()));
                    startPlayback();
                    mediaPlayer.setOnCompletionListener(this);
                }
            }
        }

        // The listener is registered here and removed in onDestroy with LISTEN_NONE, so it doesn't
        // keep calling back after the activity is gone.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // Loading starts when the screen opens, so the ad may already be loaded when the user
        // leaves, and finishWithAd can show it at once.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full_screen));
        loadAdRequest();
    }

    /**
     * A MediaPlayer plays on its own, so it is stopped and released here rather than left running
     * after the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlayback();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up button leaves the same way as back; every item is reported as handled.
        if (id == android.R.id.home) {
            finishWithAd();
        }
        return true;
    }

    /**
     * This runs on every start but only hides the banner; nothing here shows it again once the
     * connection returns.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Held in a field so the same instance can be unregistered in onDestroy. Ringing and off-hook
     * both pause only a playing track and set pausedByCall.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            if (state == TelephonyManager.CALL_STATE_RINGING) {//Incoming call: Pause music
                if (mediaPlayer == null) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    pausedByCall = true;
                    playButton.setImageResource(R.drawable.btn_play);
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {//Not in call: resume music paused by a call
                if (mediaPlayer != null && pausedByCall) {
                    mediaPlayer.start();
                    pausedByCall = false;
                    playButton.setImageResource(R.drawable.btn_pause);
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {//A call is dialing, active or on hold
                if (mediaPlayer == null) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    pausedByCall = true;
                    playButton.setImageResource(R.drawable.btn_play);
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };
}
