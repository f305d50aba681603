package app.ui;

public interface BooleanCallback {
    void onChanged(boolean value);
}
