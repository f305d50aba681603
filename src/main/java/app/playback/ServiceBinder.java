/*
 * Binder that holds the MediaPlaybackService, letting whoever holds the binder reach the service
 * directly.
 */
package app.playback;

import android.os.Binder;

public final class ServiceBinder extends Binder {
    public final MediaPlaybackService service;

    public ServiceBinder(MediaPlaybackService musicService) {
        this.service = musicService;
    }
}
