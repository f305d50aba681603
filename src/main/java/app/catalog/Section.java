/*
 * Holds one catalog section read from JSON. The id, title, url and next_from fields default to ""
 * when absent. Each object in the "blocks" array becomes a MusicBlock through
 * BlockParser.blockFactory and is appended in array order.
 */
package app.catalog;

import app.db.AppUtilsKt;
import app.music.browse.PageConstants;
import app.worker.MediaUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public final class Section {
    public final ArrayList blocks;
    public final String id;
    public final String nextFrom;
    public final String title;
    public final String url;

    public Section(JSONObject json) {
        this.blocks = new ArrayList();
        this.id = AppUtilsKt.getString(json, "id", "");
        this.title = AppUtilsKt.getString(json, "title", "");
        this.url = AppUtilsKt.getString(json, "url", "");
        this.nextFrom = AppUtilsKt.getString(json, "next_from", "");
        ArrayList photoSizes = PageConstants.photoSizes;
        this.blocks.addAll(MediaUtils.parseItems(json.optJSONArray("blocks"), BlockParser.blockFactory));
    }
}
