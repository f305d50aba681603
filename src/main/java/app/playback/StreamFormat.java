/*
 * Two stream format constants, TS and ADTS, with no fields.
 */
package app.playback;

public enum StreamFormat {
    TS,
    ADTS
}
