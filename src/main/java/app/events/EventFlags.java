package app.events;

import com.google.android.exoplayer2.util.FlagSet;

/** The set of event flags raised for one listener in one batch (ExoPlayer's FlagSet). */
public final class EventFlags {
    public final FlagSet flags;

    public EventFlags(FlagSet flags) {
        this.flags = flags;
    }

    public boolean contains(int flag) {
        return flags.contains(flag);
    }
}
