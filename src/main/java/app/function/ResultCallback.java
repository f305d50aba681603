package app.function;

/** A one-argument callback (Kotlin's Function1): invoke(result). */
public interface ResultCallback extends kotlin.jvm.functions.Function1<Object, Object> {
}
