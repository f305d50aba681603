package app.audio;

import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.SonicAudioProcessor;

/**
 * ExoPlayer's Sonic resampler as the module decoder drives it: outputSampleRateHz is set first and
 * applied by configure.
 */
public final class PcmProcessor extends SonicAudioProcessor {
    /** Output rate in Hz; SAMPLE_RATE_NO_CHANGE keeps the input rate. */
    public int outputSampleRateHz = SAMPLE_RATE_NO_CHANGE;

    public PcmFormat configure(PcmFormat input) throws ProcessingException {
        setOutputSampleRateHz(outputSampleRateHz);
        try {
            AudioProcessor.AudioFormat output = configure(input.toAudioFormat());
            return new PcmFormat(output.sampleRate, output.channelCount, output.encoding);
        } catch (AudioProcessor.UnhandledAudioFormatException e) {
            throw new ProcessingException(e);
        }
    }
}
