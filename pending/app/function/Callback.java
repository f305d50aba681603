package app.function;

import kotlin.jvm.functions.Function1;

/** A one-argument callback (kotlin Function1): invoke(value) returns the result, Unit when none. */
public interface Callback extends Function1<Object, Object> {
}
