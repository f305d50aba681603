package app.parsers;

import org.json.JSONObject;

import app.catalog.Catalog;

/**
 * Response parsers of the catalog requests, by kind: 10 (catalog.getAudioCurator) and 11
 * (catalog.getAudio) both build a Catalog from the response and its "catalog" object.
 */
public final class ResponseFactory implements D0.l_2<Object, Object> {
    public final int kind;

    public ResponseFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object a(Object obj) {
        JSONObject response = (JSONObject) obj;
        // A response without a "catalog" object is read as its own catalog data.
        JSONObject catalog = response.optJSONObject("catalog");
        return new Catalog(response, catalog != null ? catalog : response);
    }
}
