/*
 * Takes the result of the search for the user's own copy of a track. It either reports that no
 * copy exists or sends audio.delete for that copy. The reply to audio.delete goes to
 * TrackLookupCallback, which releases the keys recorded here.
 */
package app.audio2;

import app.album.AudioTrack2;
import app.common.UnitMarker;
import app.functions.ResultCallback;
import app.ui.DialogAction;

import sylario.lkmp.space.http.PostParams;

public final class DeleteAudioCallback implements ResultCallback {
    public final AudioSaveHelper service;
    public final String id;
    public final DialogAction callback;
    public final int ownerId;
    public final AudioTrack2 track;

    public DeleteAudioCallback(AudioSaveHelper service, String id, DialogAction callback, int ownerId, AudioTrack2 track) {
        this.service = service;
        this.id = id;
        this.callback = callback;
        this.ownerId = ownerId;
        this.track = track;
    }

    @Override
    public final Object invoke(Object obj) {
        AudioTrack2 copy = (AudioTrack2) obj;
        DialogAction callback = this.callback;
        AudioSaveHelper service = this.service;
        String id = this.id;
        // Null means no copy was found. The id is released from savedKeys, a toast is shown and
        // the dialog action runs.
        if (copy == null) {
            service.savedKeys.remove(id);
            service.activity.showToast("Не удалось найти копию трека в «Мне нравится»");
            callback.invoke();
        } else {
            // The copy's release key joins savedKeys while the delete is in flight.
            // TrackLookupCallback removes it, together with id, when the reply comes.
            service.savedKeys.add(copy.getReleaseKey());
            PostParams postParams = new PostParams();
            int ownerId = this.ownerId;
            postParams.set("owner_id", ownerId);
            // The copy's mediaId is sent, while track_code comes from the original track.
            postParams.set("audio_id", copy.mediaId);
            AudioTrack2 track = this.track;
            postParams.setIs("track_code", track.trackCode);
            service.getSession().request("audio.delete", postParams, new TrackLookupCallback(service, id, copy, ownerId, track, callback));
        }
        // The Unit marker is returned as the callback's empty result.
        return UnitMarker.UNIT;
    }
}
