/*
 * Callback that, when executed, posts a RequestTask carrying a CallbackAction in mode 0 to the
 * Handler, so the LoadCallback's onFinish is reached through the handler instead of being called
 * directly. It returns UnitMarker.UNIT straight away; AudioLibraryLoader passes it to
 * loadAudioAndPlaylists.
 */
package app.music.browse;

import android.os.Handler;

import app.auth.AuthFlow;
import api.RequestTask;
import app.common.UnitMarker;

public final class ErrorRetryAction implements JsonParserKit.LoadCallback {
    public final LoadCallback callback;
    public final Handler handler;
    public final JsonParserKit.LoadCallback retryCheck;
    public final AuthFlow context;
    public final String section;

    public ErrorRetryAction(LoadCallback callback, Handler handler, JsonParserKit.LoadCallback retryCheck, AuthFlow context, String section) {
        this.callback = callback;
        this.handler = handler;
        this.retryCheck = retryCheck;
        this.context = context;
        this.section = section;
    }

    @Override
    public final Object execute() {
        // Mode 0 selects onFinish; any other mode would select onRetry(0).
        CallbackAction action = new CallbackAction(this.callback, 0);
        Handler handler = this.handler;
        Handler handler2 = handler;
        JsonParserKit.LoadCallback loadCallback = this.retryCheck;
        handler2.post(new RequestTask(loadCallback, this.context, this.section, action, 7));
        UnitMarker unit = UnitMarker.UNIT;
        return unit;
    }
}
