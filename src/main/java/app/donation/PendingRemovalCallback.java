/*
 * Handles the reply for one user's pending donation record and deletes that record once the server
 * answers for the same user.
 */
package app.donation;

import android.content.SharedPreferences;

import org.json.JSONObject;

public final class PendingRemovalCallback implements ResultCallback {
    public final DonationPrompt target;
    public final long userId;
    public final long pendingStamp;

    public PendingRemovalCallback(final DonationPrompt target, final long userId, final long pendingStamp) {
        this.target = target;
        this.userId = userId;
        this.pendingStamp = pendingStamp;
    }

    @Override
    public final void onResult(final boolean success, final JSONObject data) {
        // requestPending is reset before any check, so a failed or mismatched reply also clears
        // it.
        target.requestPending = false;
        if (success && data.optString("vk_id").equals(String.valueOf(userId))) {
            target.saveNextCheck(userId, data);
            final String str = "pending_" + userId;
            final SharedPreferences sharedPreferences = target.prefs;
            // The key is removed only if it still holds the stamp captured for this request. If it
            // changed from 100 to 250 in the meantime, the newer entry stays.
            if (sharedPreferences.getLong(str, 0L) == pendingStamp) {
                sharedPreferences.edit().remove("pending_" + userId).apply();
            }
        }
    }
}
