/*
 * Handles dialog clicks in one of three roles chosen by kind. Kind 0 records the picked item on an
 * E0.k_2, kind 1 clears the session's queued list, and any other kind reports false to a
 * StateListener. target must have the type its kind expects, or the cast throws
 * ClassCastException.
 */
package app.download;

import android.content.DialogInterface;
import android.support.v4.media.session.q_2;

import java.util.ArrayList;

import app.observable.StateListener;

public final class OptionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public OptionClickListener(int type, Object target) {
        this.kind = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                // Item index 1 sets f to true and any other index sets it to false.
                // DownloadConfirmListener later stores that f as download_convert_aac_mp3.
                final boolean checked = which == 1;
                ((E0.k_2) this.target).f = checked;
                return;
            case 1:
                ((ArrayList) ((q_2) this.target).g).clear();
                return;
            default:
                ((StateListener) this.target).onStateChanged(false);
        }
    }
}
