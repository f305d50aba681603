/*
 * Holds one small command object whose kind field picks which of several unrelated callbacks
 * invoke runs. The owner, arg and value fields are read with a different meaning in each branch.
 * Kind 0 sends a form-encoded POST to an API method, reads the possibly gzipped JSON reply and
 * maps it to an ApiResponse with a result code. It can also rerun itself through the ChannelState
 * it is given. The other kinds react to a sheet slide offset, save or add presets, merge a loaded
 * playlist page, render a catalog section, parse an audio item, apply radio metadata and forward a
 * decoder error. accept and a both delegate to invoke.
 */
package api;

import app.zalmevio.ColorMath;

import app.album.AudioCollection;
import app.album.AudioState;
import app.album.AudioTrack2;
import app.auth.AuthFlow;
import app.catalog.Catalog;
import app.catalog.CatalogLoader;
import app.catalog.Section;
import app.catalog2.RadioTrackInfo;
import app.core.PresetPanel;
import app.core.StreamHelper;
import app.db.AppUtilsKt;
import app.effects.NativeEffectsSettings;
import app.effects.Preset;
import app.effects.PresetEntry;
import app.effects.PresetLibrary;
import app.effects.PresetStore;
import app.welritia.util.ConvertUtils;
import app.welritia.util.LkmpUtils;
import app.music.browse.Cursor2;
import app.music.browse.Group;
import app.music.browse.Page;
import app.music.browse.PageConstants;
import app.observable.LiveData;
import app.playback.LkmpAudioService;
import app.playback.MediaPlaybackService;
import app.render.ChannelState;
import app.session.CookieStore;
import app.session.HttpBody;
import app.session.HttpResponse;
import app.session.SessionInfo;
import app.skin.SkinBinding;
import app.ui.ActionLambda;
import app.ui.ArtistScreen;
import app.ui.BoundAction;
import app.ui.CatalogSectionsPage;
import app.ui.EffectsPanel;
import app.ui.PlaylistHolder;
import app.ui.PresetDialogHelper;
import app.ui.ScrollLoadRunnable;
import app.view.LayoutWaiter;
import app.worker.MediaUtils;

import D0.Function1;

import E0.BooleanRef;
import kotlin.jvm.internal.Intrinsics;
import E0.o_2;

import M0.Charsets;

import app.common.Pair2;
import app.audio.AudioController;
import app.common.Unit;

import app.collections2.h_2;
import app.collections2.n_2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import sylario.lkmp.Main;
import sylario.lkmp.space.http.PostParams;

public final class ApiTask implements D0.l_2, app.functions.ResultCallback {
    /**
     * Kinds 0 to 7 select a branch in invoke; any other value falls to the default branch.
     */
    public final int kind;
    public final Object owner;
    /**
     * owner, arg and value carry no fixed type; each branch casts them to what it needs, so a
     * mismatched constructor call fails with ClassCastException at invoke time.
     */
    public final Object arg;
    public final Object value;

    public ApiTask(int kind, Object owner, Object arg, String value) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
        this.value = value;
    }

    /** invoke under the name the radio title lookup calls. */
    public final Object accept(Object input) {
        return invoke(input);
    }

    /** invoke under the shrunk Function1 name (requestOnBackground takes a D0.l_2). */
    @Override
    public final Object a(final Object input) {
        return invoke(input);
    }

    @Override
    public final Object invoke(final Object input) {
        // Copies the fields into locals so each branch can cast them once.
        Object value = this.value;
        Object arg = this.arg;
        Object owner = this.owner;
        switch (this.kind) {
            case 0: {
                // value is the method path appended to baseUrl, arg holds the call parameters, and
                // input is the retry state.
                String method = (String) value;
                PostParams postParams = (PostParams) arg;
                ChannelState channelState = (ChannelState) input;
                Intrinsics.checkNotNullParameter(channelState, "it");
                EqModeAction eqModeAction = (EqModeAction) owner;
                SessionInfo sessionInfo = eqModeAction.session;
                Context context = eqModeAction.context;
                HttpResponse httpResponse;
                try {
                    // These common parameters are written into the caller's PostParams object
                    // itself, so a rerun through channelState.source sees them already present.
                    postParams.set("access_token", sessionInfo.accessToken);
                    postParams.set("lang", "ru");
                    postParams.set("v", "5.276");
                    postParams.set("https", "1");
                    MediaUtils cookie = EqModeAction.cookie;
                    postParams.set("device_id", ColorMath.getDeviceId(context));
                    // The collected parameters become the urlencoded body posted below.
                    String body = postParams.pull();
                    okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(body, ConvertUtils.toMediaType("application/x-www-form-urlencoded; charset=utf-8"));
                    okhttp3.Request.Builder imageHost = new okhttp3.Request.Builder();
                    // baseUrl is "<api base>method/" (a setting, ApiHosts.vkApi()) or "" when
                    // method is a full URL.
                    imageHost.url(eqModeAction.baseUrl + method);
                    imageHost.method("POST", requestBody);
                    imageHost.header("Cache-Control", "no-cache");
                    imageHost.header("Accept", "image/webp");
                    // Because Accept-Encoding is set by hand, OkHttp does not decompress the reply
                    // on its own; this is why the gzip check below unpacks the stream itself.
                    imageHost.header("Accept-Encoding", "gzip");
                    imageHost.header("User-Agent", ColorMath.getUserAgent(context));
                    imageHost.header("X-VK-Android-Client", "new");
                    okhttp3.Request request = imageHost.build();
                    okhttp3.OkHttpClient httpClient = eqModeAction.httpClient;
                    // Throws NullPointerException when the client is null, which the catch below
                    // turns into a failed response.
                    httpClient.getClass();
                    okhttp3.Response reply = httpClient.newCall(request).execute();
                    // reply.request() is the request actually sent last, so the URL stored below
                    // reflects any redirect.
                    okhttp3.Request sentRequest = reply.request();
                    boolean gzip = Intrinsics.areEqual(reply.header("Content-Encoding"), "gzip");
                    okhttp3.ResponseBody responseBody = reply.body();
                    String text;
                    if (gzip) {
                        InputStream stream = responseBody.source().inputStream();
                        text = ColorMath.readText(new BufferedReader(new InputStreamReader(new GZIPInputStream(stream), Charsets.UTF_8), 8192));
                    } else {
                        text = responseBody.string();
                    }
                    // Fails with an exception when the body is not valid JSON
                    new JSONObject(text);
                    Intrinsics.checkNotNullParameter(EqModeAction.cookie, "cookie");
                    httpResponse = new HttpResponse(text, sentRequest.url().toString(), HttpBody.DEFAULT, reply.code(), CookieStore.DEFAULT, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    httpResponse = new HttpResponse("ERROR", "", new HttpBody(), 0, new CookieStore(), true);
                }
                String responseText = httpResponse.text;
                ApiResponse result;
                if (httpResponse.failed) {
                    // Result code 10 marks a transport failure. Flags 8 lacks bit 4, so the code
                    // survives the ApiResponse constructor.
                    result = new ApiResponse(true, new JSONObject(), 10, 8);
                } else {
                    try {
                        // Result codes produced here: 6 for a parsed reply (with or without
                        // execute_errors), the API error_code for an error object, and 5 when
                        // parsing throws.
                        JSONObject jsonObject = new JSONObject(responseText);
                        boolean hasErrors = false;
                        // Each execute error message is only printed. The response is still
                        // returned with its JSON and code 6, but with failed set to true.
                        if (jsonObject.has("execute_errors")) {
                            JSONArray errors = jsonObject.getJSONArray("execute_errors");
                            int length = errors.length();
                            int index = 0;
                            while (index < length) {
                                JSONObject errorObject = errors.getJSONObject(index);
                                Intrinsics.checkNotNull(errorObject);
                                System.out.println((Object) ("API:ERROR = " + AppUtilsKt.optString(errorObject, "error_msg", "")));
                                index++;
                            }
                            hasErrors = true;
                        } else if (jsonObject.has("error")) {
                            // The OAuth token step answers "error" as a string (need_validation,
                            // need_captcha ...): that reply goes through as code 6 for the auth flow.
                            int errorCode = jsonObject.optJSONObject("error") != null ? jsonObject.getJSONObject("error").getInt("error_code") : 0;
                            // On error 1117, when canRetry allows, the call is rerun through
                            // channelState.source. position counts attempts, at most 3. After
                            // that, the error is returned like any other.
                            if (errorCode == 1117 && eqModeAction.canRetry() && channelState.position < 3) {
                                // position is raised before calling source, so the nested call
                                // sees the new count. Starting from 0, reruns happen at 0, 1 and
                                // 2, and the call that sees 3 returns error 1117 like any other
                                // error.
                                Object retried = null;
                                int attempts = channelState.position;
                                channelState.position = attempts + 1;
                                retried = channelState.source.invoke(channelState);
                                // The rerun's own ApiResponse is returned directly, bypassing
                                // result.
                                return (ApiResponse) retried;
                            }
                            if (errorCode > 0) {
                                // The body is parsed again here, so the returned JSON is a
                                // separate object from jsonObject.
                                return new ApiResponse(true, new JSONObject(responseText), errorCode, 8);
                            }
                        }
                        result = new ApiResponse(hasErrors, jsonObject, 6, 8);
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = new ApiResponse(true, new JSONObject(), 5, 8);
                    }
                }
                return result;
            }
            case 1: {
                // input is a sheet slide offset. At 1.0 or above the sheet counts as expanded, and
                // the flag held in owner changes the favorites state only when it flips.
                float floatValue = ((Float) input).floatValue();
                boolean expanded = floatValue >= 1.0f;
                BooleanRef expandedRef = (BooleanRef) owner;
                if (expandedRef.element != expanded) {
                    expandedRef.element = expanded;
                    ((SkinBinding) ((PresetPanel) value).getFavorites()).setStateByName(expanded, "sheetSurface");
                }
                float scale = 255;
                ((ColorDrawable) arg).setAlpha(ConvertUtils.roundToInt(LkmpUtils.coerceIn((floatValue - 0.8f) / 0.2f, 0.0f, 1.0f) * scale));
                return Unit.INSTANCE;
            }
            case 2: {
                String title = (String) input;
                Intrinsics.checkNotNullParameter(title, "title");
                PresetStore presetStore = (PresetStore) owner;
                // A non-null validation message is returned to the caller instead of saving. A
                // null return means the preset under this title was stored.
                String error = presetStore.library.validateName(title, null);
                if (error != null) {
                    return error;
                }
                Preset preset = (Preset) arg;
                presetStore.save(new ActionLambda(title, preset, 0));
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(((PresetDialogHelper) value).activity, "Пресет добавлен в библиотеку", 0).show();
                return null;
            }
            case 3: {
                Page page = (Page) input;
                ArtistScreen artistScreen = (ArtistScreen) owner;
                // A late page result is dropped once the screen is closing or its activity is
                // destroyed.
                if (!artistScreen.isClosing && !artistScreen.main.isDestroyed()) {
                    PlaylistHolder playlistHolder = (PlaylistHolder) value;
                    playlistHolder.loading = false;
                    TextView textView = playlistHolder.button;
                    // A null page means the load failed. The button becomes an enabled retry
                    // prompt, and ready is set so the holder can be asked again.
                    if (page == null) {
                        playlistHolder.ready = true;
                        textView.setText("Не удалось загрузить · Повторить");
                        textView.setEnabled(true);
                    } else {
                        Cursor2 next = page.next;
                        Cursor2 requested = (Cursor2) arg;
                        // The requested cursor is recorded as done. next becomes the following
                        // request only if it is not already pending, so a page pointing back to a
                        // loaded cursor ends paging with request set to null.
                        playlistHolder.pending.add(requested);
                        Cursor2 nextRequest = null;
                        if (next != null && !playlistHolder.pending.contains(next)) {
                            nextRequest = next;
                        }
                        playlistHolder.request = nextRequest;
                        textView.setVisibility(View.GONE);
                        AudioCollection audioCollection = playlistHolder.playlist;
                        ArrayList queueItems = audioCollection.queue.items;
                        // Seeded with the ids already queued. HashSet.add returns false for a
                        // repeat, so tracks already in the queue, and duplicates within this page,
                        // are both skipped.
                        HashSet knownIds = new HashSet();
                        Iterator queueIterator = queueItems.iterator();
                        while (queueIterator.hasNext()) {
                            knownIds.add(((AudioTrack2) queueIterator.next()).idKey);
                        }
                        ArrayList loaded = new ArrayList();
                        Iterator groupIterator = page.groups.iterator();
                        while (groupIterator.hasNext()) {
                            n_2.w((Iterable) ((Group) groupIterator.next()).tracks, loaded);
                        }
                        ArrayList added = new ArrayList();
                        Iterator loadedIterator = loaded.iterator();
                        while (loadedIterator.hasNext()) {
                            Object next2 = loadedIterator.next();
                            if (knownIds.add(((AudioTrack2) next2).idKey)) {
                                added.add(next2);
                            }
                        }
                        audioCollection.addAudios(added);
                        Main main = artistScreen.main;
                        MediaPlaybackService mediaPlaybackService = main.musicService;
                        // The play session is refreshed only while the music service is bound.
                        if (mediaPlaybackService != null) {
                            mediaPlaybackService.getPlaySession().updatePlaylist(audioCollection);
                        }
                        RecyclerView recyclerView = playlistHolder.list;
                        // Queues a scroll check after the next layout, so more pages can load if
                        // the list still is not full.
                        LayoutWaiter.add(recyclerView, new ScrollLoadRunnable(recyclerView, playlistHolder, 0));
                    }
                }
                return Unit.INSTANCE;
            }
            case 4: {
                // Adds a preset named value from the owner's settings, then points both the panel
                // and the library selection at the new entry's id.
                PresetLibrary presetLibrary = (PresetLibrary) input;
                Intrinsics.checkNotNullParameter(presetLibrary, "$this$change");
                PresetEntry entry = presetLibrary.addPreset((String) value, (NativeEffectsSettings) owner);
                EffectsPanel effectsPanel = (EffectsPanel) arg;
                effectsPanel.presetKey = entry.id;
                presetLibrary.setSelectedId(entry.id);
                return Unit.INSTANCE;
            }
            case 5: {
                Catalog catalog = (Catalog) input;
                CatalogSectionsPage sectionsPage = (CatalogSectionsPage) owner;
                Section section = null;
                // Nothing happens once the page is closing.
                if (!sectionsPage.isClosing) {
                    if (catalog != null) {
                        AudioController catalogLoader = catalog.sectionCatalog;
                        // The section is looked up by the loader's host key; if that misses, it is
                        // taken from catalogLoader.store.
                        section = (Section) ((HashMap) catalogLoader.container).get((String) catalogLoader.host);
                        if (section == null) {
                            section = (Section) h_2.E((ArrayList) catalogLoader.store);
                        }
                    }
                    String first = (String) value;
                    String second = (String) arg;
                    if (section == null) {
                        // With no section, a retry button is shown, bound to the same two strings
                        // so that the retry requests the same pair again.
                        sectionsPage.showRetryButton((kotlin.jvm.functions.Function0) new BoundAction(sectionsPage, first, second, 1));
                    } else {
                        // The pair is recorded as loaded before rendering.
                        sectionsPage.getLoadedSections().add(new Pair2(first, second));
                        CatalogSectionsPage.renderSection(0, sectionsPage, catalog, section);
                    }
                }
                return Unit.INSTANCE;
            }
            case 6: {
                JSONObject json = (JSONObject) input;
                Intrinsics.checkNotNullParameter(json, "it");
                ArrayList photoSizes = PageConstants.photoSizes;
                // Builds an audio item from one JSON object, using the AuthFlow in owner and the
                // two strings in value and arg.
                return MediaUtils.parseAudio(json, (AuthFlow) owner, (String) value, (String) arg);
            }
            case 7: {
                RadioTrackInfo radioTrackInfo = (RadioTrackInfo) input;
                // A null lookup result changes nothing.
                if (radioTrackInfo != null) {
                    MediaPlaybackService playbackService = (MediaPlaybackService) owner;
                    // Metadata is applied only while the service is alive and the track is still
                    // current with an unchanged stream title (updateTitle clears the subtitle).
                    // Late results for an older track are ignored.
                    if (!playbackService.destroyed && playbackService.getPlaySession().currentAudio == ((AudioTrack2) arg) && Intrinsics.areEqual(((AudioTrack2) arg).title, (String) value)) {
                        AudioTrack2 audioTrack = (AudioTrack2) arg;
                        audioTrack.metadata = radioTrackInfo;
                        // After storing the metadata, artwork is reloaded, the observed queue
                        // track is re-posted and a notification refresh is scheduled.
                        playbackService.loadArtwork(audioTrack);
                        AudioState audioState = playbackService.remoteController;
                        if (audioState != null) {
                            LiveData liveData = audioState.queueTrack;
                            if (liveData != null) {
                                liveData.setValue(audioTrack);
                            }
                        }
                        playbackService.scheduleNotificationUpdate();
                    }
                }
                return Unit.INSTANCE;
            }
            // Every kind outside 0 to 7 lands here, and input must then be a Throwable.
            default: {
                Throwable error = (Throwable) input;
                o_2 holder = (o_2) arg;
                LkmpAudioService.onPlatformDecoderError((LkmpAudioService) owner, holder, (String) value, error);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Unlike the first constructor, the argument order here is owner, value, arg, kind, and value
     * may be any object.
     */
    public ApiTask(Object owner, Object value, Object arg, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
        this.value = value;
    }

    /**
     * Shortcut that builds a kind 4 task, adding and selecting a preset named value in the library
     * passed to invoke.
     */
    public ApiTask(String value, NativeEffectsSettings nativeEffectsSettings, EffectsPanel effectsPanel) {
        this.kind = 4;
        this.value = value;
        this.owner = nativeEffectsSettings;
        this.arg = effectsPanel;
    }
}
