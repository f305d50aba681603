/*
 * Callback bound to a SingleTrackPage that sets pendingShow and then either rebinds the track info
 * (kind 0) or closes the page (any other kind).
 */
package app.ui;

public final class FinishTask implements D0.a_2 {
    public final int kind;
    public final SingleTrackPage presenter;

    public FinishTask(SingleTrackPage presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final Object b() {
        switch (kind) {
            case 0: {
                final SingleTrackPage singleTrackPage = this.presenter;
                // The flag is set before bindTrackInfo runs, so that call can already see it.
                singleTrackPage.pendingShow = true;
                singleTrackPage.bindTrackInfo();
                return q0.k_2.c;
            }
            default: {
                final SingleTrackPage presenter = this.presenter;
                presenter.pendingShow = true;
                presenter.close();
                return q0.k_2.c;
            }
        }
    }
}
