package app.actions;

/**
 * What a playlist menu runs after it changed a playlist (subscribed, edited): the opener refreshes
 * its list. A deferred action like any LoadCallback.
 */
public interface RefreshAction extends app.functions.LoadCallback {
}
