package preview;

/** A step of the splash screen run by RenderTask. */
public interface SampleFrame {
    void invoke();
}
