package app.skin;

/** Events of a VerticalSeek (the skin gives it none yet). */
public interface UnsupportedFormatException {
}
