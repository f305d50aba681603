package app.observable;

/** The same LiveData observer as {@link Subscriber}, under the name some callers use. */
public interface ILiveCallback extends Subscriber {
}
