package runtime;

/**
 * kotlin.jvm.internal.DefaultConstructorMarker under another name: the type of the unused last
 * parameter of a default-arguments constructor; always passed as null.
 */
public final class DefaultArgsMarker {
    private DefaultArgsMarker() {
    }
}
