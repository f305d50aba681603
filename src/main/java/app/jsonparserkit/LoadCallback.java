package app.jsonparserkit;

/** The same deferred computation as {@link app.functions.LoadCallback}, under this package's name. */
public interface LoadCallback extends app.functions.LoadCallback {
}
