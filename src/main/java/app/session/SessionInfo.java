package app.session;

/**
 * The token one low-level API caller (api.EqModeAction) sends as access_token.
 */
public final class SessionInfo {
    public String accessToken;

    public SessionInfo(String accessToken) {
        this.accessToken = accessToken;
    }
}
