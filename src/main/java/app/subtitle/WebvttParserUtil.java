/*
 * Provides WebVTT helpers that detect and consume the header line and turn a cue timestamp into
 * microseconds.
 */
package app.subtitle;

import com.google.android.exoplayer2.ParserException;

import java.nio.charset.StandardCharsets;

import java.util.regex.Pattern;

import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

public abstract class WebvttParserUtil {
	public static final Pattern NOTE_PATTERN = Pattern.compile("^NOTE([ \t].*)?$");

	public static boolean hasWebvttHeader(ParsableByteArray buffer) {
		// Reads one line and leaves the buffer after it, whatever the result.
		String line = buffer.readLine(StandardCharsets.UTF_8);
		return line != null && line.startsWith("WEBVTT");
	}

	/**
	 * Example: "01:02.500" splits into "01" and "02", giving 62 s, then 62,000 + 500 = 62,500 ms,
	 * returned as 62,500,000 µs. A malformed part makes Long.parseLong throw.
	 */
	public static long parseTimestampUs(final String text) {
		int sdkInt = Util.SDK_INT;
		String[] timestampParts = text.split("\\.", 2);
		String[] parts = timestampParts[0].split(":", -1);

		long timestampMs = 0L;
		for (String part : parts) {
			timestampMs = timestampMs * 60L + Long.parseLong(part);
		}

		timestampMs *= 1000L;
		if (timestampParts.length == 2) {
			timestampMs += Long.parseLong(timestampParts[1]);
		}

		return timestampMs * 1000L;
	}

	public static void consumeWebvttHeader(ParsableByteArray buffer) throws ParserException {
		int startPosition = buffer.getPosition();
		if (!hasWebvttHeader(buffer)) {
			// Rewinding lets the error message show the same line that the header check rejected.
			buffer.setPosition(startPosition);
			throw ParserException.createForMalformedContainer("Expected WEBVTT. Got " + buffer.readLine(StandardCharsets.UTF_8), null);
		}
	}
}
