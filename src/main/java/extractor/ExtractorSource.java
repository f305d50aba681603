package extractor;

/** ExoPlayer's ExtractorInput: only its position is read here. */
public interface ExtractorSource {
    long getPosition();
}
