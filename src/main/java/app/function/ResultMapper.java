package app.function;

/**
 * A one-argument mapping (Kotlin's Function1) whose body is apply(value); a D0.l_2 too, so it goes
 * wherever the shrunk Function1 is taken (effect control cards).
 */
public interface ResultMapper extends D0.l_2<Object, Object> {
    Object apply(Object value);

    @Override
    default Object a(Object value) {
        return apply(value);
    }
}
