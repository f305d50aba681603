/*
 * Immutable state for the stream screen: the current settings, three progress flags and an error
 * message. New states are made with the static a(), which copies an existing state and replaces
 * only the fields its mask does not keep; the tasks here post the results to a LiveData. Equality
 * and hash cover all five fields.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import app.worker.NumberUtils;

public final class StreamState {

    public final StreamSettings settings;
    public final boolean loadingSettings;
    public final boolean starting;
    public final boolean applying;
    public final String error;

    /**
     * Sets loadingSettings to true only when bit 2 of flags is clear, leaves the settings and
     * error null and the other flags false; for example, StreamState(0) is loading and
     * StreamState(2) is not.
     */
    public StreamState(int flags) {
        this(null, (flags & 2) == 0, false, false, null);
    }

    // Copies the state; bits 1, 2, 4 and 8 of mask keep the current settings and flags, the error is always replaced
    public static StreamState a(StreamState state, StreamSettings streamSettings, boolean loading, boolean startingValue, boolean applyingValue, String error, int mask) {
        StreamSettings streamSettings2;
        final boolean loadingSettings;
        final boolean starting;
        final boolean applying;
        if ((mask & 1) != 0) {
            streamSettings2 = state.settings;
        } else {
            streamSettings2 = streamSettings;
        }
        if ((mask & 2) != 0) {
            loadingSettings = state.loadingSettings;
        } else {
            loadingSettings = loading;
        }
        if ((mask & 4) != 0) {
            starting = state.starting;
        } else {
            starting = startingValue;
        }
        if ((mask & 8) != 0) {
            applying = state.applying;
        } else {
            applying = applyingValue;
        }
        return new StreamState(streamSettings2, loadingSettings, starting, applying, error);
    }

    /** starting under the name the stream screen reads ("Загружаем…" on the play button). */
    public final boolean getLoading() {
        return starting;
    }

    /** error under the name the stream screen reads: the settings request failed with it. */
    public final String getSettingsError() {
        return error;
    }

    public StreamState(StreamSettings settings, boolean loadingSettings, boolean starting, boolean applying, String error) {
        this.settings = settings;
        this.loadingSettings = loadingSettings;
        this.starting = starting;
        this.applying = applying;
        this.error = error;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StreamState)) {
            return false;
        }
        StreamState state = (StreamState) obj;
        StreamSettings otherSettings = state.settings;
        StreamSettings ownSettings = this.settings;
        if (!Intrinsics.areEqual(ownSettings, otherSettings)) {
            return false;
        }
        if (this.loadingSettings != state.loadingSettings) {
            return false;
        }
        if (this.starting != state.starting) {
            return false;
        }
        if (this.applying != state.applying) {
            return false;
        }
        return Intrinsics.areEqual(this.error, state.error);
    }

    @Override
    public final int hashCode() {
        StreamSettings streamSettings = this.settings;
        // Null settings contribute 0; otherwise the categories' hash is used, which equals
        // StreamSettings.hashCode. Each flag adds 1231 or 1237, and the fields are combined with
        // multipliers of 31.
        int result = ((((streamSettings == null ? 0 : streamSettings.categories.hashCode()) * 31 + (this.loadingSettings ? 1231 : 1237)) * 31 + (this.starting ? 1231 : 1237)) * 31 + (this.applying ? 1231 : 1237)) * 31;
        String error = this.error;
        return result + (error != null ? error.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return NumberUtils.appendStringChar(new StringBuilder("StreamState(settings=").append(this.settings).append(", loadingSettings=").append(this.loadingSettings).append(", starting=").append(this.starting).append(", applying=").append(this.applying).append(", error="), this.error, ')');
    }
}
