/*
 * A Dialog that, when dismissed, first hides the soft keyboard and clears focus from the focused
 * view, if there is one.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.db.AppUtilsKt;

public final class KeyboardDismissDialog extends Dialog {
    @Override // android.app.Dialog, android.content.DialogInterface
    public final void dismiss() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            AppUtilsKt.hideKeyboard(currentFocus);
            currentFocus.clearFocus();
        }
        // The keyboard is hidden before the window goes away, while the focused view still exists.
        super.dismiss();
    }

    public KeyboardDismissDialog(Context context, int i) {
        super(context, i);
    }
}
