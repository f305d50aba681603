/*
 * Plays two roles. As an ActionHandler, it fills a dialog's title, message and positive button,
 * plus an optional negative button, from the first constructor's arguments, and wires their
 * clicks. As an ApiCallback, kind 1 (the second constructor) handles the reply to adding a track
 * to "Мне нравится": it updates the id cache and the queue and may open the playlist sheet. Any
 * other kind handles the reply to deleting a playlist. The fields are untyped and each role stores
 * different things in them, so every branch casts them to what its constructor stored.
 */
package app.ui;

import android.app.Dialog;
import android.support.v4.media.session.q_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.settings.ClickHandler;
import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.album.Playlist;
import api.ApiCallback;
import api.ApiResponse;
import app.audio2.AudioSaveHelper;
import app.common.UnitMarker;
import app.functions.ActionHandler;
import kotlin.jvm.functions.Function0;
import app.observable.ObservableList;
import app.skin.CallDispatcher;
import app.skin.SkinBinding;
import app.text.NumberParser;
import sylario.lkmp.Main;

public final class PlaylistTrackCallback implements ActionHandler, ApiCallback {
    public final int kind;
    public final Object message;
    public final Object title;
    public final Function0 callback;
    public final Object extra;
    public final Object ownerId;

    public PlaylistTrackCallback(Object obj, Serializable message, Object obj2, Object obj3, Function0 loadCallback, int i) {
        this.kind = i;
        this.title = obj;
        this.message = message;
        this.ownerId = obj2;
        this.extra = obj3;
        this.callback = loadCallback;
    }

    @Override // app.functions.ActionHandler
    public Object handle(Object obj, Object obj2) {
        Dialog dialog = (Dialog) obj;
        SkinBinding ac = (SkinBinding) obj2;
        String title = (String) this.title;
        ac.setTextByName("title", title);
        // An empty title string leaves the title view marked as disabled.
        ac.setEnabledByName("title", title.length() > 0);
        ac.setTextByName("message", (String) this.message);
        ac.setTextByName("positiveTitle", (String) this.ownerId);
        String negativeTitle = (String) this.extra;
        // A null extra disables the negative button and gives it empty text; otherwise the button
        // shows that text.
        ac.setEnabledByName("negative", negativeTitle != null);
        ac.setTextByName("negative", negativeTitle == null ? "" : negativeTitle);
        // The negative button only dismisses the dialog; okay goes through ClickHandler kind 4
        // with the dialog and the callback.
        ac.bindFirstView("negative", new DismissClickListener(dialog, 0), null);
        ac.bindFirstView("okay", new ClickHandler(dialog, this.callback, 4), null);
        return UnitMarker.UNIT;
    }

    @Override // api.ApiCallback
    public void onResult(ApiResponse response) {
        switch (this.kind) {
            default:
                q_2 session = (q_2) this.title;
                ((LinkedHashSet) session.g).remove(this.message);
                // The reply is applied only while ownerId equals what session.M() returns now, and
                // only if the activity is not destroyed; otherwise it is dropped without any
                // message.
                if (Objects.equals((Integer) this.ownerId, session.M())) {
                    Main activity = (Main) session.f;
                    if (!activity.isDestroyed()) {
                        // Success needs a request that did not fail and a response value of
                        // exactly 1; a reply of {"response":0} shows the toast and skips the
                        // callback.
                        if (response.failed || response.json.optInt("response") != 1) {
                            activity.showToast("Не удалось удалить плейлист");
                            return;
                        }
                        // Removes the matching collection from the shown playlists when one is
                        // found, and runs the callback only on success.
                        AudioCollection playlist = session.A((AudioCollection) this.extra);
                        if (playlist != null) {
                            ObservableList.removeItem(((Playlist) activity.dataCaches.listener).playlists, playlist);
                        }
                        this.callback.invoke();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                AudioSaveHelper helper = (AudioSaveHelper) this.message;
                // remove returns the old flag; only Boolean.TRUE opens the sheet later, and a
                // missing key or false opens nothing. Like the removal in the playlist branch, it
                // happens before any check.
                boolean showSheet = Objects.equals(helper.pendingAdds.remove((String) this.title), Boolean.TRUE);
                // If the id does not parse, or belongs to another user than ownerId, the reply is
                // ignored.
                Integer userId = NumberParser.parseIntOrNull(helper.getSession().user.id);
                Integer targetOwnerId = (Integer) this.ownerId;
                if (Objects.equals(userId, targetOwnerId)) {
                    Main mainActivity = helper.activity;
                    if (!mainActivity.isDestroyed()) {
                        JSONObject optJSONObject = response.json.optJSONObject("response");
                        JSONArray optJSONArray = optJSONObject != null ? optJSONObject.optJSONArray("items") : null;
                        JSONObject savedItem = null;
                        if (optJSONArray != null) {
                            // The items array is used only when it has exactly one entry.
                            if (!(optJSONArray.length() == 1)) {
                                optJSONArray = null;
                            }
                            if (optJSONArray != null) {
                                JSONObject optJSONObject2 = optJSONArray.optJSONObject(0);
                                // That entry counts only if its new_owner_id equals the target
                                // owner and errors_count is 0.
                                if (optJSONObject2 != null && optJSONObject2.optInt("new_owner_id") == targetOwnerId.intValue() && optJSONObject.optInt("errors_count") == 0) {
                                    savedItem = optJSONObject2;
                                }
                            }
                        }
                        // Otherwise the top-level integer is used: {"response":456} gives id 456,
                        // while a response that is an object gives 0 and so counts as a failure.
                        int optInt = savedItem != null ? savedItem.optInt("new_audio_id") : response.json.optInt("response");
                        Function0 callback = this.callback;
                        // Unlike the playlist branch, the callback also runs on failure, after the
                        // toast.
                        if (response.failed || optInt <= 0) {
                            mainActivity.showToast("Не удалось добавить трек в «Мне нравится»");
                            callback.invoke();
                            return;
                        }
                        AudioTrack2 audioTrack2 = (AudioTrack2) this.extra;
                        // The copy carries the target owner and the new id. Both the original and
                        // the copy are marked as favorite before they are cached together.
                        AudioTrack2 copyWithIds = audioTrack2.copyWithIds(targetOwnerId.intValue(), optInt);
                        audioTrack2.isFavorite = true;
                        copyWithIds.isFavorite = true;
                        helper.cacheAudioIds(audioTrack2, copyWithIds);
                        CallDispatcher callDispatcher = mainActivity.dataCaches;
                        ArrayList queueItems = ((AudioCollection) callDispatcher.executor).queue.items;
                        boolean found = false;
                        // Inserts the copy at the front of the queue only if no queued item has
                        // the same idKey, so a repeated reply does not add it twice.
                        if (!queueItems.isEmpty()) {
                            Iterator it = queueItems.iterator();
                            while (it.hasNext()) {
                                if (Objects.equals(((AudioTrack2) it.next()).idKey, copyWithIds.idKey)) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (!found) {
                            ObservableList.insert(((AudioCollection) callDispatcher.executor).queue, 0, copyWithIds);
                        }
                        // The original track, not the copy, becomes the current audio.
                        helper.setCurrentAudio(audioTrack2);
                        callback.invoke();
                        // The sheet opens after the callback, and only when the flag was true and
                        // the activity is not finishing.
                        if (!showSheet || mainActivity.isFinishing()) {
                            return;
                        }
                        helper.showPlaylistSheet(audioTrack2, null);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Fixes kind 1 and places helper in message, key in title and track in extra, as the kind 1
     * branch of onResult expects.
     */
    public PlaylistTrackCallback(AudioSaveHelper helper, String key, Integer ownerId, Function0 callback, AudioTrack2 track) {
        this.kind = 1;
        this.message = helper;
        this.title = key;
        this.ownerId = ownerId;
        this.callback = callback;
        this.extra = track;
    }
}
