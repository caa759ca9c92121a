/*
 * Lists songs built from string resources in a RecyclerView and opens SongDescription when a row
 * is tapped. onCreateView keeps the inflated layout in rootView, then onActivityCreated runs
 * loadSongs, which fills songList, adds null ad slots when online and attaches a SongsAdapter that
 * calls back into onItemClick. Both the adapter and the click handler read the same songList, so a
 * tapped position maps directly to its entry.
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
import com.selvofen.stotramsall.listener.OnItemClickListener;
import com.selvofen.stotramsall.util.DividerItemDecoration;
import com.selvofen.stotramsall.util.NetworkUtils;

import java.util.ArrayList;

public class SongsFragment extends BaseFragment implements OnItemClickListener
{
    View                rootView;
    RecyclerView        recyclerView;
    ArrayList<Song> songList;
    SongsAdapter adapter;

    private void loadSongs()
    {
        songList = new ArrayList<>();
        String[] songTitle = getResources().getStringArray(R.array.song_display_title);
        String[] songLyrics = getResources().getStringArray(R.array.display_songs);
        String[] songsInfo = getResources().getStringArray(R.array.songsInfo);

        // Titles drive the loop, so the lyrics and info arrays must have at least as many entries
        // or the lookup throws.
        for(int i=0;i<songTitle.length;i++)
        {
            Song song = new Song();
            song.setTitle(songTitle[i]);
            song.setInfo(songsInfo[i]);
            song.setDisplayLyrics(songLyrics[i]);
            // The index records the entry's position in the resource arrays, before any ad slot
            // shifts its list position.
            song.setIndex(i);
            song.setCategory("songs");

            songList.add(song);
        }

        insertAds();

        recyclerView = (RecyclerView)rootView.findViewById(R.id.rlSongsInfo);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);

        // The fragment itself is the click listener here; the final argument is the tab label
        // string that onItemClick also sends as tabType.
        adapter = new SongsAdapter(getActivity(), songList, this, "\u0c36\u0c4d\u0c32\u0c4a\u0c15\u0c2e\u0c41\u0c32\u0c41");
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        recyclerView.setAdapter(adapter);
    }

    // When online, inserts a null placeholder at every fifth position
    private void insertAds()
    {
        if(NetworkUtils.isNetworkAvailable(getActivity()))
        {
            int adInterval = 5;
            // Because size is checked each pass, an insert extends the loop: with 7 songs, i=5
            // adds null at 5 (size 8), then i=10 stops it.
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
    public void refreshData()
    {
        super.refreshData();
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        switch (v.getId()) {
            case R.id.llTotItem:
                Song song = songList.get(position);

                Intent intent = new Intent(getActivity(), SongDescription.class);
                Bundle bundle = new Bundle();
                // Sends the full list, ad slots included, with the tapped position so
                // SongDescription can index it the same way.
                bundle.putSerializable("SongDesc", songList);
                bundle.putInt("currPos", position);
                // Here tabType is stored as a String under the same key the lyrics screen uses.
                bundle.putString("tabType", "\u0c36\u0c4d\u0c32\u0c4a\u0c15\u0c2e\u0c41\u0c32\u0c41");
                intent.putExtras(bundle);

                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadSongs uses rootView, so onCreateView() must run first.
        loadSongs();
    }
}
