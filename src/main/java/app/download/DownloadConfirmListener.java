/*
 * Confirms the download format choice. It stores the option's f flag and a chosen-format marker in
 * Main's storage, then runs each Function0 queued in the session's g list.
 */
package app.download;

import kotlin.collections.CollectionsKt;
import android.content.DialogInterface;
import android.support.v4.media.session.q_2;

import java.util.ArrayList;
import java.util.Iterator;

import sylario.lkmp.Main;

public final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    public final q_2 session;
    public final E0.k_2 option;

    public DownloadConfirmListener(q_2 config, E0.k_2 formatFlag) {
        this.session = config;
        this.option = formatFlag;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        final q_2 config = this.session;
        ((Main) config.f).getStorage().putBoolean("download_convert_aac_mp3", this.option.f);
        ((Main) config.f).getStorage().putBoolean("download_format_chosen", true);
        final ArrayList queue = (ArrayList) config.g;
        // The queue is copied and cleared before anything runs, so callbacks that queue new
        // actions leave them for later rather than altering the list being iterated. If Main is
        // already destroyed, the actions are dropped, not deferred.
        final Iterable iterable = CollectionsKt.toList(queue);
        queue.clear();
        if (!((Main) config.f).isDestroyed()) {
            final Iterator iterator = iterable.iterator();
            while (iterator.hasNext()) {
                ((kotlin.jvm.functions.Function0) iterator.next()).invoke();
            }
        }
    }
}
