/*
 * Callback for BigPlayerController chosen by kind. Kind 0 and every kind other than 1 hide the big
 * player and return q0.k_2.c. Kind 1 builds a TileBoardView in the controller's current colour.
 * invoke just forwards to b.
 */
package app.player;

import app.ui.TileBoardView;

import android.app.Activity;

public final class LoadingTask implements app.function.LoadCallback {

    public final int kind;
    public final BigPlayerController owner;

    public LoadingTask(BigPlayerController bigPlayerController, int i) {
        this.kind = i;
        this.owner = bigPlayerController;
    }

    @Override
    public final Object invoke() {
        return b();
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            case 0:
                this.owner.setBigPlayerShown(false);
                return q0.k_2.c;
            case 1:
                BigPlayerController bigPlayerController = this.owner;
                Activity activity = null;
                // Kind 1 returns null unless the big player is shown and the activity is neither
                // finishing nor destroyed, so no view is created for a dying activity.
                if (bigPlayerController.bigPlayerShown) {
                    activity = bigPlayerController.activity;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        activity = null;
                    }
                    if (activity != null) {
                        return new TileBoardView(bigPlayerController.currentColor, activity);
                    }
                }
                return null;
            default:
                this.owner.setBigPlayerShown(false);
                return q0.k_2.c;
        }
    }
}
