/*
 * Mutable builder whose five public fields, zero until set, are copied into a new PositionInfo by
 * build.
 */
package app.worker;

public final class PositionBuilder {

    public long startPositionUs;
    public long endPositionUs;
    public long durationUs;
    public float speed;
    public float volume;

    public PositionBuilder() {

    }

    public final PositionInfo build() {
        return new PositionInfo(startPositionUs, endPositionUs, durationUs, speed, volume);
    }
}
