/*
 * Runs one of several background jobs on whichever thread executes it, with kind choosing the job.
 * The fields target, index, extra and payload carry that job's untyped inputs. Jobs that produce a
 * result hand it back through a Handler or runOnUiThread instead of updating the UI here. Each
 * kind must be built with the argument types its case casts to, or run throws ClassCastException.
 */
package app.player;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import app.album.Playlist;
import app.auth.AuthFlow;
import app.auth.AuthResponse;
import app.auth.ResultCallback;
import app.catalog.Catalog;
import app.catalog.Section;
import app.catalog2.StationSearch;
import app.equalizer.storage.CacheDatabase;
import app.lang.IntHolder;
import app.modules.TaskRunnable;
import app.observable.LiveData;
import app.playback.MixStreamController;
import app.playback.StreamSettings;
import app.playback.StreamState;
import api.VkApiClient;
import app.skin.DeferredAction;
import app.startup.MainRunnable;
import app.startup.MainStartupTask;
import app.ui.CatalogSectionsPage;
import app.ui.GenreSearchPage;
import app.ui.UiRunnable;

import sylario.lkmp.Main;
import sylario.lkmp.space.window.MultiSlideWindowView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class DeferredTask implements Runnable {
    public final Object target;
    public final int index;
    public final Object extra;
    public final Object payload;
    public final int kind;

    /**
     * Fixes kind to 2 and stores the catalog page, catalog and section. run later passes index + 1
     * to CatalogSectionsPage.loadSection.
     */
    public DeferredTask(int paramInt, CatalogSectionsPage paramCatalogSectionsPage, Catalog paramCatalog, Section paramSection) {
        this.kind = 2;
        this.index = paramInt;
        this.target = paramCatalogSectionsPage;
        this.extra = paramSection;
        this.payload = paramCatalog;
    }

    public DeferredTask(Object target, int index, Object extra, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.extra = extra;
        this.payload = payload;
    }

    /**
     * Holds the same fields as the general constructor, with the arguments ordered for callers
     * whose extra is Serializable.
     */
    public DeferredTask(Object target, Serializable extra, Object payload, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.payload = payload;
        this.index = index;
    }

    @Override
    public final void run() {
        // Only the default case reads this, and there it stays null as the message for a
        // successful settings load.
        String message = null;
        switch (this.kind) {
            case 0: {
                MultiSlideWindowView view = (MultiSlideWindowView) this.target;
                int[] offsets = (int[]) this.extra;
                E0.m_2 holder = (E0.m_2) this.payload;
                // Passes index, the holder from payload, the view from target and the offsets
                // array from extra straight to the static padding adjuster.
                MultiSlideWindowView.adjustBottomPadding(this.index, holder, view, offsets);
                return;
            }
            case 1: {
                Object companion = StationSearch.Companion;
                // Runs the search on this worker thread with the query text from extra. The
                // resulting list goes to the page on the UI thread through UiRunnable kind 1,
                // together with index.
                ArrayList list = ((StationSearch) this.target).search((String) this.extra, null);
                GenreSearchPage page = (GenreSearchPage) this.payload;
                Activity activity = page.getActivity();
                int position = this.index;
                activity.runOnUiThread(new UiRunnable(page, position, list, 1));
                return;
            }
            case 2: {
                // Moves one position forward. For example, index 3 makes loadSection receive 4.
                int next = this.index + 1;
                CatalogSectionsPage page = (CatalogSectionsPage) this.target;
                Section section = (Section) this.extra;
                CatalogSectionsPage.loadSection(next, page, (Catalog) this.payload, section);
                return;
            }
            case 3: {
                Main main = (Main) this.target;
                int loadId = this.index;
                Handler handler = (Handler) this.extra;
                DeferredAction action = (DeferredAction) this.payload;
                int stateVersion = Main.stateVersion;
                Playlist playlist = new Playlist();
                ArrayList list = new ArrayList<>();
                HashMap map = new HashMap<>();
                // Reads the playlist first and then the tracks from the cache database. With a
                // null database the empty playlist, list and map stay as they are and are still
                // posted.
                try {
                    CacheDatabase database = main.cacheDatabase;
                    if (database != null) {
                        database.loadPlaylist(playlist);
                    }
                    // a newer load has started meanwhile: drop this one
                    if (loadId != main.libraryLoadId || Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    CacheDatabase database2 = main.cacheDatabase;
                    if (database2 != null) {
                        database2.loadTracks(map, list);
                    }
                } catch (Exception e) {
                    // The same staleness check runs after a failure, so an outdated load is
                    // dropped without logging.
                    if (loadId != main.libraryLoadId || Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    Log.w(main.logTag, "Cannot load cached library", e);
                }
                // Posted even after a logged failure, carrying whatever was read before the
                // exception.
                handler.post(new MainRunnable(loadId, main, map, playlist, action, list));
                return;
            }
            case 4: {
                AuthFlow flow = (AuthFlow) this.target;
                int step = this.index;
                Handler handler = (Handler) this.extra;
                ResultCallback callback = (ResultCallback) this.payload;
                try {
                    // flow.perform runs on this worker thread. Success and failure both go back
                    // through the handler to the callback, with TaskRunnable kinds 4 and 5 telling
                    // them apart.
                    AuthResponse response = flow.perform(step);
                    handler.post(new TaskRunnable(callback, response, 4));
                } catch (Exception e) {
                    handler.post(new TaskRunnable(callback, e, 5));
                }
                return;
            }
            case 5: {
                CacheDatabase database = (CacheDatabase) this.target;
                int playlistId = this.index;
                ArrayList order = (ArrayList) this.extra;
                try {
                    // The save is not retried. On failure the warning is logged and
                    // MainStartupTask kind 8 runs on the UI thread of the Main taken from payload.
                    database.saveTrackOrder(playlistId, order);
                } catch (Exception e) {
                    Log.w("CachedTrackDrag", "Cannot save track order", e);
                    Main main = (Main) this.payload;
                    main.runOnUiThread(new MainStartupTask(main, 8));
                }
                return;
            }
            // Any kind other than 0 to 5 lands here. The result applies only while the controller
            // is not released and index still equals its generation. If apply returns false, the
            // controller is reset. Otherwise a null payload keeps the current settings and sets
            // the error text, and a non-null one replaces the settings with a null message.
            default: {
                MixStreamController controller = (MixStreamController) this.target;
                if (!controller.getReleased()) {
                    int generation = controller.generation;
                    if (this.index == generation) {
                        // The settings answer counts only while the client's session is still the saved one.
                        if (!controller.isSessionValid((VkApiClient) this.extra)) {
                            controller.reset();
                        } else {
                            LiveData state = controller.getState();
                            StreamState current = (StreamState) state.value;
                            StreamSettings settings = (StreamSettings) this.payload;
                            // The three flags are passed as false and 12 as the last argument.
                            // With a null payload the current settings are kept.
                            state.setValue(StreamState.a(current, settings == null ? current.settings : settings, false, false, false,
                                    settings == null
                                    ? "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0437\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438. \u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u044c"
                                    : message, 12));
                        }
                    }
                }
                return;
            }
        }
    }
}
