package app.functions;

/**
 * A deferred computation (Kotlin's Function0): invoke() builds or returns the value. It is also a
 * D0.a_2 (whose b() is invoke), so it goes wherever a Function0 is taken. The other LoadCallback
 * names in the tree extend this one, so LazyValue and the others accept any of them.
 */
public interface LoadCallback extends D0.a_2<Object> {
    @Override
    Object invoke();

    @Override
    default Object b() {
        return invoke();
    }
}
