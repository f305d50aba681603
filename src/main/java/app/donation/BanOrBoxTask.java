/*
 * Runs one of two actions that EventResponseHandler posts to the activity, chosen by kind. Kind 0
 * shows a DialogBoxHolder built from the reply's "box" object over owner.rootView. Any other value
 * treats data as the full reply and ends the app with a ban notice.
 */
package app.donation;

import android.app.Service;
import android.view.ViewGroup;

import app.db.JsonKit.AppUtilsKt;
import app.ui.DialogBoxHolder;

import java.util.Objects;

import org.json.JSONObject;

import sylario.lkmp.Main;

public final class BanOrBoxTask implements Runnable {
    public final int kind;
    public final SessionTracker owner;
    public final JSONObject data;

    public BanOrBoxTask(final SessionTracker sessionTracker, final JSONObject data, final int value) {
        kind = value;
        owner = sessionTracker;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final ViewGroup rootView = this.owner.rootView;
                // Both values are checked before the dialog is built, so a tracker whose rootView
                // is null fails here with NullPointerException.
                Objects.requireNonNull(rootView);
                final JSONObject data = this.data;
                Objects.requireNonNull(data);
                new DialogBoxHolder(rootView, data).show();
                break;
            }

            default: {
                final SessionTracker owner = this.owner;
                final StringBuilder sb = new StringBuilder();
                sb.append("Бан:");
                sb.append(AppUtilsKt.getString(this.data, "ban", ""));
                // The toast shows the fixed prefix followed by the reply's "ban" text. The music
                // service is stopped only when a reference is held, but unbinding and
                // finishAffinity always follow.
                owner.app.showToast(sb.toString());
                final Main app = owner.app;
                final Service musicService = app.musicService;
                if (musicService != null) {
                    musicService.stopSelf();
                }
                app.unbindMusicService();
                app.finishAffinity();
                break;
            }
        }
    }
}
