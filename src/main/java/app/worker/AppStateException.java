/*
 * IllegalStateException subtype with only the default constructor, so it carries no message or
 * cause.
 */
package app.worker;

public final class AppStateException extends IllegalStateException {
}
