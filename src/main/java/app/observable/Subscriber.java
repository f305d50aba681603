package app.observable;

/** Receives each new value of a LiveData it observes. The other observer names extend this one. */
public interface Subscriber {
    void accept(Object value);
}
