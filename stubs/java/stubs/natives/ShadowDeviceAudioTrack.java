package stubs.natives;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stands in for the device's audio output where the app writes 16-bit samples itself (the stem
 * mixer's AudioTrack.write(short[])), on Robolectric's ShadowAudioTrack, which takes byte and
 * buffer writes only: a plain output with a buffer of the track's size that plays its frames out
 * in real time by SystemClock.uptimeMillis() while playing (under Robolectric that clock moves when
 * the test moves it). A write takes what fits and returns at once; what it takes goes on as bytes,
 * counted and heard by Robolectric's audio data listeners.
 */
@Implements(AudioTrack.class)
public class ShadowDeviceAudioTrack extends ShadowAudioTrack {
    @RealObject
    private AudioTrack track;
    /** Frames taken since the start or the last flush, and of them played out before playingSince. */
    private long taken;
    private long played;
    /** The clock (ms) at which playing went on from played, or -1 while not playing. */
    private long playingSince = -1;

    /** Counts what played out by the clock (never more than was taken) and goes on from now. */
    private void advance() {
        if (playingSince >= 0) {
            long now = SystemClock.uptimeMillis();
            played = Math.min(taken, played + (now - playingSince) * track.getSampleRate() / 1000);
            playingSince = now;
        }
    }

    @Override
    @Implementation
    protected void play() {
        super.play();
        advance();
        playingSince = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void native_pause() {
        advance();
        playingSince = -1;
    }

    @Override
    @Implementation
    protected void flush() {
        super.flush();
        advance();
        taken = 0;
        played = 0;
    }

    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
        advance();
        int channels = track.getChannelCount();
        int frames = (int) Math.max(0, Math.min(size / channels, track.getBufferSizeInFrames() - (taken - played)));
        ByteBuffer bytes = ByteBuffer.allocate(frames * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(data, offset, frames * channels);
        native_write_byte(bytes.array(), 0, bytes.capacity(), AudioFormat.ENCODING_PCM_16BIT, blocking);
        taken += frames;
        return frames * channels;
    }
}
