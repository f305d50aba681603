/*
 * Menu actions for the offline tracks screen. Mode 0 asks the main object for audio permission,
 * passing true, and any other mode switches to guest mode.
 */
package app.auth2;

import app.player.Action;

public final class ConfirmCallback implements Action {
	public final int mode;
	public final OfflineTracksScreen presenter;

	public ConfirmCallback(OfflineTracksScreen presenter, int mode) {
		this.mode = mode;
		this.presenter = presenter;
	}

	@Override
	public final void perform() {
        switch (this.mode) {
			case 0:
            this.presenter.main.requestAudioPermission(true);
			break;
			default:
            this.presenter.main.enterGuestMode();
			break;
		}
	}
}
