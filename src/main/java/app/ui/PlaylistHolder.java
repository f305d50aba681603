/*
 * Holds one artist playlist section, with its RecyclerView and a load-more button, and fetches
 * further tracks through the section's Cursor2. The constructor attaches a click dispatcher, a
 * scroll handler and an after-layout runnable, each bound to this holder. load starts
 * CommonFunctions.loadArtistBlocks with an ApiTask callback and keeps the returned Future in task.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.concurrent.Future;

import api.ApiTask;
import app.album.AudioCollection;
import app.common.CatalogParsingKt;
import app.common.CommonFunctions;
import app.music.browse.Cursor2;
import app.skin.ClickDispatcher;
import app.view.LayoutWaiter;

public final class PlaylistHolder {
    public final TextView button;
    public final HashSet pending;
    public final AudioCollection playlist;
    public final RecyclerView list;
    public final ArtistScreen owner;
    /**
     * load does nothing while request is null.
     */
    public Cursor2 request;
    public boolean ready;
    public Future task;
    /**
     * load sets loading to true and never clears it, so the next fetch can start only after other
     * code resets it.
     */
    public boolean loading;

    public PlaylistHolder(ArtistScreen owner, AudioCollection playlist, RecyclerView list, TextView button, Cursor2 cursor2) {
        Intrinsics.checkNotNullParameter(playlist, "playlist");
        this.owner = owner;
        this.playlist = playlist;
        this.list = list;
        this.button = button;
        this.request = cursor2;
        this.pending = new HashSet();
        button.setOnClickListener(new ClickDispatcher(10, this));
        list.addOnScrollListener(new ScrollHandler(1, this));
        // The first check is deferred until the list has been laid out, through
        // LayoutWaiter.runAfterLayout.
        LayoutWaiter.runAfterLayout(list, new ScrollLoadRunnable(list, this, 1));
    }

    /** The playlist under the name the scroll handler reads it by. */
    public final AudioCollection getLoadPlaylist() {
        return playlist;
    }

    public final void load() {
        Cursor2 cursor2 = this.request;
        if (cursor2 != null) {
            ArtistScreen artistScreen = this.owner;
            // A closing screen or a fetch already in flight turns the call into a no-op. Repeated
            // triggers therefore start at most one request at a time.
            if (artistScreen.isClosing || this.loading) {
                return;
            }
            this.loading = true;
            this.ready = false;
            TextView textView = this.button;
            textView.setText("Загрузка треков…");
            // While the fetch runs, the button stays visible but disabled and shows a loading
            // text; ready is reset to false beforehand.
            textView.setEnabled(false);
            textView.setVisibility(0);
            ApiTask apiTask = new ApiTask(artistScreen, this, cursor2, 3);
            this.task = CommonFunctions.loadArtistBlocks(artistScreen.main, artistScreen.artist, cursor2, apiTask);
        }
    }
}
