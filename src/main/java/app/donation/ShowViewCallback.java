/*
 * Handles the reply that decides whether the donation dialog may open for one user over a given
 * view.
 */
package app.donation;

import android.view.View;

import org.json.JSONObject;

public final class ShowViewCallback implements ResultCallback {
    public final DonationPrompt target;
    public final long viewId;
    public final int expectedSeq;
    public final View view;

    public ShowViewCallback(final DonationPrompt target, final long viewId, final int expectedSeq, final View view) {
        this.target = target;
        this.viewId = viewId;
        this.expectedSeq = expectedSeq;
        this.view = view;
    }

    @Override
    public final void onResult(final boolean success, final JSONObject data) {
        // donationShown is cleared before any check, so a failed or mismatched reply still resets
        // it.
        target.donationShown = false;
        if (success && data.optString("vk_id").equals(String.valueOf(viewId))) {
            target.saveNextCheck(viewId, data);
            // The dialog opens only if promptIndex still equals expectedSeq, the parsed user is
            // still viewId, canShowPrompt allows it, the reply's "show" is true and the view
            // passes canShowDialog. The checks short-circuit in that order.
            if (expectedSeq == target.promptIndex && target.parseUserId() == viewId && target.canShowPrompt(viewId) && data.optBoolean("show") && target.canShowDialog(view)) {
                target.showDialog(true);
            }
        }
    }
}
