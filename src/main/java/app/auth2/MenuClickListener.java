/*
 * Handles taps on the offline tracks screen, chosen by kind. Kind 0 fills the main option window
 * with two menu items, wires them to ConfirmCallback modes 0 and 1, and shows the window. Kind 1
 * asks for audio permission only while a status message is present. Kind 2 plays the screen's
 * playlist, and any other kind empties the search field.
 */
package app.auth2;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import app.common.PlayerKt;
import app.player.MenuItem;
import app.player.OverlayPanel;
import sylario.lkmp.Main;

import android.view.View;
import android.widget.EditText;

public final class MenuClickListener implements View.OnClickListener {
	public final int kind;
	public final OfflineTracksScreen presenter;

	public MenuClickListener(OfflineTracksScreen presenter, int kind) {
		this.kind = kind;
		this.presenter = presenter;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 0:
            OfflineTracksScreen screen = this.presenter;
            OverlayPanel ui = screen.main.optionWindow;
            // Without an option window, the tap does nothing.
            if (ui != null) {
                MenuItem updateItem = new MenuItem("\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c \u043c\u0443\u0437\u044b\u043a\u0443");
                updateItem.action = new ConfirmCallback(screen, 0);
                MenuItem loginItem = new MenuItem("\u0412\u043e\u0439\u0442\u0438 \u0432 \u0430\u043a\u043a\u0430\u0443\u043d\u0442");
                loginItem.action = new ConfirmCallback(screen, 1);
                ui.showList(CollectionsKt.arrayListOf(new MenuItem[]{updateItem, loginItem}));
                ui.show(false);
            }
			break;
			case 1:
			OfflineTracksScreen owner = this.presenter;
            Main main = owner.main;
			// The cast expects a non-null CharSequence; a null value would throw when length() is
			// called.
			CharSequence status = (CharSequence) main.statusMessage.value;
            if (status.length() <= 0 ? false : true) {
                main.requestAudioPermission(true);
            }
			break;
			case 2:
            PlayerKt.playPlaylist(this.presenter.main, this.presenter.playlist);
			break;
			default:
            EditText search = this.presenter.getSearch();
            if (search != null) {
                search.getText().clear();
            } else {
                // A search field that was never set ends in the Kotlin uninitialized-property
                // exception. The throw null after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("search");
                throw null;
            }
			break;
		}
	}
}
