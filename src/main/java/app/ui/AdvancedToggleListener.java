/*
 * Click handler that shows or hides the view the skin binding finds under the key "advanced".
 * Every mode runs the same toggle.
 */
package app.ui;

import android.view.View;
import app.skin.SkinBinding;

public final class AdvancedToggleListener implements View.OnClickListener {
    public final int mode;
    public final SkinBinding labels;

    public AdvancedToggleListener(SkinBinding labels, int mode) {
        this.mode = mode;
        this.labels = labels;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                View advanced = labels.findView("advanced");
                // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE. VISIBLE
                // becomes GONE, so the hidden section takes no layout space.
                advanced.setVisibility(advanced.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return;
            case 1:
                advanced = labels.findView("advanced");
                advanced.setVisibility(advanced.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return;
            default:
                advanced = labels.findView("advanced");
                advanced.setVisibility(advanced.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return;
        }
    }
}
