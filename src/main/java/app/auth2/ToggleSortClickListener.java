/*
 * Click handler tied to a liked screen and an audio adapter, where the constructor used fixes the
 * mode. The (presenter, adapter) form gives mode 0, which plays the adapter's selected collection.
 * The (adapter, presenter) form gives mode 1, which flips that collection's shuffle.
 */
package app.auth2;

import kotlin.jvm.internal.Intrinsics;
import app.album.AudioCollection;
import app.common.PlayerKt;
import app.list.AudioAdapter;
import sylario.lkmp.Main;

import android.view.View;

public final class ToggleSortClickListener implements View.OnClickListener {
	public final int mode;
	public final AudioAdapter item;
	public final LikedScreen presenter;

	public ToggleSortClickListener(AudioAdapter item, LikedScreen presenter) {
		this.mode = 1;
		this.item = item;
		this.presenter = presenter;
	}

	@Override
	public final void onClick(View view) {
		switch (this.mode) {
			case 0:
            PlayerKt.playPlaylist(this.presenter.main, this.item.currentSelector);
			break;
			default:
            AudioAdapter adapter = this.item;
            AudioCollection collection = adapter.currentSelector;
            // The new flag is the inverse of the queue's current reversed state.
            boolean shuffle = !collection.queue.reversed;
            Main main = this.presenter.main;
            // Keep the current track position only when this collection is the one playing.
            int index = Intrinsics.areEqual(main.playerContext.currentPlaylist.value, collection) ? main.playerContext.getPlayIndex() : -1;
            adapter.currentSelector.setShuffle(index, shuffle);
			break;
		}
	}

	public ToggleSortClickListener(LikedScreen presenter, AudioAdapter item) {
		this.mode = 0;
		this.presenter = presenter;
		this.item = item;
	}
}
