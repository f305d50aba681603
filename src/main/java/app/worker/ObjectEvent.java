/*
 * Callback that receives an integer event id together with an untyped value.
 */
package app.worker;

public interface ObjectEvent {

    void onEvent(int eventId, Object value);
}
