package q0;

/** A lazily computed value (Kotlin's Lazy): getValue computes it on first use. */
public interface b_2 {
    Object getValue();
}
