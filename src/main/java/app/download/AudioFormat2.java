/*
 * Lists the supported audio formats, each pairing a file extension with its MIME type.
 */
package app.download;

public enum AudioFormat2 {
	MP3("mp3", "audio/mpeg"),
	AAC("aac", "audio/aac"),
	M4A("m4a", "audio/mp4");
	
	public final String extension;
	public final String mimeType;

	private AudioFormat2(String extension, String mimeType) {
		this.extension = extension;
		this.mimeType = mimeType;
	}
}
