package app.source;

/**
 * What is known of one load when it starts, ends or fails (ExoPlayer's LoadEventInfo): the
 * dispatchers hand it through to the listeners unread.
 */
public final class DataSpec {
}
