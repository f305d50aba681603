/*
 * One-argument callback whose behaviour is chosen by mode. Mode 0 takes a Throwable, which may be
 * null, and queues a kind 1 BackgroundTask on StemManager's executor. Any other mode parses an
 * items page, removes duplicates and posts the remaining items to a Handler.
 */
package app.modules;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import app.worker.MediaUtils;
import app.music.browse.DuplicateFilter;
import app.music.browse.PageConstants;
import app.skin.CallDispatcher;
import app.ui.DeferredAction;
import api.RequestTask;
import app.auth.AuthFlow;
import app.album.AudioTrack2;
import app.callbacks.CallbackLambda;
import app.json.JsonItems;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public final class ResultCallback implements D0.l_2 {
    /**
     * Slots are reused per mode. Mode 0 holds a StemManager, StemCache, work directory, account,
     * track and install path. Other modes hold a HashSet, CallDispatcher, Handler, D0.a_2,
     * AuthFlow and query string.
     */
    public final int mode;
    public final Object manager;
    public final Object cache;
    public final Object outputFile;
    public final Object account;
    public final Object track;
    public final String query;

    public ResultCallback(Object manager, Object cache, Object outputFile, Object account, Object track, String query, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.cache = cache;
        this.outputFile = outputFile;
        this.account = account;
        this.track = track;
        this.query = query;
    }

    @Override
    public final Object a(Object obj) {
        switch (this.mode) {
            case 0:
                Throwable th = (Throwable) obj;
                StemManager stemManager = (StemManager) this.manager;
                // Completion runs on the single-thread executor, so it stays in order with other
                // jobs submitted there and off the thread that delivered the result.
                stemManager.executor.execute(new BackgroundTask(th, (StemCache) this.cache, (File) this.outputFile, (ModuleAccount) this.account, (AudioTrack2) this.track, this.query, stemManager));
                return q0.k_2.c;
            default:
                JSONObject page = (JSONObject) obj;
                Intrinsics.checkNotNullParameter(page, "page");
                // The id lists for profiles and groups are merged into one list, which the item
                // parser receives through CallbackLambda.
                ArrayList owners = JsonItems.extractIds(page, "profiles");
                owners.addAll(JsonItems.extractIds(page, "groups"));
                ArrayList pageList = PageConstants.list;
                ArrayList items = MediaUtils.parseItems(page.optJSONArray("items"), new CallbackLambda(9, owners));
                // Items that DuplicateFilter matches against the HashSet in the manager slot are
                // removed from the list in place.
                CollectionsKt.removeAll(items, new DuplicateFilter((HashSet) this.manager, 0));
                CallDispatcher dispatcher = (CallDispatcher) this.cache;
                ((Handler) this.outputFile).post(new RequestTask((D0.a_2) this.account, (AuthFlow) this.track, this.query, new DeferredAction(dispatcher, items, 7), 7));
                return q0.k_2.c;
        }
    }
}
