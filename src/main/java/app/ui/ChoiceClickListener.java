/*
 * Click handler for an InfoPage choice: mode 0 reports false to the page's listener, any other
 * mode reports true, and both then dismiss the popup.
 */
package app.ui;

import android.view.View;

public final class ChoiceClickListener implements View.OnClickListener {
    public final int mode;
    public final InfoPage owner;

    public ChoiceClickListener(InfoPage owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                owner.listener.onDone(false);
                owner.dismissPopup();
                return;
            default:
                owner.listener.onDone(true);
                owner.dismissPopup();
                return;
        }
    }
}
