/*
 * Receives player events for one ExoAudioPlayer and one player instance, and acts only on playback
 * state, errors, metadata titles and the q callback. Each handler that acts first checks that the
 * owner still holds this exact instance, so events from a replaced or released player are dropped.
 * State and error events drive buffering and readiness and, for radio, the reconnect path in
 * ExoAudioPlayer.scheduleRetry. Title events update the owner's holder only for radio, and all
 * other callbacks are empty.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import B.A0_2;
import B.B0_2;
import B.K_2;
import B.R0_2;
import B.g0_2;
import B.i0_2;
import B.w0_2;
import B.y0_2;
import B.z0_2;

import android.util.Log;

public final class HlsPlayerListener implements A0_2 {
    /**
     * Player whose state this listener updates.
     */
    public final ExoAudioPlayer owner;
    /**
     * Instance this listener was registered on, used for the identity checks.
     */
    public final K_2 player;

    public HlsPlayerListener(ExoAudioPlayer exoAudioPlayer, K_2 exoPlayer) {
        this.owner = exoAudioPlayer;
        this.player = exoPlayer;
    }

    @Override // B.A0_2
    public final void A(int value, boolean flag) {
    }

    @Override // B.A0_2
    public final void B(boolean flag) {
    }

    @Override // B.A0_2
    public final void b(int value) {
    }

    @Override // B.A0_2
    public final void c(z0_2 value) {
    }

    /**
     * State 2 marks buffering; state 3 clears it and prepares; state 4 reconnects or restarts;
     * other values are ignored.
     */
    @Override // B.A0_2
    public final void e(int state) {
        ExoAudioPlayer exoAudioPlayer = this.owner;
        if (exoAudioPlayer.exoPlayer != this.player) {
            return;
        }
        if (state == 2) {
            exoAudioPlayer.buffering = true;
            exoAudioPlayer.syncSettings();
            return;
        }
        boolean isRadio = exoAudioPlayer.isRadio;
        if (state == 3) {
            if (isRadio) {
                // Resetting on recovery gives a radio stream that drops again the full five
                // retries, starting from the 1 s delay.
                exoAudioPlayer.retryCount = 0;
            }
            exoAudioPlayer.buffering = false;
            // openUrl sets ready false, so handlePrepared is called on the first state-3 event
            // after a load and skipped while ready is still true.
            if (!exoAudioPlayer.ready) {
                exoAudioPlayer.handlePrepared();
            }
            exoAudioPlayer.syncSettings();
            return;
        }
        if (state != 4) {
            return;
        }
        // A finished radio stream is reconnected, while other media goes through restart.
        if (isRadio) {
            ExoAudioPlayer.scheduleRetry(exoAudioPlayer);
        } else {
            exoAudioPlayer.restart();
        }
    }

    @Override // B.A0_2
    public final void f(boolean flag) {
    }

    @Override // B.A0_2
    public final void g(int value) {
    }

    @Override // B.A0_2
    public final void h(w0_2 error) {
        Intrinsics.checkNotNullParameter(error, "error");
        ExoAudioPlayer exoAudioPlayer = this.owner;
        if (exoAudioPlayer.exoPlayer != this.player) {
            return;
        }
        // The code is mapped to a name only for the log line; for example 2001 logs
        // ERROR_CODE_IO_NETWORK_CONNECTION_FAILED. Unlisted codes read as custom from 1000000
        // upward and invalid below.
        int code = error.f;
        String str = code == 5001 ? "ERROR_CODE_AUDIO_TRACK_INIT_FAILED"
                : code == 5002 ? "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED"
                : code == 1000 ? "ERROR_CODE_UNSPECIFIED"
                : code == 1001 ? "ERROR_CODE_REMOTE_ERROR"
                : code == 1002 ? "ERROR_CODE_BEHIND_LIVE_WINDOW"
                : code == 1003 ? "ERROR_CODE_TIMEOUT"
                : code == 1004 ? "ERROR_CODE_FAILED_RUNTIME_CHECK"
                : code == 2000 ? "ERROR_CODE_IO_UNSPECIFIED"
                : code == 2001 ? "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED"
                : code == 2002 ? "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT"
                : code == 2003 ? "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE"
                : code == 2004 ? "ERROR_CODE_IO_BAD_HTTP_STATUS"
                : code == 2005 ? "ERROR_CODE_IO_FILE_NOT_FOUND"
                : code == 2006 ? "ERROR_CODE_IO_NO_PERMISSION"
                : code == 2007 ? "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED"
                : code == 2008 ? "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE"
                : code == 3001 ? "ERROR_CODE_PARSING_CONTAINER_MALFORMED"
                : code == 3002 ? "ERROR_CODE_PARSING_MANIFEST_MALFORMED"
                : code == 3003 ? "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED"
                : code == 3004 ? "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED"
                : code == 4001 ? "ERROR_CODE_DECODER_INIT_FAILED"
                : code == 4002 ? "ERROR_CODE_DECODER_QUERY_FAILED"
                : code == 4003 ? "ERROR_CODE_DECODING_FAILED"
                : code == 4004 ? "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES"
                : code == 4005 ? "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED"
                : code == 6000 ? "ERROR_CODE_DRM_UNSPECIFIED"
                : code == 6001 ? "ERROR_CODE_DRM_SCHEME_UNSUPPORTED"
                : code == 6002 ? "ERROR_CODE_DRM_PROVISIONING_FAILED"
                : code == 6003 ? "ERROR_CODE_DRM_CONTENT_ERROR"
                : code == 6004 ? "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED"
                : code == 6005 ? "ERROR_CODE_DRM_DISALLOWED_OPERATION"
                : code == 6006 ? "ERROR_CODE_DRM_SYSTEM_ERROR"
                : code == 6007 ? "ERROR_CODE_DRM_DEVICE_REVOKED"
                : code == 6008 ? "ERROR_CODE_DRM_LICENSE_EXPIRED"
                : code >= 1000000 ? "custom error code" : "invalid error code";
        Log.w("LKMP/HLS", "Playback failed: ".concat(str), error);
        exoAudioPlayer.buffering = false;
        // scheduleRetry does nothing when reconnecting is false or a retry is already pending, so
        // an error during a pending retry adds no second one.
        if (exoAudioPlayer.isRadio) {
            ExoAudioPlayer.scheduleRetry(exoAudioPlayer);
        } else {
            exoAudioPlayer.pushState();
        }
    }

    @Override // B.A0_2
    public final void i() {
    }

    @Override // B.A0_2
    public final void j(i0_2 metadata) {
        Intrinsics.checkNotNullParameter(metadata, "metadata");
        ExoAudioPlayer exoAudioPlayer = this.owner;
        // Titles are taken only for radio and only from the owner's current player.
        if (!exoAudioPlayer.isRadio || exoAudioPlayer.exoPlayer != this.player) {
            return;
        }
        CharSequence titleChars = metadata.a;
        if (titleChars != null) {
            String title = titleChars.toString();
            if (title != null) {
                // A title for which M0.e_2.l0 returns true is discarded and no title is set.
                if (M0.e_2.l0(title)) {
                    title = null;
                }
                if (title != null) {
                    CharSequence prefixChars = metadata.b;
                    String prefix = prefixChars != null ? prefixChars.toString() : null;
                    if (prefix == null) {
                        prefix = "";
                    }
                    // A prefix that passes the same test is joined in front, so b "Artist" and a
                    // "Song" give "Artist — Song".
                    if (!M0.e_2.l0(prefix)) {
                        title = prefix + " — " + title;
                    }
                    Intrinsics.checkNotNullParameter(title, "title");
                    exoAudioPlayer.holder.setTitle(title);
                }
            }
        }
    }

    @Override // B.A0_2
    public final void k(boolean flag) {
    }

    @Override // B.A0_2
    public final void l(y0_2 value) {
    }

    @Override // B.A0_2
    public final void n(int reason, B0_2 oldPosition, B0_2 newPosition) {
    }

    @Override // B.A0_2
    public final void p(int value, boolean flag) {
    }

    @Override // B.A0_2
    public final void q(int value, boolean flag) {
        ExoAudioPlayer exoAudioPlayer = this.owner;
        // Only the current player's event triggers a settings sync.
        if (exoAudioPlayer.exoPlayer == this.player) {
            exoAudioPlayer.syncSettings();
        }
    }

    @Override // B.A0_2
    public final void s(float value) {
    }

    @Override // B.A0_2
    public final void t(g0_2 mediaItem, int reason) {
    }

    @Override // B.A0_2
    public final void u(R.c_2 metadata) {
        Intrinsics.checkNotNullParameter(metadata, "metadata");
        ExoAudioPlayer exoAudioPlayer = this.owner;
        if (exoAudioPlayer.isRadio && exoAudioPlayer.exoPlayer == this.player) {
            // Every V.c_2 entry with a non-null g sets the title in turn, so with several such
            // entries the last one wins.
            for (R.b_2 metadataEntry : metadata.f) {
                V.c_2 textFrame = metadataEntry instanceof V.c_2 ? (V.c_2) metadataEntry : null;
                if (textFrame != null) {
                    String str = textFrame.g;
                    if (str != null) {
                        exoAudioPlayer.holder.setTitle(str);
                    }
                }
            }
        }
    }

    @Override // B.A0_2
    public final void w(w0_2 error) {
    }

    @Override // B.A0_2
    public final void x(int width, int height) {
    }

    @Override // B.A0_2
    public final void y(R0_2 value) {
    }

    @Override // B.A0_2
    public final void z(B.n_2 value) {
    }
}
