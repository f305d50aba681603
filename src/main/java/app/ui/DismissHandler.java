/*
 * Cleans up when a dialog closes, and variant picks the target. Variant 0 detaches a
 * StemMixPanel's observer from its module and stem managers and stops its queued refresh and
 * background work. Variant 1 unhooks a playlist sheet from the player's live state. Any other
 * variant hides the keyboard of a CookieBuilder amount dialog and runs its close callback.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.concurrent.Future;

import app.album.AudioState;
import app.core.PresetPanel;
import app.db.AppUtilsKt;
import dialogs.CookieBuilder;
import kotlin.jvm.functions.Function0;
import app.modules.ModuleManager;
import app.modules.StemManager;
import app.observable.LiveData;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final int variant;
    public final Object target;

    public DismissHandler(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (variant) {
            case 0:
                {
                    StemMixPanel panel = (StemMixPanel) this.target;
                    // The same observer object is removed from both lists, so it must be the
                    // instance that was added. Removal is skipped when the panel is not observing.
                    if (panel.getObserving()) {
                        ModuleManager moduleManager = panel.getModuleManager();
                        Runnable observer = panel.getObserver();
                        moduleManager.listeners.remove(observer);
                        StemManager stemManager = panel.getStemManager();
                        stemManager.listeners.remove(observer);
                    }
                    // Drops a queued refresh so it cannot run against the closed panel.
                    panel.handler.removeCallbacks(panel.getRefreshTask());
                    Future pending = panel.getPendingTask();
                    if (pending != null) {
                        // true interrupts the task if it is already running, not only if it is
                        // still queued.
                        pending.cancel(true);
                    }
                    return;
                }
            case 1:
                {
                    // The current playlist sheet (PresetPanel kind 2): its observers of the
                    // player's state are registered under the sheet's lifecycle owner.
                    PresetPanel kit = (PresetPanel) this.target;
                    LiveData liveData = ((AudioState) kit.getState()).track;
                    ListHolder observer = (ListHolder) kit.getLifecycleOwner();
                    // The same owner is removed from both track and the playing flag. Marking it
                    // inactive covers any call that is already queued.
                    liveData.removeObserver(observer);
                    ((AudioState) kit.getState()).isShuffled.removeObserver(observer);
                    observer.helper.setDispatching(false);
                    return;
                }
            default:
                {
                    CookieBuilder amountDialog = (CookieBuilder) this.target;
                    EditText amountInput = (EditText) amountDialog.amountInput;
                    AppUtilsKt.hideKeyboard(amountInput);
                    // onClose is optional; a dialog built without it just closes after hiding the
                    // keyboard.
                    Function0 onClose = (Function0) amountDialog.onClose;
                    if (onClose != null) {
                        onClose.invoke();
                    }
                    return;
                }
        }
    }
}
