/*
 * Shows a list of Song entries as RecyclerView rows, where null entries become ad banners. Both
 * view types use the same custom_songs_display layout, which holds a content section and an ad
 * section, and binding toggles which one is visible. Clicks on non-null rows go to the
 * OnItemClickListener with the adapter position. The category string picks the row icon: the
 * literal that matches the home screen's first tab title gets the music icon.
 */
package com.selvofen.stotramsall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selvofen.stotramsall.R;
import com.selvofen.stotramsall.listener.OnItemClickListener;
import com.selvofen.stotramsall.model.Song;

import java.util.ArrayList;

public class SongsAdapter extends RecyclerView.Adapter {
    ArrayList<Song> items;
    Context context;
    OnItemClickListener listener;
    String category;

    /**
     * Both types inflate the same layout; the distinct values only let RecyclerView keep ad
     * holders and song holders in separate recycling pools.
     */
    private int viewTypeAd = 1;
    private int viewTypeItem = 2;

    public SongsAdapter(Context context, ArrayList<Song> items, OnItemClickListener listener, String category) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.category = category;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // A null entry marks a slot for an ad banner
    @Override
    public int getItemViewType(int position) {
        return (items.get(position) == null) ? viewTypeAd : viewTypeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row gets the combined layout.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder returns a SongViewHolder for every view type.
        bindViewHolder((SongViewHolder) holder, position);
    }

    public void bindViewHolder(SongViewHolder holder, int position) {
        Song listItem = items.get(position);

        if (listItem != null) {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.adLayout.setVisibility(View.GONE);
            // The row text is the song's display lyrics; no separate title field is read.
            holder.titleView.setText(listItem.getDisplayLyrics());
        } else {
            holder.adLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
            holder.adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
            // A fresh AdRequest is loaded every time an ad slot is bound, including when a
            // recycled holder is bound again to an ad position.
            AdRequest adRequest = new AdRequest.Builder().build();
            holder.adView.loadAd(adRequest);
        }
    }

    public SongViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout's root params are dropped; the holder
        // constructor sets MATCH_PARENT width and WRAP_CONTENT height instead.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_songs_display, null);
        return new SongViewHolder(v);
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView icon;
        LinearLayout itemLayout;
        LinearLayout contentLayout;
        LinearLayout adLayout;
        AdView adView;

        public SongViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView = (TextView) itemView.findViewById(R.id.LyricTitile);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.llTotItem);
            icon = (ImageView) itemView.findViewById(R.id.imgTextIcon);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.llContentView);
            adLayout = (LinearLayout) itemView.findViewById(R.id.nativeAdView);
            adView = (AdView) itemView.findViewById(R.id.myadView);

            // The category is fixed for the adapter, so the icon is chosen once when the holder is
            // created rather than on each bind.
            if("శ్లొకములు".equals(category)){
                icon.setImageResource(R.mipmap.music_left);
            }else{
                icon.setImageResource(R.mipmap.text_icon_new);
            }

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on ad slots (null entries) are ignored; the position is looked up at
                    // click time, so it reflects where the holder currently sits.
                    if (items.get(getAdapterPosition()) != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

    }
}
