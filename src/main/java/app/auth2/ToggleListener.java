/*
 * Subscriber for the liked screen that copies a Boolean onto skin controls. Mode 0 sets the
 * reverse-sort link's enabled flag and its on/off state. Any other mode does the same for shuffle
 * and also swaps the shuffle label between two fixed texts.
 */
package app.auth2;

import app.observable.Subscriber;
import app.skin.SkinBinding;

public final class ToggleListener implements Subscriber {
	public final int mode;
	public final LikedScreen presenter;

	public ToggleListener(LikedScreen presenter, int mode) {
		this.mode = mode;
		this.presenter = presenter;
	}

	@Override
	public final void accept(Object value) {
		switch (this.mode) {
			case 0:
            Boolean enabled = (Boolean) value;
            // The views take this state as an int, so true becomes 1 and false becomes 0.
            int state = enabled ? 1 : 0;
            LikedScreen owner = this.presenter;
            owner.views.setEnabledByName("links.isRevertSortEnabled", enabled);
            owner.views.setStateByName(state, "state.revertSortOnOff");
			break;
			default:
            Boolean shuffle = (Boolean) value;
            int shuffleState = shuffle ? 1 : 0;
            LikedScreen screen = this.presenter;
            screen.views.setTextByName("shuffleLabel", shuffleState != 0 ? "\u041e\u0440\u0438\u0433\u0438\u043d\u0430\u043b" : "\u041f\u0435\u0440\u0435\u043c\u0435\u0448\u0430\u0442\u044c \u0432\u0441\u0435");
            SkinBinding id = screen.views;
            id.setEnabledByName("links.isShuffleEnabled", shuffle);
            id.setStateByName(shuffleState, "state.shuffleOnOff");
			break;
		}
	}
}
