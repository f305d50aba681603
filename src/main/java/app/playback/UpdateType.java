/*
 * Two update kind constants, STATUS and UPDATE, with no fields.
 */
package app.playback;

public enum UpdateType {
    STATUS,
    UPDATE
}
