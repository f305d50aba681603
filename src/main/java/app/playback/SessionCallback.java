/*
 * Maps media-session transport callbacks onto the playback service: pause and play go to the play
 * session, seek to seekTo, next and previous to skipping, and stop to stopPlayback. After a skip
 * in either direction, the remote controller's volume value is reset to 0 when one is attached.
 */
package app.playback;

import android.support.v4.media.session.j_2;

import app.album.AudioState;

public final class SessionCallback extends j_2 {
    public final MediaPlaybackService service;

    public SessionCallback(MediaPlaybackService musicService) {
        this.service = musicService;
    }

    @Override // android.support.v4.media.session.j_2
    public final void b() {
        this.service.getPlaySession().pause();
    }

    @Override // android.support.v4.media.session.j_2
    public final void c() {
        this.service.getPlaySession().play();
    }

    @Override // android.support.v4.media.session.j_2
    public final void d(long positionMs) {
        // The session reports milliseconds, but seekTo takes seconds. Integer division truncates,
        // so 90,500 ms becomes 90 and sub-second positions are lost.
        this.service.seekTo((int) (positionMs / 1000));
    }

    @Override // android.support.v4.media.session.j_2
    public final void e() {
        MediaPlaybackService musicService = this.service;
        musicService.getPlaySession().next();
        AudioState audioState = musicService.remoteController;
        if (audioState != null) {
            // remoteController may be null; the reset happens only when one exists.
            audioState.volume.setValue(0);
        }
    }

    @Override // android.support.v4.media.session.j_2
    public final void f() {
        MediaPlaybackService musicService = this.service;
        // Previous goes through the service's skipToPrevious, not the play session as next does.
        musicService.skipToPrevious();
        AudioState audioState = musicService.remoteController;
        if (audioState != null) {
            audioState.volume.setValue(0);
        }
    }

    @Override // android.support.v4.media.session.j_2
    public final void g() {
        this.service.stopPlayback();
    }
}
