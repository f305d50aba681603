package app.errors;

/**
 * A host that takes a view controller's errors: what app.worker.ViewController's second
 * constructor keeps in its host field. No controller in the tree is built with one yet, so the
 * type carries no members.
 */
public interface ErrorHandler {
}
