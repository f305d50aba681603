/*
 * Checks one page of an owner's audio list while searching for that owner's copy of a track. It
 * stops with null when the owner is not the logged-in user, when the activity is destroyed, on an
 * API error or when items is missing. The first item that matches produces a copy of the track
 * carrying that item's ids. If no item matches, loadOwnerAudios asks for the next page from the
 * new offset, until count is reached or a page comes back empty. After that the callback receives
 * null.
 */
package app.audio2;

import app.album.AudioTrack2;

import api.ApiCallback;
import api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AudioPageCallback implements ApiCallback {
    public final int ownerId;
    public final AudioSaveHelper service;
    public final DeleteAudioCallback callback;
    public final int audioId;
    public final AudioTrack2 track;
    public final int offset;

    public AudioPageCallback(int ownerId, int audioId, int offset, AudioTrack2 track, DeleteAudioCallback callback, AudioSaveHelper service) {
        this.ownerId = ownerId;
        this.service = service;
        this.callback = callback;
        this.audioId = audioId;
        this.track = track;
        this.offset = offset;
    }

    @Override
    public final void onResult(ApiResponse json) {
        int ownerId = this.ownerId;
        AudioSaveHelper service = this.service;
        // The user id is compared as a string, so ownerId 12 matches only "12".
        if (!String.valueOf(ownerId).equals(service.getSession().credentials.userId) || service.activity.isDestroyed()) {
            callback.invoke(null);
            return;
        }
        JSONObject optJSONObjectResponse = json.json.optJSONObject("response");
        JSONArray optJSONArrayItems = optJSONObjectResponse == null ? null : optJSONObjectResponse.optJSONArray("items");
        if (json.error || optJSONArrayItems == null) {
            callback.invoke(null);
            return;
        }
        int iLength = optJSONArrayItems.length();
        for (int i = 0; i < iLength; i++) {
            JSONObject jSONObjectOptJSONObject = optJSONArrayItems.optJSONObject(i);
            if (jSONObjectOptJSONObject != null) {
                int audioId = jSONObjectOptJSONObject.optInt("id");
                // Items from other owners, or without a positive id, are skipped.
                if (audioId > 0 && jSONObjectOptJSONObject.optInt("owner_id") == ownerId) {
                    // An exact audio id match wins. Otherwise matchesIds is given the owner_id key
                    // and release_audio_id.
                    if (audioId == this.audioId) {
                        callback.invoke(track.copyWithIds(ownerId, audioId));
                        return;
                    }
                    String string = ownerId + "_" + audioId;
                    String releaseAudioId = jSONObjectOptJSONObject.optString("release_audio_id");
                    if (track.matchesIds(string, releaseAudioId)) {
                        callback.invoke(track.copyWithIds(ownerId, audioId));
                        return;
                    }
                }
            }
        }
        // With offset 0, 100 items and count 250, next is 100 and another page is requested. At
        // offset 200 with 50 items, next is 250, which is not below 250, so the callback gets
        // null.
        int next = optJSONArrayItems.length() + this.offset;
        // An empty page also stops the search, even when count claims more.
        if (optJSONArrayItems.length() > 0 && next < optJSONObjectResponse.optInt("count")) {
            AudioSaveHelper.loadOwnerAudios(ownerId, this.audioId, next, this.track, this.callback, service);
        } else {
            this.callback.invoke(null);
        }
    }
}
