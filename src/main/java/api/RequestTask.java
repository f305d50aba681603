package api;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.album.AudioCollection;
import app.album.Playlist;
import app.auth.AuthFlow;
import app.image.ImageLoader;
import app.observable.ObservableList;
import app.ui.PlaylistEditPage;
import app.media.EventDispatcher;
import app.source.ItemCallback;
import app.source.ItemConsumer;
import app.source.MediaSourceEventDelegate;
import app.worker.CallbackDispatcher;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import sylario.lkmp.Main;

/**
 * A Runnable posted to the main thread that delivers one result, chosen by kind:
 * 1 a decoded image to its ImageView, if the view still waits for that key;
 * 2 a captcha image to its step view;
 * 3 a saved VK playlist to its edit page (BackgroundTask kind 4);
 * 4 an upstream-discarded media event to one listener;
 * 5 the phone-music scan to the library's "PHONE" collection, if the scan is still current
 *   (BackgroundTask kind 18);
 * 6 a loaded artist page to its callback, if the user's token is still the one it was loaded with;
 * 7 a library-load action, if the load is still current and the session's user is unchanged.
 */
public final class RequestTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object value;

    public RequestTask(Object first, Object second, Object third, Object value, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                ImageLoader loader = (ImageLoader) first;
                ImageView view = (ImageView) second;
                // A later display call on the same view replaced the key: the image is stale.
                if (third.equals(loader.imageViews.get(view))) {
                    view.setImageBitmap((Bitmap) value);
                }
                return;
            }
            case 2:
                ((CallbackDispatcher) third).setCaptchaImage((Bitmap) value, (String) second);
                return;
            case 3: {
                // The save succeeded: the playlist takes the title, description and the draft's
                // tracks; a new playlist takes its ids from the reply and joins the user's list.
                PlaylistEditPage page = (PlaylistEditPage) first;
                AudioCollection playlist = page.getPlaylist();
                page.setBusy(false, false);
                playlist.title = (String) third;
                playlist.description = (String) value;
                page.refreshTracks();
                if (page.getCreating()) {
                    JSONObject created = ((ApiResponse) second).json.optJSONObject("response");
                    if (created != null) {
                        playlist.playlistId = created.optInt("id");
                        playlist.ownerId = created.optInt("owner_id");
                    }
                    Main main = page.getActivity();
                    ObservableList.add(((Playlist) main.dataCaches.playlists).items, 0, playlist);
                }
                page.notifyChanged();
                page.getCallback().onChanged(true);
                page.animateOut();
                return;
            }
            case 5: {
                // A scan finished while a newer load started is dropped.
                if (!Boolean.TRUE.equals(call(first))) {
                    return;
                }
                Main main = (Main) second;
                ArrayList tracks = (ArrayList) third;
                // The offline library, next to the "CACHE" collection (the offline screens list both).
                ObservableList playlists = ((Playlist) main.dataCaches.offline).items;
                AudioCollection phone = null;
                for (Object item : playlists.items) {
                    if ("PHONE".equals(((AudioCollection) item).codeName)) {
                        phone = (AudioCollection) item;
                        break;
                    }
                }
                if (phone == null) {
                    // The same code name, title and type as the offline screen's own collection.
                    phone = new AudioCollection("PHONE", "Музыка с телефона");
                    phone.albumType = "offline";
                    phone.setTracks(tracks);
                    ObservableList.add(playlists, -1, phone);
                } else {
                    phone.setTracks(tracks);
                }
                if (value != null) {
                    ((Function1) value).invoke(tracks);
                }
                return;
            }
            case 4: {
                EventDispatcher dispatcher = (EventDispatcher) first;
                ((ItemConsumer) second).onUpstreamDiscarded(dispatcher.windowIndex, (MediaSourceEventDelegate) third, (ItemCallback) value);
                return;
            }
            case 6: {
                AuthFlow authFlow = (AuthFlow) first;
                // Dropped when the user signed out or in as someone else meanwhile.
                if (((VkApiClient) authFlow.client).credentials.token.equals(second)) {
                    ((Function1) third).invoke(value);
                }
                return;
            }
            case 7: {
                AuthFlow authFlow = (AuthFlow) second;
                if (Boolean.TRUE.equals(call(first)) && ((VkApiClient) authFlow.client).session.id.equals(third)) {
                    call(value);
                }
                return;
            }
            default:
                throw new IllegalStateException("RequestTask kind " + kind);
        }
    }

    /** The checks and actions are deferred computations (LoadCallback or Kotlin's Function0). */
    static Object call(Object function) {
        if (function instanceof app.functions.LoadCallback) {
            return ((app.functions.LoadCallback) function).invoke();
        }
        return ((Function0) function).invoke();
    }
}
