package app.worker;

import app.album.AudioTrack2;

import org.json.JSONObject;

/** TrackParser's audio parsing under the name the catalog item mapper calls (ItemMapper). */
public final class AudioParser {
    private AudioParser() {
    }

    public static AudioTrack2 parseAudio(JSONObject o, app.auth.AuthFlow authFlow, String firstPhotoKey, String secondPhotoKey) {
        return TrackParser.parseAudio(o, authFlow, firstPhotoKey, secondPhotoKey);
    }
}
