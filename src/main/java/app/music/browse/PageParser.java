/*
 * Handles one page of JSON results during a load: it reads the items array, turns it into tracks
 * with TrackParser, filters the list with DuplicateFilter in mode 1, and hands what is left to the
 * AudioCollection by posting a DeferredAction, wrapped in a RequestTask, to the Handler. seenIds
 * comes from the loader and lives for the whole run, so a track on two pages is delivered only
 * with the earlier one.
 */
package app.music.browse;

import android.os.Handler;

import app.album.AudioCollection;
import api.ApiTask;
import api.RequestTask;
import app.auth.AuthFlow;
import app.collections2.CollectionUtils2;
import app.common.UnitMarker;
import app.ui.DeferredAction;
import app.worker.TrackParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;

public final class PageParser implements JsonParserKit.ResultCallback {
    public final AuthFlow context;
    public final String query;
    public final String pageKey;
    public final HashSet seenIds;
    public final AudioCollection resultSink;
    public final Handler handler;
    public final JsonParserKit.LoadCallback errorCheck;
    public final String section;

    public PageParser(AuthFlow context, String query, String pageKey, HashSet seenIds, AudioCollection resultSink, Handler handler, JsonParserKit.LoadCallback errorCheck, String section) {
        this.context = context;
        this.query = query;
        this.pageKey = pageKey;
        this.seenIds = seenIds;
        this.resultSink = resultSink;
        this.handler = handler;
        this.errorCheck = errorCheck;
        this.section = section;
    }

    @Override
    public final Object invoke(Object it) {
        JSONObject page = (JSONObject) it;
        KotlinPreconditions.Intrinsics.checkNotNullParam(page, "page");
        // optJSONArray returns null instead of throwing when items is absent or is not an array.
        JSONArray items = page.optJSONArray("items");
        ArrayList photoSizes = PageConstants.photoSizes;
        ArrayList tracks = TrackParser.parseItems(items, new ApiTask(this.context, this.query, this.pageKey, 6));
        // Takes out tracks for which mode 1 answers true (no positive mediaId, ownerId 0, or an
        // idKey already in seenIds) and records new keys as it goes, so page order decides which
        // copy stays.
        CollectionUtils2.removeIf(tracks, new DuplicateFilter(this.seenIds, 1));
        DeferredAction action = new DeferredAction(this.resultSink, tracks, 6);
        Handler handler = this.handler;
        Handler handler2 = handler;
        JsonParserKit.LoadCallback loadCallback = this.errorCheck;
        // Handler.post only queues the work, so this method returns UNIT before the sink receives
        // the tracks.
        handler2.post(new RequestTask(loadCallback, this.context, this.section, action, 7));
        UnitMarker unit = UnitMarker.UNIT;
        return unit;
    }
}
