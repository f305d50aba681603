package app.events;

import com.google.android.exoplayer2.util.FlagSet;

/** Collects the event flags of a batch (ExoPlayer's FlagSet.Builder). */
public final class EventFlagsBuilder {
    public final FlagSet.Builder builder = new FlagSet.Builder();

    public EventFlagsBuilder add(int flag) {
        builder.add(flag);
        return this;
    }

    public EventFlags build() {
        return new EventFlags(builder.build());
    }
}
