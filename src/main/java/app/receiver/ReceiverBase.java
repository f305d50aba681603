/*
 * Abstract BroadcastReceiver base with a NONE constant that a static initializer sets to zero.
 */
package app.receiver;

import android.content.BroadcastReceiver;

public abstract class ReceiverBase extends BroadcastReceiver {
    public static final int NONE;

    static {
        NONE = 0;
    }
}
