package app.kotlin.functions;

/** kotlin.jvm.functions.Function1 under another package, with its real member name (invoke). */
public interface Function1<P, R> extends kotlin.jvm.functions.Function1<P, R> {
}
