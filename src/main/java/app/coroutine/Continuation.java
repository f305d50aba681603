/*
 * Callback that receives a single result object and exposes its EmptyContext.
 */
package app.coroutine;

public interface Continuation<T> {
    EmptyContext getContext();

    void resumeWith(Object result);
}
