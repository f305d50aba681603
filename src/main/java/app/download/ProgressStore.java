package app.download;

import app.album.AudioTrack2;
import java.util.HashMap;

/** The last download percent of each track key, so rows bound later show it. */
public final class ProgressStore {
    public final HashMap<String, Integer> percents = new HashMap<>();

    public void save(AudioTrack2 track) {
        percents.put(track.key, track.progress);
    }

    public int get(String trackKey) {
        Integer percent = percents.get(trackKey);
        return percent == null ? -1 : percent;
    }
}
