package app.download;

import android.net.Uri;

import app.album.AudioCollection;
import app.album.AudioTrack2;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.LinkedHashSet;
import java.util.concurrent.Future;

public final class DownloadRequest {
	public final AudioTrack2 track;
	public final boolean saveToMediaStore;
	public final LinkedHashSet pendingCallbacks;
	public final LinkedHashSet completedCallbacks;
	public String fileName;
	public int lastPercent;
	public File tempFile;
	public Uri mediaUri;
	/**
	 * These two fields are volatile so a write on one thread is seen by another without locking.
	 */
	public volatile HttpURLConnection connection;
	public volatile boolean cancelled;
	public Future task;
	public String mimeType;
	public boolean finished;
	public boolean transcode;
	/** The batch the request counts in: a playlist key, or "mp3" for files saved to Downloads. */
	public String batchKey;
	/** Keys of the AudioDownloader.subscriptions that follow this request. */
	public final LinkedHashSet subscriberKeys = new LinkedHashSet();

	public DownloadRequest(AudioTrack2 track, AudioCollection callbackGroup, boolean saveToMediaStore) {
		this.track = track;
		this.saveToMediaStore = saveToMediaStore;
		// Defaults to MP3 until a detected format replaces it.
		this.mimeType = "audio/mpeg";
		this.pendingCallbacks = new LinkedHashSet();
		this.completedCallbacks = new LinkedHashSet();
		// Starts at -1, below any real percentage.
		this.lastPercent = -1;
	}
}
