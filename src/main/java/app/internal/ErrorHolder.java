package app.internal;

/**
 * kotlin.jvm.internal.Ref.ObjectRef under another name (that class is final): a mutable reference
 * that callbacks built before the value exists share. Callers use two field names: {@code value}
 * (the playback session) and {@code engine} (the mix engine).
 */
public class ErrorHolder {
    public Object value;
    public Object engine;

    @Override
    public String toString() {
        return String.valueOf(value != null ? value : engine);
    }
}
