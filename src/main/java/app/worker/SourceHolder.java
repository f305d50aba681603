package app.worker;

/** MediaSourceList.MediaSourceHolder: the timeline of one playlist item, replaced on each update. */
public class SourceHolder {
    public MediaTimeline timeline;
}
