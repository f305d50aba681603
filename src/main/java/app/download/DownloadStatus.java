/*
 * Holds an immutable snapshot of one download batch: its key, its playlist, and the counts of
 * total, completed and failed tracks with an overall percent. Two snapshots are equal only when
 * all six fields match. The two getters expose key and completed under other names.
 */
package app.download;

import app.album.AudioCollection;
import app.worker.NumberUtils;

import java.util.Objects;

public final class DownloadStatus {
	public final String key;
	public final AudioCollection playlist;
	public final int total;
	public final int completed;
	public final int failed;
	public final int percent;

	public DownloadStatus(String key, AudioCollection playlist, int total, int completed, int failed, int percent) {
		this.key = key;
		this.playlist = playlist;
		this.total = total;
		this.completed = completed;
		this.failed = failed;
		this.percent = percent;
	}

	/** The batch key under the name the download panel uses ("mp3" for files). */
	public final String getFormat() {
		return key;
	}

	/** Tracks done so far, under the name the download panel uses. */
	public final int getDone() {
		return completed;
	}

	@Override
	public final boolean equals(Object other) {
		boolean result;
		// Fields are compared in declaration order and the first mismatch returns false; key and
		// playlist go through Objects.equals, so a null matches only a null.
		if (this == other) {
			result = true;
		} else if (!(other instanceof DownloadStatus)) {
			result = false;
		} else if (!Objects.equals(this.key, ((DownloadStatus) other).key)) {
			result = false;
		} else if (!Objects.equals(this.playlist, ((DownloadStatus) other).playlist)) {
			result = false;
		} else if (this.total != ((DownloadStatus) other).total) {
			result = false;
		} else if (this.completed != ((DownloadStatus) other).completed) {
			result = false;
		} else if (this.failed != ((DownloadStatus) other).failed) {
			result = false;
		} else {
			result = this.percent == ((DownloadStatus) other).percent;
		}
		return result;
	}

	@Override
	public final int hashCode() {
		// Unlike playlist, key is dereferenced directly, so hashCode requires a non-null key.
		int keyHash = this.key.hashCode() * 31;
		int playlistHash;
		if (this.playlist == null) {
			playlistHash = 0;
		} else {
			playlistHash = this.playlist.hashCode();
		}

		// Each field is folded in with the usual multiply-by-31 step, in the same order that
		// equals checks them.
		return ((((keyHash + playlistHash) * 31 + this.total) * 31 + this.completed) * 31 + this.failed) * 31 + this.percent;
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder("DownloadStatus(key=");
		builder.append(this.key);
		builder.append(", playlist=");
		builder.append(this.playlist);
		builder.append(", total=");
		builder.append(this.total);
		builder.append(", completed=");
		builder.append(this.completed);
		builder.append(", failed=");
		builder.append(this.failed);
		builder.append(", percent=");
		return NumberUtils.appendIntChar(builder, this.percent, ')');
	}
}
