/*
 * On click, dismisses the dialog and then passes the fixed choice number, boxed as an Integer, to
 * the callback, so the callback runs after dismiss has been called.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import app.functions.ResultCallback;

public final class DialogChoiceListener implements View.OnClickListener {
    public final Dialog dialog;
    public final ResultCallback callback;
    public final int choice;

    public DialogChoiceListener(Dialog dialog, ResultCallback resultCallback, int num) {
        this.dialog = dialog;
        this.callback = resultCallback;
        this.choice = num;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
        Integer choice = this.choice;
        this.callback.accept(choice);
    }
}
