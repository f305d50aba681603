package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.album.TrackInfo;

/**
 * Buttons of the update popup (DialogBoxHolder mode 1): kind 0 closes it; kind 1 opens the update,
 * in the store when the offer says market, else at its url, and closes it.
 */
public final class PopupButtonListener implements View.OnClickListener {
    public final DialogBoxHolder holder;
    public final int kind;

    public PopupButtonListener(DialogBoxHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind != 0) {
            TrackInfo info = (TrackInfo) holder.data;
            Context context = holder.context;
            String target = info.market ? "market://details?id=" + context.getPackageName() : info.url;
            // An empty url or no app to open it leaves only the closing.
            if (target != null && !target.isEmpty()) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException ignored) {
                }
            }
        }
        holder.dismissPopup();
    }
}
