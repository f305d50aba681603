package app.observable;

/**
 * A LiveData observer whose callback is named onChanged; it is a {@link Subscriber} whose accept
 * hands on to onChanged.
 */
public interface Observer extends Subscriber {
    void onChanged(Object value);

    @Override
    default void accept(Object value) {
        onChanged(value);
    }
}
