/*
 * Click handler for a SingleTrackPage that picks its action by the mode fixed at construction:
 * mode 0 closes the page, and any other mode passes the page's activity and track to q0.c_2.l.
 */
package app.ui;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {

    public final int mode;
    public final SingleTrackPage presenter;

    public ActionClickListener(SingleTrackPage presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                this.presenter.close();
                return;
            default: {
                final SingleTrackPage presenter = this.presenter;
                q0.c_2.l(presenter.activity, presenter.track);
                return;
            }
        }
    }
}
