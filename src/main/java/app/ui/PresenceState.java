/*
 * Four states of a presence check: pending, found, missing or failed.
 */
package app.ui;

public enum PresenceState {
    CHECKING,
    PRESENT,
    ABSENT,
    ERROR
}
