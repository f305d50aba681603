/*
 * Adds nothing to Catalog; both JSON objects go straight to its parser.
 */
package app.catalog;

import org.json.JSONObject;

public final class CatalogLoader extends Catalog {

    public CatalogLoader(JSONObject response, JSONObject raw) {
        super(response, raw);
    }
}
