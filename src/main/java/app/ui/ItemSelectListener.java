/*
 * Handles taps on a PageController's list of AudioCollection items. Mode 0 maps the tapped item
 * through the owner's Playlist adapter to the matching entry of the SearchController's
 * playlistList. It then opens a PlaylistMenu for that entry over the activity's root content. Any
 * other mode opens a SingleTrackPage for the tapped item in the owner's container4.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.album.AudioCollection;
import app.album.Playlist;
import app.core.Callback;
import app.list.OnItemClickListener;
import preview.TaskAction;
import sylario.lkmp.Main;

public final class ItemSelectListener implements OnItemClickListener {
    public final int mode;
    public final ArrayList items;
    public final PageController owner;

    public ItemSelectListener(PageController pageController, ArrayList arrayList, int mode) {
        this.mode = mode;
        this.owner = pageController;
        this.items = arrayList;
    }

    @Override // app.list.OnItemClickListener
    public final void onItemClick(int position) {
        switch (this.mode) {
            case 0:
                SearchController searchController = (SearchController) this.owner.owner;
                // get throws IndexOutOfBoundsException for a position outside items, so callers
                // must pass a valid position.
                Object obj = this.items.get(position);
                Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
                AudioCollection audioCollection = (AudioCollection) obj;
                Playlist playlist = (Playlist) this.owner.adapter;
                playlist.getClass();
                // The clicked item's index in the playlist's audios selects the entry in
                // playlistList, so both lists must stay in the same order. An item that is not
                // found gives -1, and the tap then does nothing.
                int index = playlist.audios.indexOf(audioCollection);
                // The upper-bound check also drops the tap when playlistList is shorter than the
                // playlist's audios, for example index 5 against a list of 5.
                if (index < 0 || index >= searchController.getPlaylistList().size()) {
                    return;
                }
                AudioCollection next = searchController.getPlaylistList().get(index);
                // The SearchController's host must be a Main here; any other type fails this cast.
                Main activity = (Main) searchController.host;
                ViewGroup rootContent = activity.getRootContent();
                TaskAction taskAction = new TaskAction(4, searchController);
                new PlaylistMenu(activity, rootContent, taskAction, 8).buildMenu(next);
                return;
            default:
                ViewGroup viewGroup = this.owner.container4;
                Object obj2 = this.items.get(position);
                Intrinsics.checkNotNullExpressionValue(obj2, "get(...)");
                AudioCollection audioCollection2 = (AudioCollection) obj2;
                // Each tap builds a fresh Callback and page, so nothing is reused between taps.
                Callback callback = new Callback(22);
                new SingleTrackPage(viewGroup, audioCollection2, callback).show();
                return;
        }
    }
}
