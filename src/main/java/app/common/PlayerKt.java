/*
 * Helpers for the player screen and music loading. bindListLayout wires one LayoutChangeListener
 * to the list header, the list and the bottom player panel, and updateListPadding recomputes the
 * header spacer and the list's bottom padding. loadAudioAndPlaylists sends one execute call for
 * the first audio page and the playlists, hands each section to its callback and then pages the
 * rest through loadRemainingPages. Error codes are collected along the way, and checkNotCancelled
 * runs between network steps. playPlaylist and restorePlaylistPosition point the playback session
 * at an AudioCollection.
 */
package app.common;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import app.player.BigPlayerController;

import app.ui.BoundAction;

import android.content.BroadcastReceiver;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import api.ApiResponse;

import app.album.AudioCollection;
import app.album.AudioState;
import app.album.AudioTrack2;
import app.auth.AuthFlow;
import app.catalog2.AttachListener;
import app.catalog2.LayoutChangeListener;
import app.client.CallbackAdapter;
import app.util.ExecutorHolder;
import app.modules.PlaySession;
import app.modules.ResultCallback;
import app.music.browse.ErrorRetryAction;
import app.music.browse.PageParser;
import app.observable.ObservableList;
import app.playback.MediaPlaybackService;
import app.playback.PlaybackController;
import app.skin.SkinBinding;
import app.worker.PlatformCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.view.B_2;
import app.view.V_2;
import app.view.v_2;
import app.view.w_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.b_2;
import app.common.k_2;
import app.common.l_2;

import sylario.lkmp.Main;
import sylario.lkmp.space.http.PostParams;

public abstract class PlayerKt {
    /**
     * padding is 12 dp in pixels, so at density 2.75 it is 33. One listener instance is registered
     * on header, headerVoid and list, so a size change in any of them reaches it.
     */
    public static void bindListLayout(Main main, SkinBinding ac) {
        Intrinsics.checkNotNullParameter(main, "main");
        Intrinsics.checkNotNullParameter(ac, "ac");
        View header = ac.findView("header");
        View headerSpacer = ac.findView("headerSpacer");
        View headerVoid = ac.findView("headerVoid");
        View list = ac.findView("list");
        BigPlayerController playerContainer = main.getPlayerContainer();
        int padding = (int) (12 * main.getResources().getDisplayMetrics().density);
        ViewGroup bottomPanel = playerContainer.bottomPanel;
        LayoutChangeListener layoutChangeListener = new LayoutChangeListener(header, headerVoid, headerSpacer, list, padding, bottomPanel);
        header.addOnLayoutChangeListener(layoutChangeListener);
        headerVoid.addOnLayoutChangeListener(layoutChangeListener);
        list.addOnLayoutChangeListener(layoutChangeListener);
        list.addOnAttachStateChangeListener(new AttachListener(bottomPanel, layoutChangeListener, header, headerVoid, headerSpacer, list, padding));
        // Attach callbacks fire only for later attach events, so a list that is already attached
        // gets the bottom panel listener here directly.
        if (list.isAttachedToWindow()) {
            bottomPanel.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    /**
     * The spacer takes the header's height minus innerView's, never below 0: a 200 px header with
     * a 56 px inner view gives 144. Layout params are written only on a change, because
     * setLayoutParams requests a new layout pass.
     */
    public static final void updateListPadding(View header, View innerView, View spacer, View list, int padding, ViewGroup bottomPanel) {
        int height = header.getHeight() - innerView.getHeight();
        if (height < 0) {
            height = 0;
        }
        if (spacer.getLayoutParams().height != height) {
            spacer.getLayoutParams().height = height;
            spacer.setLayoutParams(spacer.getLayoutParams());
        }
        Field field = B_2.a;
        V_2 windowInsets;
        if (Build.VERSION.SDK_INT >= 23) {
            windowInsets = w_2.a(list);
        } else {
            windowInsets = v_2.c(list);
        }
        // Without a visible keyboard the list is padded to clear the bottom panel or navigation bar
        if (windowInsets == null || !windowInsets.a.n(8)) {
            int panelHeight = bottomPanel.getHeight();
            h.b_2 navigationInsets = windowInsets != null ? windowInsets.a.f(2) : null;
            // Example: a base of 33, a panel of 168 px and a smaller inset give 33 + 168 = 201.
            // With no insets, only the panel height is added.
            padding += Math.max(panelHeight, navigationInsets != null ? navigationInsets.d : 0);
        }
        // Written only when the value differs, for the same reason as the spacer.
        if (list.getPaddingBottom() != padding) {
            list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(), padding);
        }
    }

    /**
     * Equal values pass: (5, 5) is fine, and (6, 5) throws.
     */
    public static final void checkToIndex(int i, int i2) {
        if (i <= i2) {
            return;
        }
        throw new IndexOutOfBoundsException("toIndex (" + i + ") is greater than size (" + i2 + ").");
    }

    /**
     * Builds an l_2 that holds the initializer in f and the k_2.b marker in g; the initializer is
     * not run here.
     */
    public static b_2 createListener(D0.a_2 initializer) {
        k_2 uninitialized = k_2.b;
        l_2 lazyValue = new l_2();
        lazyValue.f = initializer;
        lazyValue.g = uninitialized;
        return lazyValue;
    }

    /**
     * Returns the distinct error codes met while loading, and the list is empty when every request
     * worked. The first page asks for audioCount audios, raised to at least 1, but only for 100
     * when more than 200 are wanted. So 150 asks for 150, while 500 asks for 100 and pages the
     * other 400 in requests of up to 1000.
     */
    public static List loadAudioAndPlaylists(String owner, int audioCount, CallbackAdapter callbackAdapter, BoundAction boundAction, PageParser pageParser, ResultCallback resultCallback, ErrorRetryAction errorRetryAction) throws InterruptedException, JSONException {
        JSONObject audios;
        JSONObject playlists;
        Intrinsics.checkNotNullParameter(owner, "owner");
        checkNotCancelled(boundAction);
        if (audioCount < 1) {
            audioCount = 1;
        }
        int i = audioCount > 200 ? 100 : audioCount;
        PostParams postParams = new PostParams();
        // Both calls go in one execute request whose code embeds owner verbatim, so owner must
        // already be valid inside that code.
        postParams.set("code", "return {audios:API.audio.get({owner_id:" + owner + ",count:" + i + ",fields:'photo_300'}),playlists:API.audio.getPlaylists({extended:1,count:200,owner_id:" + owner + "})};");
        ApiResponse apiResponse = (ApiResponse) callbackAdapter.request("execute", postParams);
        checkNotCancelled(boundAction);
        JSONObject response = apiResponse.json.optJSONObject("response");
        ArrayList arrayList = new ArrayList();
        // A section counts only if it holds an items array. Otherwise its error code comes from
        // execute_errors or from the failed response.
        if (response == null || (audios = response.optJSONObject("audios")) == null || audios.optJSONArray("items") == null) {
            audios = null;
        }
        if (response == null || (playlists = response.optJSONObject("playlists")) == null || playlists.optJSONArray("items") == null) {
            playlists = null;
        }
        if (audios != null) {
            pageParser.invoke(audios);
        } else {
            arrayList.add(Integer.valueOf(getExecuteError(apiResponse, "audio.get")));
        }
        if (playlists != null) {
            resultCallback.a(playlists);
        } else {
            arrayList.add(Integer.valueOf(getExecuteError(apiResponse, "audio.getPlaylists")));
        }
        // errorRetryAction runs after the first page of both sections is handed out and before any
        // further page is requested.
        errorRetryAction.execute();
        // Playlists are paged before audios. A null section is skipped inside loadRemainingPages
        // because its error is already recorded.
        loadRemainingPages(callbackAdapter, arrayList, boundAction, owner, playlists, "audio.getPlaylists", Integer.MAX_VALUE, 200, resultCallback);
        loadRemainingPages(callbackAdapter, arrayList, boundAction, owner, audios, "audio.get", audioCount, 1000, pageParser);
        checkNotCancelled(boundAction);
        return CollectionsKt.distinct(arrayList);
    }

    /**
     * A false result from boundAction counts as cancellation, and so does the thread's interrupt
     * flag, which isInterrupted reads without clearing.
     */
    public static final void checkNotCancelled(BoundAction boundAction) throws InterruptedException {
        if (!((Boolean) boundAction.invoke()).booleanValue() || Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }
    }

    /**
     * Returns the error_code of the first execute_errors entry for method str. Otherwise it falls
     * back to apiResponse.code when failed is set, else 0.
     */
    public static final int getExecuteError(ApiResponse apiResponse, String str) {
        // With execute_errors [{method: audio.get, error_code: 15}], audio.get gives 15, while
        // audio.getPlaylists gives 0 unless the whole response failed.
        JSONArray executeErrors = apiResponse.json.optJSONArray("execute_errors");
        int length = executeErrors != null ? executeErrors.length() : 0;
        for (int i = 0; i < length; i++) {
            if (executeErrors != null) {
                JSONObject error = executeErrors.optJSONObject(i);
                if (error != null && Intrinsics.areEqual(error.optString("method"), str)) {
                    return error.optInt("error_code");
                }
            }
        }
        return apiResponse.failed ? apiResponse.code : 0;
    }

    /**
     * Loads the pages after the items already in jSONObject, i2 at a time, until the reported
     * count, capped at i, is reached, and passes each page's response to pageCallback. The total
     * is re-read from every page. Example: with 100 items loaded, a count of 2500 and a cap of
     * 500, one request at offset 100 asks for 400. An empty page while still short adds 0; a
     * failure adds the response code, or 0 when only items are missing.
     */
    public static final void loadRemainingPages(CallbackAdapter callbackAdapter, ArrayList arrayList, BoundAction boundAction, String str, JSONObject jSONObject, String str2, int i, int i2, kotlin.jvm.functions.Function1 pageCallback) throws InterruptedException, JSONException {
        if (jSONObject == null) {
            return;
        }
        JSONArray jSONArray = jSONObject.getJSONArray("items");
        int length = jSONArray.length();
        int iMin = Math.min(jSONObject.optInt("count", length), i);
        while (length < iMin) {
            checkNotCancelled(boundAction);
            // Waits 350 ms before each request, keeping these calls under three per second;
            // cancellation is checked on both sides of the wait.
            Thread.sleep(350L);
            checkNotCancelled(boundAction);
            PostParams postParams = new PostParams();
            postParams.set("owner_id", str);
            postParams.set("offset", length);
            postParams.set("count", Math.min(i2, iMin - length));
            // Playlist pages ask for extended=1, as the first request did.
            if (str2.equals("audio.getPlaylists")) {
                postParams.set("extended", 1);
            }
            ApiResponse apiResponse = (ApiResponse) callbackAdapter.request(str2, postParams);
            checkNotCancelled(boundAction);
            JSONObject page = apiResponse.json.optJSONObject("response");
            JSONArray items = page != null ? page.optJSONArray("items") : null;
            boolean z = apiResponse.failed;
            if (!z && items != null) {
                iMin = Math.min(page.optInt("count", iMin), i);
                int pageLength = items.length();
                if (pageLength == 0) {
                    if (length < iMin) {
                        arrayList.add(0);
                        return;
                    }
                    return;
                } else {
                    pageCallback.invoke(page);
                    length += pageLength;
                }
            } else {
                arrayList.add(Integer.valueOf(z ? apiResponse.code : 0));
                return;
            }
        }
    }

    /**
     * Hands a PlaySession to ExecutorHolder.executor. The main-looper Handler is created here and
     * passed in with both callbacks.
     */
    public static final void requestOnBackground(AuthFlow authFlow, String owner, PostParams params, D0.l_2 success, D0.l_2 error) {
        Handler handler = new Handler(Looper.getMainLooper());
        ExecutorHolder.executor.submit(new PlaySession(authFlow, owner, params, success, handler, error, 2));
    }

    /**
     * Does nothing for an empty queue or when main.musicService is null.
     */
    public static final void playPlaylist(Main main, AudioCollection audioCollection) {
        Intrinsics.checkNotNullParameter(main, "<this>");
        Intrinsics.checkNotNullParameter(audioCollection, "playlist");
        ObservableList observableList = audioCollection.queue;
        if (observableList.items.isEmpty()) {
            return;
        }
        MediaPlaybackService mediaPlaybackService = main.musicService;
        if (mediaPlaybackService != null) {
            PlaybackController playbackController = mediaPlaybackService.getPlaySession();
            // For a shuffled queue, a new shuffle order (no pinned track) is drawn and the source is
            // switched without choosing a track here; false would turn shuffle off.
            if (observableList.shuffled) {
                audioCollection.setPlaying(-1, true);
                playbackController.onSourceChanged(audioCollection);
                return;
            }
            // The position counts only when this collection is already the session's playlist;
            // otherwise -1 marks no current track.
            int index = playbackController.currentPlaylist == audioCollection ? observableList.items.indexOf(playbackController.currentAudio) : -1;
            // An unshuffled start also clears the reversed order and posts false to shuffleState
            // before the position is set.
            observableList.reversed = false;
            audioCollection.shuffleState.postValue(Boolean.FALSE);
            audioCollection.setPlaying(index, true);
            playbackController.onSourceChanged(audioCollection);
            // When the current track is in this queue, playback continues through advance();
            // otherwise the queue's first track is played.
            if (index >= 0) {
                playbackController.advance();
            } else {
                playbackController.play(audioCollection.getAudio(0), audioCollection);
            }
        }
    }

    /**
     * API 33 and up go through PlatformCompat.registerNoisyReceiver, and older versions use the
     * two-argument registerReceiver.
     */
    public static final void registerReceiverCompat(ContextWrapper contextWrapper, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        Intrinsics.checkNotNullParameter(contextWrapper, "<this>");
        if (Build.VERSION.SDK_INT >= 33) {
            PlatformCompat.registerNoisyReceiver(contextWrapper, broadcastReceiver, intentFilter);
        } else {
            contextWrapper.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * Marks the current track's position only when the page loader's lastTrack value is this very
     * collection (identity, not equals), otherwise -1. The second argument is true only for an
     * unshuffled queue. The session is told of the change only when a service exists.
     */
    public static final void restorePlaylistPosition(Main main, AudioCollection audioCollection) {
        Intrinsics.checkNotNullParameter(main, "<this>");
        Intrinsics.checkNotNullParameter(audioCollection, "playlist");
        AudioState audioState = main.pageLoader;
        Object obj = audioState.lastTrack.value;
        ObservableList observableList = audioCollection.queue;
        audioCollection.setPlaying(obj == audioCollection ? observableList.indexOfItem((AudioTrack2) audioState.currentTrack.value) : -1, !observableList.shuffled);
        MediaPlaybackService mediaPlaybackService = main.musicService;
        if (mediaPlaybackService != null) {
            mediaPlaybackService.getPlaySession().onSourceChanged(audioCollection);
        }
    }
}
