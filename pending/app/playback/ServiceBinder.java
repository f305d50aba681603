package app.playback;

import android.os.Binder;

/**
 * Binder that carries a direct reference to the service instance.
 */
public final class ServiceBinder extends Binder {
    public final MusicService service;

    public ServiceBinder(MusicService musicService) {
        this.service = musicService;
    }
}
