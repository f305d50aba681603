package app.client;

import sylario.lkmp.space.http.PostParams;

/** A blocking call of the music API: request(method, params) returns the api.ApiResponse. */
public interface CallbackAdapter {
    Object request(String method, PostParams params);
}
