package app.audio;

import com.google.android.exoplayer2.audio.AudioProcessor;

/** Sample rate, channel count and encoding of a PCM stream (ExoPlayer's AudioProcessor.AudioFormat). */
public final class PcmFormat {
    public final int sampleRate;
    public final int channelCount;
    public final int encoding;

    public PcmFormat(int sampleRate, int channelCount, int encoding) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.encoding = encoding;
    }

    public AudioProcessor.AudioFormat toAudioFormat() {
        return new AudioProcessor.AudioFormat(sampleRate, channelCount, encoding);
    }
}
