package E0;

/**
 * kotlin.jvm.internal.DefaultConstructorMarker under its shrunk name: the type of the unused last
 * parameter of a synthetic default-arguments constructor; always passed as null.
 */
public final class e_2 {
    private e_2() {
    }
}
