package app.dialog;

import android.content.DialogInterface;

import app.observable.StateListener;

/**
 * The "Отмена" button of a permission prompt (AudioController.requestPermissions, kind 2): the
 * waiting listener is told that nothing was granted.
 */
public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final StateListener listener;

    public DialogCancelListener(int kind, StateListener listener) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            listener.onStateChanged(false);
        }
    }
}
