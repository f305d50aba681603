package app.net.call;

import okhttp3.Call;

/** A running HTTP call as the call dispatcher tracks it (an OkHttp Call). */
public final class NetCall {
    public final Call call;

    public NetCall(Call call) {
        this.call = call;
    }
}
