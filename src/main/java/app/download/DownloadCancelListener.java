/*
 * Dismissing the dialog clears the session's queued list in g, so its pending actions are dropped
 * and never run by the confirm listener.
 */
package app.download;

import android.content.DialogInterface;
import android.support.v4.media.session.q_2;

import java.util.ArrayList;

public final class DownloadCancelListener implements DialogInterface.OnCancelListener {
    public final q_2 session;

    public DownloadCancelListener(q_2 config) {
        this.session = config;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        ((ArrayList) this.session.g).clear();
    }
}
