package source;

/** Told when a source of a load changes state (TrackHandler relays it to the load's listener). */
public interface UnsupportedFormatException {
    void onStateChanged(SampleStream stream);
}
