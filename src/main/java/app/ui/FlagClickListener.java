/*
 * Click handler for a PlaylistPickerPage. Mode 0 sets shouldFinish and then closes, and any other
 * mode closes without touching the flag.
 */
package app.ui;

import android.view.View;

public final class FlagClickListener implements View.OnClickListener {

    public final int mode;
    public final PlaylistPickerPage presenter;

    public FlagClickListener(PlaylistPickerPage presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                final PlaylistPickerPage playlistPickerPage = this.presenter;
                // The flag is set before close() runs, so it is already in place while the page
                // closes.
                playlistPickerPage.shouldFinish = true;
                playlistPickerPage.close();
                return;
            }
            default:
                this.presenter.close();
                return;
        }
    }
}
