package timing;

/** Maps a media time to another time base (identity for the empty instance). */
public interface TimeMapper {
    long adjustTime(long time);
}
