package app.album;

import android.content.Context;

import app.observable.ObservableList;

import java.util.ArrayList;

/**
 * A library of playlists: one observable list of AudioCollections (the user's playlists, the
 * offline cache's playlists, a friend's playlists). Callers read the list under several names
 * (list, items, playlists, data, tracks, playlistItems) and the library itself as content/library.
 */
public class Playlist {
    public final ObservableList list = new ObservableList(new ArrayList());
    public final ObservableList items = list;
    public final ObservableList playlists = list;
    public final ObservableList data = list;
    public final ObservableList tracks = list;
    public final ObservableList playlistItems = list;
    public final ObservableList audios = list;
    /** The AudioCollections themselves. */
    public final ArrayList collections = list.items;
    public final Playlist content = this;
    public final Playlist library = this;

    public final Context context;
    /** Code name of the library ("VK_SEARCH" for search results ...); title is what is shown. */
    public String type = "";
    public String title = "";

    /**
     * A page's library starts with one empty track collection as entry 0 (the search results or
     * the owner's tracks the page binds; the catalog's sliders clear it before filling).
     */
    public Playlist(Context context) {
        this.context = context;
        bind(new AudioCollection());
    }

    public Playlist() {
        this.context = null;
    }

    public Playlist(String type, String title) {
        this.context = null;
        this.type = type;
        this.title = title;
    }

    /**
     * Starts the library over with this collection as its only entry (a friend's or a search's
     * track collection, shown first); playlists loaded later are appended after it.
     */
    public void bind(AudioCollection collection) {
        ArrayList items = new ArrayList();
        items.add(collection);
        ObservableList.setAll(list, items);
    }

    public AudioCollection getPlaylist(int index) {
        return (AudioCollection) list.getItem(index);
    }

    /**
     * The collection of all cached tracks (code name "CACHE"), which new cached tracks join; null
     * before the offline library is loaded.
     */
    public AudioCollection currentPlaylist() {
        for (Object item : list.items) {
            AudioCollection collection = (AudioCollection) item;
            if ("CACHE".equals(collection.codeName)) {
                return collection;
            }
        }
        return null;
    }

    /** The same collection, as the offline playlist editor asks for it. */
    public AudioCollection toCollection() {
        return currentPlaylist();
    }

    /** The playlist with this id (the offline database's playlist id), or null. */
    public AudioCollection findPlaylist(int playlistId) {
        for (Object item : list.items) {
            AudioCollection collection = (AudioCollection) item;
            if (collection.id == playlistId) {
                return collection;
            }
        }
        return null;
    }
}
