/*
 * Defines a listener for player events and a Forwarder that registers with the library player and
 * relays each callback to it. Library objects such as parameters, errors, metadata, commands,
 * positions, tracks and device info are wrapped in this package's holders before being passed on,
 * while primitive values go straight through. K_2.Listeners.a makes one Forwarder per listener and
 * adds it to the player, so events flow from the library player through a Forwarder to the A0_2
 * implementation.
 */
package B;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.metadata.Metadata;

/** Player.Listener under its obfuscated method names; Forwarder hands the real events on to it. */
public interface A0_2 {
    /** onDeviceVolumeChanged(volume, muted). */
    void A(int volume, boolean muted);

    /** onIsLoadingChanged. */
    void B(boolean isLoading);

    /** onPlaybackSuppressionReasonChanged. */
    void b(int reason);

    /** onPlaybackParametersChanged. */
    void c(z0_2 parameters);

    /** onPlaybackStateChanged. */
    void e(int state);

    /** onIsPlayingChanged. */
    void f(boolean isPlaying);

    /** onRepeatModeChanged. */
    void g(int repeatMode);

    /** onPlayerError. */
    void h(w0_2 error);

    /** onRenderedFirstFrame. */
    void i();

    /** onMediaMetadataChanged. */
    void j(i0_2 metadata);

    /** onShuffleModeEnabledChanged. */
    void k(boolean enabled);

    /** onAvailableCommandsChanged. */
    void l(y0_2 commands);

    /** onPositionDiscontinuity(oldPosition, newPosition, reason). */
    void n(int reason, B0_2 oldPosition, B0_2 newPosition);

    /** onPlayerStateChanged(playWhenReady, state). */
    void p(int state, boolean playWhenReady);

    /** onPlayWhenReadyChanged(playWhenReady, reason). */
    void q(int reason, boolean playWhenReady);

    /** onVolumeChanged. */
    void s(float volume);

    /** onMediaItemTransition. */
    void t(g0_2 mediaItem, int reason);

    /** onMetadata. */
    void u(R.c_2 metadata);

    /** onPlayerErrorChanged. */
    void w(w0_2 error);

    /** onSurfaceSizeChanged. */
    void x(int width, int height);

    /** onTracksChanged. */
    void y(R0_2 tracks);

    /** onDeviceInfoChanged. */
    void z(n_2 deviceInfo);

    /** The real Player.Listener that wraps each event and passes it to an A0_2. */
    final class Forwarder implements Player.Listener {
        /**
         * The only target: every override calls one of its methods with no null check, so it must
         * be non-null before the first event arrives.
         */
        public final A0_2 listener;

        public Forwarder(A0_2 listener) {
            this.listener = listener;
        }

        @Override
        public void onDeviceVolumeChanged(int volume, boolean muted) {
            listener.A(volume, muted);
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            listener.B(isLoading);
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int reason) {
            listener.b(reason);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters parameters) {
            // A new z0_2 is made on each call, and z0_2 does not override equals, so compare the
            // wrapped exo values rather than the wrappers themselves.
            listener.c(new z0_2(parameters));
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            listener.e(state);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            listener.f(isPlaying);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            listener.g(repeatMode);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // w0_2 keeps the library exception as its cause and copies its error code into f.
            listener.h(new w0_2(error));
        }

        @Override
        public void onRenderedFirstFrame() {
            listener.i();
        }

        @Override
        public void onMediaMetadataChanged(MediaMetadata metadata) {
            listener.j(new i0_2(metadata));
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean enabled) {
            listener.k(enabled);
        }

        @Override
        public void onAvailableCommandsChanged(Player.Commands commands) {
            listener.l(new y0_2(commands));
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            // The arguments are reordered: reason comes first, then the old and new positions,
            // each in its own B0_2.
            listener.n(reason, new B0_2(oldPosition), new B0_2(newPosition));
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onPlayerStateChanged(boolean playWhenReady, int state) {
            // The arguments swap order, putting state first and playWhenReady second. This
            // deprecated callback is still delivered alongside the newer ones, so one change can
            // reach p as well as e or q.
            listener.p(state, playWhenReady);
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            // Same swap as p: reason first, then playWhenReady.
            listener.q(reason, playWhenReady);
        }

        @Override
        public void onVolumeChanged(float volume) {
            listener.s(volume);
        }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {
            // The library may report a null item, which is passed on as null instead of being
            // wrapped, so t must accept null.
            listener.t(mediaItem == null ? null : new g0_2(mediaItem), reason);
        }

        @Override
        public void onMetadata(Metadata metadata) {
            // Unlike t and w, this call has no null guard.
            listener.u(new R.c_2(metadata));
        }

        @Override
        public void onPlayerErrorChanged(PlaybackException error) {
            // A null error means the error was cleared, and w receives null.
            listener.w(error == null ? null : new w0_2(error));
        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {
            listener.x(width, height);
        }

        @Override
        public void onTracksChanged(Tracks tracks) {
            listener.y(new R0_2(tracks));
        }

        @Override
        public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
            listener.z(new n_2(deviceInfo));
        }
    }
}
