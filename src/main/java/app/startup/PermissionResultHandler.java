/*
 * Handles an audio permission outcome for a load generation and ignores any result whose
 * generation is no longer Main's current one. Kind 0 submits a background load guarded by
 * ActiveCheck kind 1 when granted, and otherwise touches the PERM_AUDIO entry. Other kinds also
 * require Main not destroyed, and on grant they show a loading state, cancel the running load and
 * start a new one guarded by ActiveCheck kind 2. Each submitted load's Future is stored in
 * tertiaryLoadFuture.
 */
package app.startup;

import app.util.ExecutorHolder;
import app.lambdas.HexFormatter;
import app.observable.StateListener;
import app.progress.ProgressListener;
import app.worker.BackgroundTask;

import sylario.lkmp.Main;

import java.util.concurrent.Future;

public final class PermissionResultHandler
        implements StateListener {

    public final int kind;
    public final int requestId;
    public final Main main;

    public PermissionResultHandler(int requestId, Main main, int kind) {
        this.kind = kind;
        this.requestId = requestId;
        this.main = main;
    }

    @Override
    public final void onStateChanged(boolean z) {
        switch (kind) {
            case 0:
                int generation = this.requestId;
                Main main = this.main;
                if (generation == main.loadGeneration) {
                    if (z) {
                        // The check carries the same generation, so the background task can tell
                        // if a newer load superseded it.
                        ActiveCheck activeCheck = new ActiveCheck(generation, main, 1);
                        HexFormatter permissionCheckerKt = new HexFormatter
                                (8);
                        Future m = ExecutorHolder.executor
                                .submit(new BackgroundTask(main, activeCheck, permissionCheckerKt, 18));
                        main.tertiaryLoadFuture = m;
                    } else {
                        main.getStorage().W("PERM_AUDIO",
                                false);
                    }
                }
                break;
            default:
                int generation1 = this.requestId;
                Main main2 = this.main;
                if (generation1 == main2.loadGeneration) {
                    if (!main2.isDestroyed()) {
                        // A denial in this mode does nothing at all.
                        if (z) {
                            main2.getStorage()
                                    .W("PERM_AUDIO", true);
                            // postValue is used so these updates are safe from a non-UI thread.
                            main2.loadingFlag.postValue(Boolean.TRUE);
                            main2.statusMessage.postValue
                                    ("Загрузка музыки с телефона…");
                            Future future = main2.tertiaryLoadFuture;
                            if (future != null) {
                                // Cancelling with interrupt stops a previous load before the
                                // replacement's future overwrites the field.
                                future.cancel(true);
                            }
                            ProgressListener p = new ProgressListener(2
                                    , main2);
                            ActiveCheck activeCheck1 = new ActiveCheck(generation1, main2, 2);
                            Future l = ExecutorHolder.executor
                                    .submit(new BackgroundTask(main2, activeCheck1, p, 18));
                            main2.tertiaryLoadFuture = l;
                        }
                    }
                }
                break;
        }
    }
}
