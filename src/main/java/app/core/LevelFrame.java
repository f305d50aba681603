package app.core;

/** Told about each value a span cursor (StreamHelper kind 6) drops (ExoPlayer SpannedData's remove callback). */
public interface LevelFrame {
    void accept(Object value);
}
