package app.worker;

import android.os.Handler;

/** A component that runs its broadcast work on its own handler (ActionReceiver kind 0 posts there). */
public class PostingHolder {
    public final Handler handler;

    public PostingHolder(Handler handler) {
        this.handler = handler;
    }
}
