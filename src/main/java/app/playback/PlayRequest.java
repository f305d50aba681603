package app.playback;

import sylario.mp3decoder.LKMPlayer;

/**
 * Starts the native player on its own thread (PLoader): kind 0 a progressive file or URL
 * (LKMPlayer.PlayMp3TH), kind 1 an HLS playlist (PlayM3U8J). value is what the caller passes
 * with the URL (the service's request id).
 */
public final class PlayRequest implements Runnable {
    public final String url;
    public final int value;
    public final int kind;

    public PlayRequest(String url, int value, int kind) {
        this.url = url;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            LKMPlayer.PlayM3U8(url, value);
        } else {
            LKMPlayer.playMp3File(value, url);
        }
    }
}
