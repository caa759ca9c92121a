/*
 * Data holder for one list entry, filled by the fragments' load methods from string resources;
 * being Serializable lets a fragment put a whole ArrayList of entries into a Bundle for
 * SongDescription.
 */
package com.selvofen.stotramsall.model;

import java.io.Serializable;

public class Song implements Serializable{

    private String title;
    private String info;
    /**
     * Set only by SongsFragment, to the entry's position in the resource arrays; lyric entries
     * keep 0.
     */
    private int index;
    private String category;
    private String displayLyrics;

    public String getTitle(){
        return title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getIndex() {
        return index;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDisplayLyrics() {
        return displayLyrics;
    }

    public void setDisplayLyrics(String displayLyrics) {
        this.displayLyrics = displayLyrics;
    }
}
