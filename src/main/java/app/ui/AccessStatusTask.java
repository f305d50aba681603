/*
 * Runs one of two jobs for a StemMixPanel, chosen by variant. Variant 0 requests the module access
 * status from the server, stores the parsed AccessStatus in AccessChecker only when it is still
 * current, and posts the outcome back through the panel's handler. Any other variant refreshes the
 * panel, but only when its dialog is visible and it is not busy.
 */
package app.ui;

import android.content.Context;

import app.common.Failure;
import app.modules.AccessChecker;
import app.modules.AccessStatus;
import app.modules.ModuleAccount;
import app.modules.TrackPcmDecoder;
import app.tasks.AccessResultTask;
import app.db.AppUtils;

import org.json.JSONObject;

public final class AccessStatusTask implements Runnable {
    public final int variant;
    public final StemMixPanel panel;

    public AccessStatusTask(StemMixPanel panel, int variant) {
        this.variant = variant;
        this.panel = panel;
    }

    @Override
    public final void run() {
        switch (variant) {
            case 0:
                {
                    StemMixPanel panel = this.panel;
                    Object result;
                    try {
                        Context applicationContext = panel.context.getApplicationContext();
                        ModuleAccount account = panel.account();
                        Object lock = AccessChecker.lock;
                        long generation;
                        // The generation is read before the request, so the comparison below can
                        // see any change made to it while the request was in flight.
                        synchronized (lock) {
                            generation = AccessChecker.generation;
                        }
                        JSONObject response = AppUtils.requestJson(applicationContext, "/modules/access/status", AccessChecker.buildRequest(account, null));
                        result = response;
                        AccessStatus status = TrackPcmDecoder.parseAccessStatus(account, response);
                        // the status is stored only if no newer request started meanwhile
                        synchronized (lock) {
                            if (generation == AccessChecker.generation) {
                                AccessChecker.status = status;
                            }
                        }
                    } catch (Throwable e) {
                        result = new Failure(e);
                    }
                    boolean failed = result instanceof Failure;
                    // Only the failed flag is handed on; the JSON response itself is not passed to
                    // AccessResultTask.
                    panel.handler.post(new AccessResultTask(panel, failed, 1));
                    return;
                }
            default:
                {
                    StemMixPanel panel = this.panel;
                    if (panel.dialog.isShowing() && !panel.getBusy()) {
                        panel.refresh();
                    }
                    return;
                }
        }
    }
}
