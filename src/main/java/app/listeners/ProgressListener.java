package app.listeners;

import app.catalog.Catalog;
import app.worker.TrackParser;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * One-argument functions handed to list parsing and string joining (kind 10 and 12 for
 * MediaUtils.parseItems on a catalog reply, kind 11 for RadioCatalog2's search text).
 */
public final class ProgressListener implements Function1 {
    public final int kind;
    public final Object target;

    public ProgressListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 10:
                // A playlist of a catalog reply; its owner is resolved against the catalog's
                // profiles and groups.
                return TrackParser.parsePlaylist((JSONObject) value, ((Catalog) target).owners);
            case 11: {
                // A category id of a station, shown by its title; an unknown id adds nothing.
                Object title = ((Map) target).get(value);
                return title != null ? title : "";
            }
            default:
                // A track of a catalog reply, with the default cover sizes.
                return TrackParser.parseAudio((JSONObject) value, null, "photo_135", "photo_600");
        }
    }
}
