/*
 * An unchecked Error subclass that carries only a message.
 */
package app.common;

public final class AppError extends Error {
    public AppError(String str) {
        super(str);
    }
}
