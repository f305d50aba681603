package app.audio;

/** A PCM format the resampler cannot handle (ExoPlayer's UnhandledAudioFormatException). */
public class ProcessingException extends Exception {
    public ProcessingException(Throwable cause) {
        super(cause);
    }
}
