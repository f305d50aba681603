/*
 * Defers work to the main thread when the watched group's children change. An added child posts a
 * TaskRunner of kind 1 holding the backdrop, and a removed child posts an ArtworkTask of kind 0,
 * which returns at once when run.
 */
package app.skin;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.worker.TaskRunner;

import sylario.lkmp.skinner.BackDropView;

public final class BackDropHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final BackDropView backDrop;

    public BackDropHierarchyListener(BackDropView backDrop) {
        this.backDrop = backDrop;
    }

    @Override
    public final void onChildViewAdded(View view, View view2) {
        // Posting runs the task after the current hierarchy change has returned, not inside it.
        new Handler(Looper.getMainLooper()).post(new TaskRunner(1, this.backDrop));
    }

    @Override
    public final void onChildViewRemoved(View view, View view2) {
        new Handler(Looper.getMainLooper()).post(new ArtworkTask(0));
    }
}
