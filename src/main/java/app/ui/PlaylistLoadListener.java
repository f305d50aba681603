/*
 * Watches playlist loading and list changes for a SearchController. A failed load shows a toast,
 * and both outcomes end the loading state. When playlists are removed or the whole list is
 * replaced, an adapter showing a collection that is no longer in the list is switched to the
 * default selector.
 */
package app.ui;

import kotlin.collections.ArraysKt;
import android.widget.Toast;

import java.util.List;

import app.album.AudioCollection;
import app.list.AudioAdapter;
import app.observable.ChangeType;
import app.observable.ListChangeListener;
import app.playback.PlaybackFlagListener;
import app.render.AdapterBinding;
import kotlin.jvm.internal.Intrinsics;
import sylario.lkmp.Main;

public final class PlaylistLoadListener implements ListChangeListener, PlaybackFlagListener {
    public final SearchController owner;

    public PlaylistLoadListener(SearchController searchController) {
        this.owner = searchController;
    }

    @Override
    public void onFlagChanged(boolean flag) {
        SearchController searchController = this.owner;
        // While busy, no toast is shown and the loading state is left unchanged.
        if (searchController.busy) return;
        if (!flag) {
            // The toast says the playlist failed to load and asks the user to open it again; 1 is
            // LENGTH_LONG.
            Toast.makeText((Main)searchController.host, "Не удалось загрузить плейлист. Повторите открытие", 1).show();
        }
        ((AdapterBinding)searchController.loader).setLoading(false, false);
    }

    @Override
    public void onChanged(List list, ChangeType changeType, int n, int n2, int n3, Object object) {
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter((Object)changeType, "type");
        // Only REMOVE and ALL_DATA can drop the shown collection. Other change types are ignored,
        // and the index and payload arguments are never read.
        if (ArraysKt.contains(new ChangeType[]{ChangeType.REMOVE, ChangeType.ALL_DATA}, changeType)) {
            SearchController searchController = this.owner;
            boolean bl = list.indexOf(((AudioAdapter)searchController.target).currentSelector) != -1;
            // The shown playlist is gone: fall back to the default one
            if (!bl) {
                AudioAdapter audioAdapter = (AudioAdapter)searchController.target;
                AudioCollection audioCollection = audioAdapter.currentSelector;
                // An adapter already on the default selector is left alone, so the default never
                // needs to be in the list.
                bl = !Intrinsics.areEqual(audioCollection, AudioAdapter.DEFAULT_SELECTOR);
                if (bl) {
                    // The old queue's observer registration for liveManager is removed before the
                    // selector changes, and then the whole list is redrawn.
                    audioAdapter.currentSelector.queue.removeObserver(audioAdapter.liveManager);
                    AudioAdapter audioAdapter2 = audioAdapter;
                    audioAdapter2.setPlayList(AudioAdapter.DEFAULT_SELECTOR);
                    audioAdapter2.notifyDataSetChanged();
                }
            }
        }
    }
}
