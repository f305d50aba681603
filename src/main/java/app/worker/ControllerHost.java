package app.worker;

/** The host of a ViewController built without a context or error handler: it carries no state. */
public final class ControllerHost {
}
