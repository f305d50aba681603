package app.io;

import java.io.Reader;

import kotlin.io.TextStreamsKt;

/** Reads the whole of a reader into a string (kotlin.io readText). */
public final class ColorMath {
    private ColorMath() {
    }

    public static String readText(Reader reader) {
        return TextStreamsKt.readText(reader);
    }
}
