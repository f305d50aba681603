package E0;

/**
 * The owner class that a shrunk function reference names (a Kotlin file facade); only its class
 * literal is used, as the {@code owner} of an {@link f_2}.
 */
public final class g_2 {
    private g_2() {
    }
}
