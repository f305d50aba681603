package app.input;

import android.widget.EditText;

import app.functions.ResultCallback;
import app.skin.SkinBinding;
import app.ui.KeyboardDismissDialog;

/** Submit step of the name input dialogs (its button and the IME "done" key). */
public final class NameInputKit {
    private NameInputKit() {
    }

    /**
     * Hands the trimmed name to the callback and closes the dialog (which hides the keyboard). A
     * blank name keeps the dialog open and nothing is reported. The binding belongs to the dialog's
     * skin views; this step needs none of them.
     */
    public static void submitName(ResultCallback callback, EditText input, KeyboardDismissDialog dialog, SkinBinding binding) {
        String name = input.getText().toString().trim();
        if (name.isEmpty()) {
            return;
        }
        dialog.dismiss();
        callback.invoke(name);
    }
}
