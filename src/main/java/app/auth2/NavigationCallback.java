/*
 * Actions for the radio screen, chosen by kind. Kind 0 enters guest mode, kind 1 switches the
 * route, and any other kind asks the server bridge to refresh with a true flag.
 */
package app.auth2;

import app.player.Action;
import app.startup.PlaySource;

public final class NavigationCallback implements Action {
    public final int kind;
    public final RadioScreen presenter;

    public NavigationCallback(RadioScreen presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final void perform() {
        switch (this.kind) {
			case 0:
            this.presenter.main.enterGuestMode();
			break;
			case 1:
            RadioScreen screen = this.presenter;
            PlaySource route;
            // The route depends on the screen's flag: showCatalog true leads to RADIO_STATIONS,
            // and false leads to RADIO_CATALOG.
            if (screen.showCatalog) {
                route = PlaySource.RADIO_STATIONS;
            } else {
                route = PlaySource.RADIO_CATALOG;
            }
            screen.main.selectRoute(route);
			break;
			default:
            this.presenter.main.getServerBridge().refresh(true);
			break;
		}
    }
}
