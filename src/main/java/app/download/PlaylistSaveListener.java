/*
 * Waits for a boolean state change and, when the state turns true, enqueues its stored track and
 * playlist on the downloader; false notifications do nothing.
 */
package app.download;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.observable.StateListener;

public final class PlaylistSaveListener implements StateListener {
	public final AudioTrack2 audio;
	public final AudioCollection playlist;
	public final AudioDownloader downloader;

	public PlaylistSaveListener(AudioDownloader downloader, AudioCollection playlist, AudioTrack2 audio) {
		this.downloader = downloader;
		this.playlist = playlist;
		this.audio = audio;
	}

	@Override
	public final void onStateChanged(boolean hasPlaylist) {
		if (hasPlaylist) {
			downloader.enqueue(audio, playlist, true);
		}
	}
}
