package app.lang;

import api.VkApiClient;
import app.auth.AuthFlow;
import app.client.CallbackAdapter;
import sylario.lkmp.space.http.PostParams;

/**
 * The library loader's blocking API call (kind 1): request(method, params) runs the method on the
 * flow's API client, retried on a recoverable error.
 */
public final class LanguageExtensionsKt implements CallbackAdapter {
    public final int kind;
    public final AuthFlow flow;

    public LanguageExtensionsKt(int kind, AuthFlow flow) {
        this.kind = kind;
        this.flow = flow;
    }

    @Override
    public Object request(String method, PostParams params) {
        return ((VkApiClient) flow.client).executeWithRetry(method, params);
    }
}
