package app.functions;

/**
 * A deferred computation (Kotlin's Function0): invoke() builds or returns the value. The other
 * LoadCallback names in the tree extend this one, so LazyValue and the others accept any of them.
 */
public interface LoadCallback {
    Object invoke();
}
