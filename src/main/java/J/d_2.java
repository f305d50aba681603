package J;

/** UnrecognizedInputFormatException: no extractor could read the stream. */
public final class d_2 extends B.v0_2 {
    public d_2(String message, Throwable cause, boolean contentIsMalformed, int dataType) {
        super(message, cause, contentIsMalformed, dataType);
    }
}
