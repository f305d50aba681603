package app.worker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.core.widget.NestedScrollView;
import api.ApiCallback;
import api.ApiResponse;
import app.album.AudioCollection;
import app.auth.Captcha;
import app.core.StreamHelper;
import app.list.OnItemClickListener;
import app.list.PlaylistAdapter;
import app.skin.MoveListener;
import app.ui.PageCallback;
import app.ui.ArtistItem;
import app.ui.GenreAudios;
import app.ui.PageController;
import app.ui.PlaylistSelectorPage;
import app.ui.TrackPlaylistPage;
import app.ui.UpdatePage;
import auth.AuthStepView;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * One callback class for many small listeners, picked by kind (the target is what each one acts on):
 * 7 scroll of a StreamHelper's NestedScrollView; 13 reply of audio.createPlaylist (AddToPlaylistSheet);
 * 14 scroll of the ArtistScreen page; 15 artist row clicked, 17 genre row clicked (PageController);
 * 16 TLayout move event (target BlurLayout, read by TLayout itself); 18 PlaylistEditPage callback
 * (CachePlaylistAdapter); 19 playlist row of SearchScreen (opens its playlist page); 20 PlaylistPickerPage finished
 * (PlaylistSelectorPage); 22 reply of app.getUpdate (UpdatePage); 24 InfoPage closed; 25 captcha
 * image loaded (AuthStepView); 28 the playlists of a PlaylistAdapter changed; 29 progress of the
 * audio module sent back over a Messenger.
 */
public final class CallbackDispatcher implements NestedScrollView.OnScrollChangeListener, MoveListener,
        OnItemClickListener, ApiCallback, PageCallback, app.observable.ListChangeListener,
        app.donation.ResultCallback {
    public final int kind;
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        switch (kind) {
            case 7:
                ((StreamHelper) target).checkScrollBottom();
                return;
            case 14:
                // Loads more tracks once the list cannot scroll further (render.DispatchTask kind 3).
                view.post(new app.render.DispatchTask(3, target));
                return;
            default:
        }
    }

    @Override
    public void onItemClick(int position) {
        switch (kind) {
            case 15: {
                PageController page = (PageController) target;
                ArtistItem artist = (ArtistItem) ((app.list.ArtistAdapter) page.getAdapter()).getItems().get(position);
                openTracks(page.getContainer(), artist.name, artist.tracks);
                return;
            }
            case 17: {
                PageController page = (PageController) target;
                GenreAudios genre = (GenreAudios) ((app.list.HomeSectionAdapter) page.getAdapter()).getItemsList().get(position);
                openTracks(page.getContainer(), genre.name, genre.audios);
                return;
            }
            case 19: {
                app.ui.SearchScreen screen = (app.ui.SearchScreen) target;
                AudioCollection playlist = screen.getPlaylistAdapter().getItems().get(position);
                // A server playlist: its page loads its tracks (TrackPlaylistPage only shows tracks it is given).
                new app.ui.SingleTrackPage(screen.getParent(), playlist, new app.core.Callback(22)).show();
                return;
            }
            default:
        }
    }

    /** A page of the given local tracks (an artist's or a genre's). */
    private static void openTracks(android.view.View container, String title, ArrayList tracks) {
        AudioCollection collection = new AudioCollection("local_" + title, title);
        collection.addAudios(new ArrayList(tracks));
        new TrackPlaylistPage((ViewGroup) container, collection).show();
    }

    /** 20: the picker page closed; finished means the selection is complete, so the selector closes too. */
    public void onChanged(Object value) {
        switch (kind) {
            case 20:
                if (Boolean.TRUE.equals(value)) {
                    PlaylistSelectorPage page = (PlaylistSelectorPage) target;
                    page.setDirty(true);
                    page.animateOut();
                }
                return;
            case 28: {
                PlaylistAdapter adapter = (PlaylistAdapter) target;
                adapter.updatePlaylists();
                adapter.notifyDataChanged();
                return;
            }
            default:
        }
    }

    /** 28 observes an ObservableList: any change of the list is a change of the playlists. */
    @Override
    public void onChanged(java.util.List list, app.observable.ChangeType type, int start, int end, int remove, Object msgObject) {
        onChanged(list);
    }

    /** A reply of the app's own backend (submitRequest), as the API reply kind 22 reads. */
    @Override
    public void onResult(boolean success, JSONObject data) {
        onResult(new ApiResponse(!success, data, 0, 8)); // its first flag means failed
    }

    @Override
    public void onResult(ApiResponse response) {
        switch (kind) {
            case 13:
                // The sheet re-reads its playlists whether the new one was made or not.
                ((app.ui.AddToPlaylistSheet) target).refreshPlaylists(true);
                return;
            case 22: {
                UpdatePage page = (UpdatePage) target;
                JSONObject json = response.json;
                JSONObject update = response.error || json == null ? null : json.optJSONObject("update");
                if (update != null) {
                    page.setDownloadUrl(update.optString("url", ""));
                    page.setLatestVersion(update.optString("vname", ""));
                    page.getScreenViews().setTextByName("updLast", page.getLatestVersion());
                    page.getScreenViews().setTextByName("updNotes", update.optString("text", ""));
                }
                return;
            }
            default:
        }
    }

    /**
     * A page this callback was given is done: 18, the playlist editor opened from the cache list,
     * refreshes that list when the playlist changed; 24, the payment info page, needs nothing.
     */
    @Override
    public void onDone(boolean done) {
        if (kind == 18 && done && target != null) {
            ((app.list.CachePlaylistAdapter) target).refresh();
        }
    }

    /** 25: shows the captcha image if the step still waits for this captcha. */
    public void setCaptchaImage(Bitmap bitmap, String imageName) {
        AuthStepView view = (AuthStepView) target;
        Captcha captcha = view.getCaptcha();
        if (bitmap != null && captcha != null && imageName.equals(captcha.getImageUrl())) {
            ((ImageView) view.getViews().findView("image")).setImageBitmap(bitmap);
        }
    }

    /** 29: a stage label and a percent (-1 = unknown) for the process that asked (what 3). */
    public void process(String stage, Integer percent) {
        Message message = Message.obtain(null, 3);
        Bundle data = new Bundle();
        data.putString("stage", stage);
        data.putInt("percent", percent == null ? -1 : percent);
        message.setData(data);
        try {
            ((Messenger) target).send(message);
        } catch (RemoteException ignored) {
            // The asking process is gone; the reply at the end is dropped the same way.
        }
    }
}
