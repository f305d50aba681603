/*
 * Lets the keyboard's Done action submit a name field. It makes the same NameInputKit.submitName
 * call as the click listener in mode 0, with the same action, field, dialog and skin binding.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.functions.ResultCallback;
import app.input.NameInputKit;
import app.skin.SkinBinding;

public final class ImeDoneListener implements TextView.OnEditorActionListener {
    public final SkinBinding adapter;
    public final ResultCallback action;
    public final KeyboardDismissDialog dialog;
    public final EditText input;

    public ImeDoneListener(ResultCallback resultCallback, EditText editText, KeyboardDismissDialog keyboardDismissDialog, SkinBinding skinBinding) {
        this.action = resultCallback;
        this.input = editText;
        this.dialog = keyboardDismissDialog;
        this.adapter = skinBinding;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Returning false for other actions leaves them to the default handling.
        if (i != EditorInfo.IME_ACTION_DONE) {
            // Other editor actions return false, so the default handling still applies to them.
            return false;
        }
        NameInputKit.submitName(this.action, this.input, this.dialog, this.adapter);
        // Returning true marks Done as handled, so the default handling for it does not run.
        return true;
    }
}
