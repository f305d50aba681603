package app.album;

/** One line of a track's lyrics as the lyrics list shows it. */
public final class LyricLine {
    public final String text;

    public LyricLine(String text) {
        this.text = text;
    }
}
