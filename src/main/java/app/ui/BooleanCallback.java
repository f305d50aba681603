package app.ui;

public interface BooleanCallback {
    void onChanged(boolean value);

    /** The name TaskRunner kind 18 calls it by. */
    default void setActive(boolean value) {
        onChanged(value);
    }
}
