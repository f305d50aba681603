/*
 * Work that runs once track loading ends: it hides the page's loader, rebinds the track info,
 * hands the page's track to the adapter and schedules the list's layout animation. It reports a
 * failure through the activity's message.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;
import app.db.AppUtilsKt;
import app.list.AudioAdapter;
import app.render.AdapterBinding;

/**
 * Finishes loading the track list of a page unless the page is closing.
 */
public final class LoadTracksRunnable implements Runnable {

    public final SingleTrackPage presenter;
    public final AudioAdapter listener;
    public final RecyclerView recycler;
    public final boolean showError;

    public LoadTracksRunnable(SingleTrackPage presenter, AudioAdapter listener, RecyclerView recycler, boolean showError) {
        this.presenter = presenter;
        this.listener = listener;
        this.recycler = recycler;
        this.showError = showError;
    }

    @Override
    public final void run() {
        final SingleTrackPage state = this.presenter;
        // If the page is already closing, nothing is touched, and the loaded result is dropped.
        if (!state.isClosing) {
            AdapterBinding loader = state.mUILoader;
            // mUILoader must have been set before this runs; otherwise an
            // UninitializedPropertyAccessException is thrown.
            if (loader == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mUILoader");
                throw null;
            }
            loader.setVisible(false, false);
            state.bindTrackInfo();
            this.listener.setPlayList(state.track);
            AppUtilsKt.scheduleLayoutAnimation(this.recycler);
            // The failure message appears only when showError is false.
            if (!this.showError) {
                state.activity.showMessage("Не удалось загрузить треки плейлиста");
            }
        }
    }
}
