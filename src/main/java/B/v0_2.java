/*
 * Extends the library ParserException so it can be thrown wherever that type is expected.
 */
package B;

import com.google.android.exoplayer2.ParserException;

/** ParserException; a(message, cause) = createForMalformedContainer. */
public class v0_2 extends ParserException {
    public v0_2(String message, Throwable cause, boolean contentIsMalformed, int dataType) {
        super(message, cause, contentIsMalformed, dataType);
    }

    /**
     * Passes true for malformed content and data type 1 to the full constructor.
     */
    public static v0_2 a(String message, Throwable cause) {
        return new v0_2(message, cause, true, 1);
    }
}
