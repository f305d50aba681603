/*
 * Maps a 0–100 progress value onto the downloader's overall scale: mode 0 maps it onto 0–70, and
 * any other mode onto 70–95.
 */
package app.download;

import app.common.UnitMarker;

public final class ProgressMapper implements D0.l_2 {
	public final DownloadRequest request;
	public final AudioDownloader downloader;

	public final int mode;

	public ProgressMapper(AudioDownloader downloader, DownloadRequest request, int mode) {
		this.mode = mode;
		this.downloader = downloader;
		this.request = request;
	}

	/** Function1.invoke under its shrunk name, as HlsDownloader calls it. */
	@Override
	public final Object a(Object value) {
		return apply(value);
	}

	public final Object apply(Object value) {
		int mode = this.mode;
		int intValue = (Integer) value;
		switch (mode) {
			case 0: {
				// Integer division truncates: an input of 50 gives 35 here, and 70 + 12 = 82 in
				// the other branch.
				int progress = (intValue * 70) / 100;
				downloader.updateProgress(progress, request);
				return UnitMarker.UNIT;
			}
			default: {
				int progress = 70 + ((intValue * 25) / 100);
				downloader.updateProgress(progress, request);
				return UnitMarker.UNIT;
			}
		}
	}
}
