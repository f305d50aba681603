package app.callbacks;

import android.view.ViewGroup;

import app.album.AudioCollection;
import app.core.Callback;
import app.list.CachePlaylistAdapter;
import app.list.OnItemClickListener;
import app.observable.BaseScreen;
import app.ui.GenreSearchPage;
import app.ui.SingleTrackPage;

/**
 * Row clicks of a list adapter, chosen by kind. Kind 19 (the radio catalog's cached playlists)
 * opens the clicked playlist in a single-track page over the screen, as the playlist screens do,
 * and the genres-and-tags section in the tag search page.
 */
public final class AdapterCallback implements OnItemClickListener {
    public final Object adapter;
    public final Object screen;
    public final int kind;

    public AdapterCallback(Object adapter, Object screen, int kind) {
        this.adapter = adapter;
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void onItemClick(int position) {
        ViewGroup root = (ViewGroup) ((BaseScreen) screen).getView();
        // position must index the adapter's current items list.
        AudioCollection item = (AudioCollection) ((CachePlaylistAdapter) adapter).items.get(position);
        // The "genres and tags" section holds no stations: it opens the tag search page.
        if ("RADIO_tags".equals(item.codeName)) {
            new GenreSearchPage(root).show();
            return;
        }
        new SingleTrackPage(root, item, new Callback(22)).show();
    }
}
