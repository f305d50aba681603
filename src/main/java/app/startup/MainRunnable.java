/*
 * Runnable for three posted jobs chosen by kind, whose generic fields hold different types per
 * kind. Kind 0 publishes a freshly loaded cached library into Main if its generation is still
 * current, then runs a deferred action. Kind 1 recomputes list padding from a set of views. Every
 * other kind runs a station search and hands the results to the UI thread as a ContentTask.
 */
package app.startup;

import app.album.AudioCollection;
import app.album.Playlist;
import app.catalog2.SearchField;
import app.catalog2.StationSearch;
import app.common.CatalogParsingKt;
import app.common.PlayerKt;
import app.collections2.ListUtils;
import app.observable.ObservableList;
import app.skin.DeferredAction;
import app.ui.ContentTask;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import sylario.lkmp.Main;

public final class MainRunnable
        implements Runnable {

    /**
     * The types in these fields depend on kind, and run casts them, so a mismatched construction
     * fails with ClassCastException.
     */
    public final int kind;
    public final int requestId;
    public final Object main;
    public final Object cache;
    public final Object dataSource;
    public final Object listener;
    public final Object items;

    /**
     * This constructor always yields kind 0, the cached-library publish.
     */
    public MainRunnable(int requestId, Main main, HashMap cache,
                        Playlist dataSource, DeferredAction listener, ArrayList items) {
        kind = 0;
        this.requestId = requestId;
        this.main = main;
        this.cache = cache;
        this.dataSource = dataSource;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                int generation = this.requestId;
                Main main1 = (Main) this.main;
                HashMap hashMap = (HashMap) this.cache;
                Playlist cachePlaylist = (Playlist) this.dataSource;
                DeferredAction contentPresenter1 =
                        (DeferredAction) this.listener;
                ArrayList arrayList1 = (ArrayList) this.items;
                // A stale generation drops the whole result, so a reload started in the meantime
                // never gets this older data merged in.
                if (generation == main1.loadGeneration) {
                    // A synthetic collection holding every cached track is built with fixed id,
                    // type, name and position and goes first in the list.
                    AudioCollection audioCollection = new AudioCollection
                            ("CACHE", "Все");
                    audioCollection.playlistId = 100500;
                    audioCollection.albumType = "offline";
                    audioCollection.original.photo.name = "\u0412\u0435\u0441\u044c " +
                            "\u043a\u044d\u0448";
                    audioCollection.position = 42;
                    // After the collection takes the tracks, the auth module's audioCache is
                    // cleared and refilled from the map, so it holds exactly this load's entries.
                    audioCollection.addAudios(arrayList1);
                    ((ConcurrentHashMap) main1.getAuthModule()
                            .audioCache).clear();
                    ((ConcurrentHashMap) main1.getAuthModule()
                            .audioCache)
                            .putAll(hashMap);
                    // ListUtils.concat puts the synthetic collection before the cached playlist's
                    // items, and that combined list goes to the cache source's items through
                    // ObservableList.addAll.
                    ObservableList.addAll(((Playlist) main1.dataCaches.cacheSource).items,
                            ListUtils.concat(CatalogParsingKt.wrapSingle(audioCollection),
                                    cachePlaylist.items.getValues()));
                    // The deferred action runs only after the cache and lists are in place.
                    contentPresenter1.invoke();
                }
                break;
            case 1:
                View view5 = (View) this.main;
                View view1 = (View) this.cache;
                View view2 = (View) this.listener;
                int value = this.requestId;
                View view3 = (View) this.dataSource;
                ViewGroup viewGroup = (ViewGroup) this.items;
                // Fields map positionally: main, cache, dataSource, listener, requestId as an int
                // value, then items as the ViewGroup.
                PlayerKt.updateListPadding(view5, view1, view3, view2, value,
                        viewGroup);

                break;
            default:
                String str3 = (String) this.cache;
                HashSet hashSetEdit = (HashSet) this.dataSource;
                // The search runs on whatever thread executes this Runnable, and only the delivery
                // of results moves to the UI thread through the SearchField's main.
                ArrayList arrayList3 = ((StationSearch) this.main).search(str3,
                        hashSetEdit);
                SearchField storeSearchPresenter1 = (SearchField) this.listener;
                storeSearchPresenter1.main.runOnUiThread(new ContentTask
                        (storeSearchPresenter1, this.requestId, (AudioCollection) this.items,
                                str3, arrayList3));
        }
    }


    /**
     * Generic form for kinds 1 and up; requestId sits fifth and kind comes last.
     */
    public MainRunnable(Object main, Object cache, Object dataSource, Object listener,
                        int requestId, Object items, int kind) {
        this.kind = kind;
        this.main = main;
        this.cache = cache;
        this.dataSource = dataSource;
        this.listener = listener;
        this.requestId = requestId;
        this.items = items;
    }
}
