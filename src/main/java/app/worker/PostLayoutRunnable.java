package app.worker;

/** MediaSourceInfoHolder: the uid and current timeline of one playlist item (ConcatenatedTimeline's children). */
public interface PostLayoutRunnable {
    MediaTimeline getTimeline();

    Object getUid();
}
