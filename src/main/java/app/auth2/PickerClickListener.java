/*
 * Opens a friends fragment in the held container and gives it a selection helper bound to the
 * playlists fragment. Kind 0 uses ItemLoadTask and any other kind uses ItemLoadRequest.
 */
package app.auth2;

import app.friends.FriendsFragment;

import android.view.View;
import android.view.ViewGroup;

public final class PickerClickListener implements View.OnClickListener {
	public final int kind;
	public final ViewGroup container;
	public final PlaylistsFragment screen;

	public PickerClickListener(ViewGroup container, PlaylistsFragment screen, int kind) {
		this.kind = kind;
		this.container = container;
		this.screen = screen;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 0:
            // Both helpers get kind 0 and the same container. The branches therefore differ only
            // in the helper class, which passes a selection on to ActionDispatcher with kind 3 or
            // kind 4.
            PlaylistsFragment taskScreen = this.screen; new FriendsFragment(this.container, new ItemLoadTask(taskScreen, this.container, 0)).show();
			break;
			default:
            PlaylistsFragment requestScreen = this.screen; new FriendsFragment(this.container, new ItemLoadRequest(requestScreen, this.container, 0)).show();
			break;
		}
	}
}
