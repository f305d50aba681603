/*
 * Routes clicks on the friend playlist screen by kind: kind 0 opens a page controller over the
 * friend's profile, kinds 1 and 2 narrow the owner's list to playlists or to albums, and any other
 * kind clears the search.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import app.album.Playlist;
import app.core.Callback;
import app.list.ContainerType;
import app.util.KotlinPreconditions.Intrinsics;

public final class ActionClickHandler implements View.OnClickListener {
    public final int kind;
    public final FriendPlaylistView owner;

    public ActionClickHandler(FriendPlaylistView owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // kind is final and set in the constructor, so a given instance performs the same action
        // on every click.
        switch (this.kind) {
            case 0: {
                FriendPlaylistView playlistView = this.owner;
                ViewGroup container = playlistView.getParentContainer();
                SearchController searchPanel = playlistView.getSearchPanel();
                // Throws when the owner has no search panel yet, so kind 0 needs the panel to
                // exist before the click.
                Intrinsics.checkNotNull(searchPanel);
                Callback callback = new Callback(22);
                // The playlist manager (PageController's playlists page) over the friend's playlists.
                Playlist profile = playlistView.profile;
                // Each click builds a fresh controller and calls postOpen on it.
                new PageController(container, searchPanel, profile, callback).postOpen();
                return;
            }
            case 1: {
                ContainerType filter = ContainerType.PLAYLIST;
                this.owner.setFilter(filter);
                return;
            }
            case 2: {
                ContainerType filter = ContainerType.ALBUM;
                this.owner.setFilter(filter);
                return;
            }
            default:
                this.owner.clearSearch();
                return;
        }
    }
}
