/*
 * Single-method hook through which each request reports whether it succeeded, along with its JSON
 * reply.
 */
package app.donation;

import org.json.JSONObject;

public interface ResultCallback {
    void onResult(final boolean success, final JSONObject data);
}
