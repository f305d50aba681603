/*
 * Runs one track download on a worker thread and hands the outcome back to the downloader's
 * handler. In mode 0 it fetches the audio into a cache temp file, either through HlsDownloader or
 * as a plain stream. It may convert the file, then either saves cover images for the cached file
 * or copies the audio into MediaStore. Progress fills 0–70 for the fetch, 70–95 for conversion and
 * 95–99 for the copy, with checkCanceled called between steps and inside each copy loop. Any other
 * mode calls the downloader's complete with a null error.
 */
package app.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import app.album.VAlbum;
import app.album.AudioTrack2;
import app.collections2.ListUtils2;
import app.common.Pair2;
import app.io.AudioFiles;
import app.io.Closeables;
import kotlin.jvm.internal.Ref;
import app.worker.BackgroundTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;

import CharsetKit.StringChecks;
import CharsetKit.StringUtils;

public final class DownloadTask implements Runnable {
	public final AudioDownloader downloader;
	public final DownloadRequest request;
	public final int mode;

	public DownloadTask(AudioDownloader downloader, DownloadRequest request, int mode) {
		this.mode = mode;
		this.downloader = downloader;
		this.request = request;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0: {
				// Holds the exception that ended the run; it stays null on success and is passed
				// to the posted completion task.
				final Ref.ObjectRef output = new Ref.ObjectRef();
				try {
					AudioDownloader.checkCanceled(request);
					final AudioTrack2 audio = request.track;
					// This name always uses the mp3 extension and also names the cover files; the
					// final audio name is rebuilt later from the detected format.
					final String fileName = downloader.buildFileName(audio, request.saveToMediaStore, "mp3");
					final File tempFile = File.createTempFile("download-", ".part", downloader.cacheDir);
					request.tempFile = tempFile;
					final URL url = new URL(StringUtils.appendQuery(audio.url, "?siren=1"));
					AudioDownloader.checkCanceled(request);
					// ProgressMapper mode 0 scales the HLS percent into the same 0–70 band that
					// the plain download uses.
					if (StringChecks.endsWithIgnoreCase(url.getPath(), ".m3u8", true)) {
						// HLS streams are fetched segment by segment
						HlsDownloader.download(url, tempFile, new ProgressMapper(downloader, request, 0), 12);
					} else {
						final URLConnection connection = url.openConnection();
						connection.setConnectTimeout(8000);
						connection.setReadTimeout(12000);
						// The connection is kept on the volatile field only while the stream is
						// open; the finally block disconnects it and clears the field even on
						// failure.
						request.connection = connection instanceof HttpURLConnection ? (HttpURLConnection) connection : null;
						try {
							final InputStream openStream = connection.getInputStream();
							final BufferedInputStream input;
							if (openStream instanceof BufferedInputStream) {
								input = (BufferedInputStream) openStream;
							} else {
								input = new BufferedInputStream(openStream, 8192);
							}
							try {
								final BufferedOutputStream fileOutput = new BufferedOutputStream(new FileOutputStream(tempFile), 8192);
								try {
									byte[] byteBuffer = new byte[32768];
									int finalProgress = -1;
									long totalRead = 0L;
									while (true) {
										AudioDownloader.checkCanceled(request);
										final int read = input.read(byteBuffer);
										if (read < 0) {
											break;
										}
										fileOutput.write(byteBuffer, 0, read);
										totalRead += (long) read;
										long contentLength = connection.getContentLength();
										// the plain download covers the first 70 percent of the progress
										int progress;
										if (contentLength > 0L) {
											// Example: with a 1,000,000-byte body and 500,000
											// bytes read, progress is 70 * 500000 / 1000000 = 35.
											// The min caps it at 70, and an unknown length of -1
											// leaves it at 0.
											progress = Math.min(70, (int) (70 * totalRead / contentLength));
										} else {
											progress = 0;
										}
										// Only changed values are reported, so the downloader is
										// not called for every 32 KB chunk.
										if (progress != finalProgress) {
											downloader.updateProgress(progress, request);
											finalProgress = progress;
										}
									}
									// Ten bytes or fewer counts as no audio. When a length was
									// announced, a shorter body is rejected as incomplete.
									if (totalRead <= 10L) {
										throw new IOException("Empty audio");
									}
									if (connection.getContentLength() > 0 && totalRead < connection.getContentLength()) {
										throw new IOException("Incomplete audio");
									}
								} catch (Throwable e) {
									Closeables.closeFinally(fileOutput, e);
									throw e;
								}
								fileOutput.close();
							} catch (Throwable e) {
								Closeables.closeFinally(input, e);
								throw e;
							}
							input.close();
						} finally {
							final HttpURLConnection httpURLConnection;
							if (connection instanceof HttpURLConnection) {
								httpURLConnection = (HttpURLConnection) connection;
							} else {
								httpURLConnection = null;
							}
							if (httpURLConnection != null) {
								httpURLConnection.disconnect();
							}
							request.connection = null;
						}
					}

					AudioDownloader.checkCanceled(request);
					if (request.saveToMediaStore) {
						AudioFormat2 format = AudioFiles.detectFormat(tempFile);
						// Conversion runs only for non-MP3 audio on requests that ask for it; MP3
						// is kept as downloaded.
						if (format != AudioFormat2.MP3 && request.transcode) {
							final File exportFile = File.createTempFile("export-", ".part", downloader.cacheDir);
							try {
								final VAlbum album = audio.album;
								final String coverUrl;
								if (album == null) {
									coverUrl = "";
								} else {
									coverUrl = album.coverUrl;
								}
								final byte[] tag = AudioDownloader.buildTag(audio.artist, audio.title, AudioDownloader.loadBitmap(coverUrl));
								format = AudioFiles.convert(tempFile, exportFile, tag, new ProgressMapper(downloader, request, 1));
								// On success the original download is deleted and the converted
								// file replaces it on the request. On failure only the export file
								// is deleted.
								tempFile.delete();
								request.tempFile = exportFile;
							} catch (Exception e) {
								exportFile.delete();
								throw e;
							}
						}
						// The name and MIME type now follow the actual format; for example, an
						// unconverted M4A gets the m4a extension and audio/mp4.
						request.fileName = downloader.buildFileName(audio, true, format.extension);
						request.mimeType = format.mimeType;
						// Below API 29, an existing file of the same name in downloadDir ends the
						// run early: the request is marked finished and a mode-1 task completes it
						// on the handler.
						if (Build.VERSION.SDK_INT < 29) {
							if (new File(downloader.downloadDir, request.fileName).isFile()) {
								request.finished = true;
								downloader.handler.post(new DownloadTask(downloader, request, 1));
								return;
							}
						}
					}

					AudioDownloader.checkCanceled(request);
					// Cached downloads get up to two JPEG covers at quality 90: the track thumb
					// under the bare name and the album's large thumb with the BIG suffix. A cover
					// whose bitmap fails to load is skipped.
					if (!request.saveToMediaStore) {
						// keep the cover images next to the cached audio
						final Pair2 thumb = new Pair2(audio.getThumbUrl(), "");
						String largeCoverUrl = "";
						final VAlbum album = audio.album;
						if (album != null) {
							largeCoverUrl = album.largeThumb;
						}
						final Iterator iterator = ListUtils2.listOf(new Pair2[]{thumb, new Pair2(largeCoverUrl, "BIG")}).iterator();
						while (iterator.hasNext()) {
							final Pair2 cover = (Pair2) iterator.next();
							final String imageUrl = (String) cover.first;
							final String suffix = (String) cover.second;
							AudioDownloader.checkCanceled(request);
							final Bitmap bitmap = AudioDownloader.loadBitmap(imageUrl);
							if (bitmap == null) {
								continue;
							}
							try {
								final FileOutputStream coverStream = new FileOutputStream(new File(downloader.coverDir, fileName + suffix));
								try {
									bitmap.compress(Bitmap.CompressFormat.JPEG, 90, coverStream);
								} catch (Throwable e) {
									Closeables.closeFinally(coverStream, e);
									throw e;
								}
								coverStream.close();
							} finally {
								bitmap.recycle();
							}
						}
					} else if (Build.VERSION.SDK_INT >= 29) {
						// From API 29 the audio goes into MediaStore under a Downloads subfolder.
						// The entry is flagged is_pending, which marks an item still being
						// written, and this method does not clear the flag.
						final ContentResolver contentResolver = downloader.context.getContentResolver();
						final Uri contentUri = MediaStore.Files.getContentUri("external");
						final ContentValues values = new ContentValues();
						values.put("_display_name", request.fileName);
						values.put("mime_type", request.mimeType);
						values.put("relative_path", Environment.DIRECTORY_DOWNLOADS + "/lkmp");
						values.put("is_pending", Integer.valueOf(1));
						final Uri uri = contentResolver.insert(contentUri, values);
						if (uri == null) {
							throw new IOException("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0441\u043e\u0437\u0434\u0430\u0442\u044c \u0430\u0443\u0434\u0438\u043e\u0444\u0430\u0439\u043b");
						}
						// The URI is stored before the copy starts, so the request holds it even
						// if the copy fails.
						request.mediaUri = uri;
						final File source = request.tempFile;
						if (source == null) {
							throw new IllegalArgumentException("Required value was null.");
						}
						final FileInputStream fileInput = new FileInputStream(source);
						try {
							final OutputStream mediaOutput = contentResolver.openOutputStream(request.mediaUri);
							if (mediaOutput == null) {
								throw new IOException("\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0437\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0430\u0443\u0434\u0438\u043e\u0444\u0430\u0439\u043b");
							}
							try {
								byte[] byteBuffer = new byte[65536];
								long totalWritten = 0L;
								while (true) {
									AudioDownloader.checkCanceled(request);
									final int read = fileInput.read(byteBuffer);
									if (read < 0) {
										break;
									}
									mediaOutput.write(byteBuffer, 0, read);
									totalWritten += (long) read;
									long length = request.tempFile.length();
									if (length < 1L) {
										length = 1L;
									}
									// The copy fills 95–99: halfway through, 4 * 0.5 = 2 gives 97,
									// and the full file gives 99. The length floor of 1 avoids
									// dividing by zero for an empty temp file.
									downloader.updateProgress((int) (4 * totalWritten / length) + 95, request);
								}
							} catch (Throwable e) {
								Closeables.closeFinally(mediaOutput, e);
								throw e;
							}
							mediaOutput.close();
						} catch (Throwable e) {
							Closeables.closeFinally(fileInput, e);
							throw e;
						}
						fileInput.close();
					}
					AudioDownloader.checkCanceled(request);
				} catch (Exception e) {
					output.element = e;
					if (!request.cancelled && !(e instanceof InterruptedException)) {
						Log.w("Downloads", "Download failed", e);
					}
				}
				// A request that is not cancelled, on a downloader that is not released, is
				// finished on the handler thread with the caught exception. Otherwise it is
				// cleaned up right here.
				if (!request.cancelled && !downloader.released) {
					downloader.handler.post(new BackgroundTask(downloader, request, output, 15));
				} else {
					downloader.cleanUp(request);
				}
				return;
			}
			// Any mode other than 0, such as the 1 posted for an existing file, completes the
			// request with a null error.
			default:
				downloader.complete(request, null);
		}
	}
}
