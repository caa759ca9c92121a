/*
 * Lists lyric entries built from string resources in a RecyclerView and opens SongDescription when
 * a row is tapped. onCreateView stores the inflated layout in rootView, then onActivityCreated
 * calls loadLyrics, which builds songList, adds null ad slots when online and attaches a
 * SongsAdapter that reports taps back through onItemClick. The adapter and the click handler share
 * songList, so a position means the same entry in both.
 */
package com.selvofen.stotramsall.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvofen.stotramsall.R;
import com.selvofen.stotramsall.activity.SongDescription;
import com.selvofen.stotramsall.model.Song;
import com.selvofen.stotramsall.adapter.SongsAdapter;
import com.selvofen.stotramsall.util.DividerItemDecoration;
import com.selvofen.stotramsall.util.NetworkUtils;

import java.util.ArrayList;

public class LyricsFragment extends BaseFragment
{

    View                rootView;
    RecyclerView        recyclerView;
    ArrayList<Song>     songList;
    SongsAdapter        adapter;

    private void loadLyrics()
    {
        songList = new ArrayList<>();
        // The three arrays are read in parallel by index, so the other two need at least as many
        // entries as the titles array.
        String[] lyricTitles = getResources().getStringArray(R.array.song_lyrics_tiles);
        String[] lyricsToDisplay = getResources().getStringArray(R.array.song_lyrics_display);
        String[] songDescLyrics = getResources().getStringArray(R.array.song_desc_lyrics);

        for(int i=0;i<lyricTitles.length;i++)
        {
            Song song = new Song();
            song.setTitle(lyricTitles[i]);
            song.setDisplayLyrics(lyricsToDisplay[i]);
            song.setInfo(songDescLyrics[i]);
            // No index is set here, so every lyric Song keeps index 0.
            song.setCategory("lyrics");

            songList.add(song);
        }

        insertAds();

        recyclerView = (RecyclerView)rootView.findViewById(R.id.rlSongsInfo);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        // Passing this makes the fragment the adapter's click listener; the last argument is the
        // same tab label string later sent as tabType.
        adapter = new SongsAdapter(getActivity(), songList, this, "\u0c38\u0c4d\u0c24\u0c4b\u0c24\u0c4d\u0c30\u0c2e\u0c41\u0c32\u0c41");
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        recyclerView.setAdapter(adapter);
    }

    // When online, inserts a null placeholder at every fifth position
    private void insertAds()
    {
        if(NetworkUtils.isNetworkAvailable(getActivity()))
        {
            int adInterval = 5;
            // The size is re-read on each pass, so inserts raise the bound: with 12 songs, i=5
            // inserts null at 5 (size 13), i=10 inserts null at 10 (size 14), and i=15 ends the
            // loop.
            for(int i=0;i<songList.size();i=i+adInterval)
            {
                if(i > 0 && i % adInterval == 0)
                {
                    songList.add(i, null);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.songs_display, container, false);

        return rootView;
    }

     @Override
     public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        switch (v.getId()) {
            case R.id.llTotItem:
                Song song = songList.get(position);

                Intent intent = new Intent(getActivity(), SongDescription.class);
                Bundle bundle = new Bundle();
                // The whole list, null slots included, goes with the tapped position, so the
                // description screen indexes it the way the adapter did.
                bundle.putSerializable("SongDesc", songList);
                bundle.putInt("currPos", position);
                bundle.putSerializable("tabType", "\u0c38\u0c4d\u0c24\u0c4b\u0c24\u0c4d\u0c30\u0c2e\u0c41\u0c32\u0c41");
                intent.putExtras(bundle);

                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadLyrics reads rootView, so onCreateView() must have set it before this runs.
        loadLyrics();
    }
}
