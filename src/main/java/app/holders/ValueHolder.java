package app.holders;

/** A value tagged with its kind (the Vorbis comment header is kind 9 with the comment list). */
public final class ValueHolder {
    public final int kind;
    public final Object value;

    public ValueHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
