/*
 * Listener pair for the playlists fragment. A change in the observed list calls refreshList, which
 * takes no argument here, and a tapped row opens that collection's single track page.
 */
package app.auth2;

import kotlin.jvm.internal.Intrinsics;
import app.album.AudioCollection;
import app.core.Callback;
import app.list.OnItemClickListener;
import app.observable.ChangeType;
import app.observable.ListChangeListener;
import app.ui.SingleTrackPage;

import android.view.ViewGroup;

import java.util.List;

public final class SearchResultsListener implements OnItemClickListener, ListChangeListener {

    public final PlaylistsFragment screen;

    public SearchResultsListener(PlaylistsFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onChanged(List pl, ChangeType type, int position, int count, int offset, Object payload) {
        Intrinsics.checkNotNullParameter(pl, "pl");
        Intrinsics.checkNotNullParameter(type, "type");
        screen.refreshList();
    }

    @Override
    public void onItemClick(int pos) {
        ViewGroup root = (ViewGroup) screen.getView();
        // The row is read from the adapter's current items without a range check, so a pos past
        // the end throws.
        AudioCollection item = (AudioCollection) screen.getPlaylistAdapter().items.get(pos);
        new SingleTrackPage(root, item, new Callback(22)).show();
    }
}
