/*
 * JNI surface of the native audio player, plus a few Java wrappers. The J- and TH-suffixed
 * wrappers do not call native code directly; they hand a PlayRequest or a runnable to
 * PLoader.post. initMP3Player initialises the native player and then starts PLoader's sync thread.
 * releasePlayer runs in the reverse order, stopping that thread before the native release.
 */
package sylario.mp3decoder;

import app.playback.PlayRequest;

import java.nio.ByteBuffer;

public class LKMPlayer {
    public static native byte[] parseHLS(String url);
    private static native void initPlayer(int steamType, int sampleRate, float burstDuration);
    public static native void release();
    public static native void seekTo(long timeMs);
    public static native long getCurrentPosition();
    public static native long getDuration();
    public static native int getCurrentPositionSeconds();
    public static native int getDurationSeconds();
    public static native boolean isPlayWhenReady();
    public static native void playWhenReady(boolean ready);
    public static native void setNativeEffects(int onePercent, int twoPercent, int presetReverb, int out, int threePercent, int fourPercent, int fivePercent);
    public static native void setNativeEqualizer(int band0, int band1, int band2, int band3, int band4);
    public static native void setPlayerCallback(PlayerCallback callback);
    public static native void getFFTValue(float[] a);
    public static native void setEqBandLevel(int band, int level);
    public static native void setDisableEQ();
    public static native void enableVisualLevels(boolean enable);
    public static native int readVisualLevels();
    public static native int getAudioSessionId();
    public static native void setEqAllowed(boolean enable);
    public static native int stripTs(byte[] in, int len);
    public static native int unpackHlsSegment(byte[] in, int inLen, byte[] out, byte[] key);
    public static native boolean beginPcm(int sampleRate, int channelCount);
    public static native int writePcm(ByteBuffer buffer, int flags, int frameCount);
    public static native int drainPcm();
    public static native void pausePcm(boolean paused);
    public static native void setOutputDucked(boolean ducked);
    public static native void endPcm();

    private static native void PlayMp3(String url, int type);
    public static native void PlayM3U8(String url, int durationMs);

    public static void PlayMp3TH(String url, int type) {
        // The third PlayRequest argument is 0 here and 1 in PlayM3U8J, while the second argument
        // carries the type here and the duration there.
        PLoader.post(new PlayRequest(url, type, 0));
    }

    public static void PlayM3U8J(String url, int durationMs) {
        PLoader.post(new PlayRequest(url, durationMs, 1));
    }

    public static void playMp3File(int durationMs, String url) {
        PlayMp3(url, durationMs);
    }

    public static void initMP3Player(int steamType, int sampleRate, float burstDuration) {
        initPlayer(steamType, sampleRate, burstDuration);
        PLoader.startSyncThread();
    }

    public static void playWhenReadyJ(boolean ready) {
        // The ready flag is captured by the lambda, so the native call gets the value passed here
        // whenever PLoader runs it.
        PLoader.post(() -> LKMPlayer.playWhenReady(ready));
    }

    public static void releasePlayer() {
        PLoader.stopSyncThread();
        release();
    }

    public static void seekToJ(long timeMs) {
        // The seek is posted the same way, with timeMs captured by the lambda.
        PLoader.post(() -> seekTo(timeMs));
    }
}
