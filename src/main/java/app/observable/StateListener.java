package app.observable;

/**
 * Callback interface for observing changes in an object's state.
 * <p>
 * This listener provides a simple mechanism to notify subscribers when a specific
 * condition or "state" has been activated or deactivated.
 *
 */
public interface StateListener {
   /**
    * Triggered when the state of the observed object changes.
    * <p>
    * The meaning of the {@code state} boolean depends on the context in which
    * this listener is implemented. For example:
    * <ul>
    * <li>{@code true} may signify that an operation is in progress or a feature is enabled.</li>
    * <li>{@code false} may signify that an operation has finished or a feature is disabled.</li>
    * </ul>
    * <p>
    * Time: Dependent on the implementation of the listener.
    *
    * @param state The new state of the object.
    */
   void onStateChanged(boolean state);
}
