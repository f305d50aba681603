/*
 * Packs many small callbacks into one ResultCallback: the arity field picks a switch branch, and
 * first and second hold the objects that branch needs. The branches cover effect preset edits run
 * inside a PresetLibrary change, preset name dialogs, playlist delete and membership checks, an
 * auth token handoff, catalog link routing, progress reports and track field updates from JSON.
 * The name dialog branches return a validation message to reject the input or null to accept it,
 * and then queue another ActionLambda of a later mode to do the edit. The other branches return
 * UnitMarker.UNIT, except the default branch, which returns a parsed item.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import api.ApiTask;
import api.VkApiClient;
import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.album.ElementListVk;
import app.album.TrackSource;
import app.auth2.AuthStepHandler;
import app.catalog.Catalog;
import app.catalog.Link;
import app.collections2.ListUtils;
import app.collections2.ListUtils2;
import app.common.CatalogKt;
import app.common.UnitMarker;
import app.zalmevio.ColorMath;
import app.effects.NativeEffectsSettings;
import app.effects.Preset;
import app.effects.PresetEntry;
import app.effects.PresetLibrary;
import app.functions.LoadCallback;
import app.functions.ResultCallback;
import app.core.Callback;
import app.media.ParseSource;
import app.model.Curator;
import app.model.Owner;
import app.model.Playlist;
import app.modules.ModuleManager;
import app.modules.ModuleManifest;
import app.modules.StemManager;
import app.music.browse.Cursor2;
import app.music.browse.Page;
import app.music.browse.PageConstants;
import app.runtime.FloatHolder;
import app.runtime.KotlinPreconditions;
import app.settings.PlayerSettings;
import app.text.GroupValues;
import app.text.NumberParser;
import app.db.AppUtilsKt;
import app.worker.AppRuntimeException;
import app.worker.BackgroundTask;
import app.worker.MediaUtils;
import app.worker.TrackTitleRow;

public final class ActionLambda implements ResultCallback {
    /**
     * Selects the branch in invoke; it is fixed at construction.
     */
    public final int arity;
    /**
     * Captured objects whose type depends on arity; each branch casts them to what it expects.
     */
    public final Object first;
    public final Object second;

    /**
     * Always builds mode 11, the rename of a preset entry to the given name; case 10 queues it
     * this way.
     */
    public ActionLambda(PresetEntry presetEntry, String str) {
        this.arity = 11;
        this.first = presetEntry;
        this.second = str;
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    @Override // app.functions.ResultCallback
    public final Object invoke(Object obj) {
        try {
            // Every branch casts obj to its own input type, so a callback must only be fed the
            // type its mode expects, or a ClassCastException follows.
            switch (this.arity) {
                case 0:
                    PresetLibrary presetLibrary = (PresetLibrary) obj;
                    // Mode 0 runs with the preset library as its receiver and adds the captured
                    // preset's settings under the captured name.
                    KotlinPreconditions.checkParameter(presetLibrary, "$this$change");
                    NativeEffectsSettings settings = ((Preset) this.first).settings;
                    presetLibrary.addPreset((String) this.second, settings);
                    return UnitMarker.UNIT;
                case 1:
                    UnitMarker unitMarker = UnitMarker.UNIT;
                    int intValue = (Integer) obj;
                    PlaylistMenu playlistMenu = (PlaylistMenu) this.second;
                    AudioCollection audioCollection = (AudioCollection) this.first;
                    // A choice of 0 deletes the playlist straight away; any other choice first
                    // asks for confirmation and passes the work to PlaylistAction mode 5.
                    if (intValue == 0) {
                        playlistMenu.deletePlaylist(audioCollection, false);
                    } else {
                        PlaylistAction playlistAction = new PlaylistAction(playlistMenu, audioCollection, 5);
                        ColorMath.showMessageDialog(playlistMenu.app, "Подтверждение", "Удалить файлы треков из кэша, включая другие плейлисты?", "Удалить", "Отмена", playlistAction);
                    }
                    return unitMarker;
                case 2:
                    UnitMarker unitMarker2 = UnitMarker.UNIT;
                    Boolean bool = (Boolean) obj;
                    AddToPlaylistSheet addToPlaylistSheet = (AddToPlaylistSheet) this.second;
                    Map map = addToPlaylistSheet.checkStates;
                    PresenceState presenceState;
                    // Maps the tri-state result: true to PRESENT, false to ABSENT and null to
                    // ERROR, where null means the membership check failed.
                    if (KotlinPreconditions.areEqual(bool, Boolean.TRUE)) {
                        presenceState = PresenceState.PRESENT;
                    } else if (KotlinPreconditions.areEqual(bool, Boolean.FALSE)) {
                        presenceState = PresenceState.ABSENT;
                    } else {
                        if (bool != null) {
                            throw new AppRuntimeException();
                        }
                        presenceState = PresenceState.ERROR;
                    }
                    AudioCollection audioCollection2 = (AudioCollection) this.first;
                    map.put(audioCollection2, presenceState);
                    // Follow-up work happens only when this playlist was waiting in pendingAdds;
                    // removing it there means a later result for the same playlist will not add
                    // the track again.
                    if (addToPlaylistSheet.pendingAdds.remove(audioCollection2)) {
                        if (KotlinPreconditions.areEqual(bool, Boolean.FALSE)) {
                            // The track was confirmed absent from a playlist the user asked to add
                            // it to, so the add is carried out now.
                            addToPlaylistSheet.updatePlaylistMembership(audioCollection2, true);
                        }
                        if (bool == null) {
                            addToPlaylistSheet.app.showToast("Не удалось проверить плейлист");
                        }
                    }
                    // The list is redrawn only while the sheet's dialog is still open.
                    if (addToPlaylistSheet.dialog.isShowing()) {
                        addToPlaylistSheet.refreshPlaylists(false);
                    }
                    return unitMarker2;
                case 3:
                    UnitMarker unitMarker3 = UnitMarker.UNIT;
                    Page page = (Page) obj;
                    ArtistScreen artistScreen = (ArtistScreen) this.second;
                    // Nothing is scheduled once the artist screen is closing or its activity is
                    // destroyed.
                    if (!artistScreen.isClosing && !artistScreen.main.isDestroyed()) {
                        Cursor2 cursor = (Cursor2) this.first;
                        // The loaded page is shown only after the "animationEnd" event, through
                        // BackgroundTask mode 2.
                        BackgroundTask deferredAction = new BackgroundTask(artistScreen, page, cursor, 2);
                        artistScreen.eventBus.runOnEvent("animationEnd", deferredAction);
                    }
                    return unitMarker3;
                case 4:
                    PresetLibrary presetLibrary2 = (PresetLibrary) obj;
                    KotlinPreconditions.checkParameter(presetLibrary2, "$this$change");
                    PresetEntry presetEntry = (PresetEntry) this.second;
                    // Overwrites the chosen preset with the panel's current effect state and then
                    // selects it, in that order, so the selected preset holds the new values.
                    NativeEffectsSettings effectState = ((EffectsPanel) this.first).effectState;
                    presetLibrary2.updatePreset(presetEntry.id, effectState);
                    presetLibrary2.selectPreset(presetEntry.id);
                    return UnitMarker.UNIT;
                case 5:
                    String str2 = (String) obj;
                    KotlinPreconditions.checkParameter(str2, "name");
                    EffectsPanel effectsPanel = (EffectsPanel) this.second;
                    // A non-null result is the error text shown to the user; returning it keeps
                    // the dialog from accepting the name.
                    String validateName = effectsPanel.presetStore.mPresets.validateName(str2, null);
                    if (validateName != null) {
                        return validateName;
                    }
                    NativeEffectsSettings nativeEffectsSettings = (NativeEffectsSettings) this.first;
                    // Only after the name passes is the new preset saved through the store's
                    // change, and refreshPresets then redraws the list.
                    effectsPanel.presetStore.change(new ApiTask(str2, nativeEffectsSettings, effectsPanel));
                    effectsPanel.refreshPresets();
                    return null;
                case 6:
                    UnitMarker unitMarker5 = UnitMarker.UNIT;
                    String str3 = (String) obj;
                    KotlinPreconditions.checkParameter(str3, "result");
                    // The callback delivers a JSON string, and a missing "token" gives an empty
                    // token.
                    String c = AppUtilsKt.optString(new JSONObject(str3), "token", "");
                    WebPage webPage = (WebPage) this.second;
                    AuthStepHandler authStepHandler = webPage.bridgeCallback;
                    // The token reaches the next auth requests as the API client's url suffix.
                    VkApiClient authFlowController = (VkApiClient) authStepHandler.screen.network.apiClient;
                    authFlowController.getClass();
                    // For example, a token "abc" gives the suffix "?success_token=abc".
                    authFlowController.urlSuffix = "?success_token=" + c;
                    Log.d("VKCaptcha", "Result received");
                    TrackTitleRow trackTitleRow = new TrackTitleRow(13, webPage);
                    ((WebView) this.first).post(trackTitleRow);
                    return unitMarker5;
                case 7:
                    String str4 = (String) obj;
                    KotlinPreconditions.checkParameter(str4, "title");
                    EffectPresetsPage effectPresetsPage = (EffectPresetsPage) this.second;
                    // Null is passed as the id because a new preset has no entry of its own to
                    // leave out of the duplicate check.
                    String validateName2 = effectPresetsPage.repository.mPresets.validateName(str4, null);
                    if (validateName2 != null) {
                        return validateName2;
                    }
                    // The two-object constructor stores its first argument in second, so this
                    // builds mode 8 with the title in second and the settings in first.
                    effectPresetsPage.repository.change(new ActionLambda(str4, (NativeEffectsSettings) this.first, 8));
                    return null;
                case 8:
                    PresetLibrary presetLibrary3 = (PresetLibrary) obj;
                    KotlinPreconditions.checkParameter(presetLibrary3, "$this$change");
                    NativeEffectsSettings nativeEffectsSettings2 = (NativeEffectsSettings) this.first;
                    // The new preset is selected right away, using the id that addPreset returns.
                    PresetEntry addPreset3 = presetLibrary3.addPreset((String) this.second, nativeEffectsSettings2);
                    presetLibrary3.selectPreset(addPreset3.id);
                    return UnitMarker.UNIT;
                case 9:
                    UnitMarker unitMarker7 = UnitMarker.UNIT;
                    PresetLibrary presetLibrary4 = (PresetLibrary) obj;
                    KotlinPreconditions.checkParameter(presetLibrary4, "$this$change");
                    PresetEntry presetEntry2 = (PresetEntry) this.second;
                    NativeEffectsSettings nativeEffectsSettings3 = (NativeEffectsSettings) this.first;
                    // Like mode 4, but the settings come from the captured object and not from a
                    // panel.
                    presetLibrary4.updatePreset(presetEntry2.id, nativeEffectsSettings3);
                    presetLibrary4.selectPreset(presetEntry2.id);
                    return unitMarker7;
                case 10:
                    String str5 = (String) obj;
                    KotlinPreconditions.checkParameter(str5, "title");
                    EffectPresetsPage effectPresetsPage2 = (EffectPresetsPage) this.second;
                    PresetEntry presetEntry3 = (PresetEntry) this.first;
                    // Passes the entry's own id so that keeping the current name is not reported
                    // as a clash with itself.
                    String validateName3 = effectPresetsPage2.repository.mPresets.validateName(str5, presetEntry3.id);
                    if (validateName3 != null) {
                        return validateName3;
                    }
                    effectPresetsPage2.repository.change(new ActionLambda(presetEntry3, str5));
                    return null;
                case 11:
                    PresetLibrary presetLibrary5 = (PresetLibrary) obj;
                    KotlinPreconditions.checkParameter(presetLibrary5, "$this$change");
                    String id2 = ((PresetEntry) this.first).id;
                    KotlinPreconditions.checkParameter(id2, "id");
                    String str6 = (String) this.second;
                    KotlinPreconditions.checkParameter(str6, "name");
                    // Index and validation are checked inside the change as well, because the
                    // library may differ from the one checked in mode 10.
                    int indexOfUserPreset = presetLibrary5.indexOfUserPreset(id2);
                    String validateName4 = presetLibrary5.validateName(str6, id2);
                    if (validateName4 == null) {
                        // The entry keeps its slot and is replaced with a renamed copy whose name
                        // goes through normalizeName first.
                        presetLibrary5.presets.set(indexOfUserPreset, PresetEntry.renameEntry((PresetEntry) presetLibrary5.presets.get(indexOfUserPreset), PresetLibrary.normalizeName(str6), null, false, 61));
                        return UnitMarker.UNIT;
                    }
                    String validateName5 = presetLibrary5.validateName(str6, id2);
                    // A name rejected at this point aborts the change with the validator's message
                    // as an IllegalArgumentException.
                    throw new IllegalArgumentException((validateName5 != null ? validateName5 : "").toString());
                case 12:
                    UnitMarker unitMarker9 = UnitMarker.UNIT;
                    Link link = (Link) obj;
                    KotlinPreconditions.checkParameter(link, "card");
                    ArrayList collections = (ArrayList) this.second;
                    int size = collections.size();
                    int index = 0;
                    Object next;
                    // A linear search for the first collection whose codeName equals the card's
                    // id; next stays null when none matches, and then nothing opens.
                    do {
                        if (index >= size) {
                            next = null;
                            break;
                        }
                        next = collections.get(index);
                        index++;
                    } while (!KotlinPreconditions.areEqual(((AudioCollection) next).codeName, link.id));
                    AudioCollection matchedCollection = (AudioCollection) next;
                    if (matchedCollection != null) {
                        new SingleTrackPage(((CatalogSectionsPage) this.first).container5, matchedCollection, new Callback(22)).show();
                    }
                    return unitMarker9;
                case 13:
                    UnitMarker unitMarker10 = UnitMarker.UNIT;
                    Link link2 = (Link) obj;
                    KotlinPreconditions.checkParameter(link2, "it");
                    CatalogSectionsPage catalogSectionsPage = (CatalogSectionsPage) this.second;
                    catalogSectionsPage.getClass();
                    String str7 = link2.url;
                    CatalogKt catalogKt;
                    parsed:
                    {
                        notRecognized:
                        {
                            URI uri;
                            try {
                                // A URL that URI cannot parse goes straight to the unrecognized
                                // path.
                                uri = new URI(str7);
                            } catch (Exception unused) {
                                break notRecognized;
                            }
                            List s = ListUtils2.listOf(new String[]{"https", "http"});
                            String scheme = uri.getScheme();
                            if (ListUtils.contains(s, scheme != null ? scheme.toLowerCase(Locale.ROOT) : null)) {
                                List s2 = ListUtils2.listOf(new String[]{"vk.com", "vk.ru", "m.vk.com", "m.vk.ru"});
                                String host = uri.getHost();
                                if (ListUtils.contains(s2, host != null ? host.toLowerCase(Locale.ROOT) : null)) {
                                    String path = uri.getPath();
                                    if (path == null) {
                                        path = "";
                                    }
                                    // Drop trailing slashes from the path before matching.
                                    CharSequence trimmed = "";
                                    char[] trimChars = {'/'};
                                    // Scans back from the last character while it is '/'. For
                                    // example "/audios-5/" ends at "/audios-5", and a path of only
                                    // slashes, or an empty one, becomes "".
                                    int end = path.length() - 1;
                                    int charIndex = 0;
                                    if (end >= 0) {
                                        while (true) {
                                            int previous = end - 1;
                                            char charAt = path.charAt(end);
                                            while (true) {
                                                if (charIndex >= trimChars.length) {
                                                    charIndex = -1;
                                                    break;
                                                }
                                                if (charAt == trimChars[charIndex]) {
                                                    break;
                                                }
                                                charIndex++;
                                            }
                                            if (charIndex < 0) {
                                                // end points at the last non-slash character, so end
                                                // + 1 is the length to keep.
                                                end++;
                                                trimmed = path.subSequence(0, end);
                                                break;
                                            }
                                            if (previous < 0) {
                                                break;
                                            }
                                            end = previous;
                                            charIndex = 0;
                                        }
                                    }
                                    String obj2 = trimmed.toString();
                                    // Every pattern is tested with matches(), so it must cover the
                                    // whole trimmed path; "/music/curator/abc" matches, but
                                    // "/music/curator/abc/x" does not.
                                    Pattern compile = Pattern.compile("/music/curator/([A-Za-z0-9_.-]+)");
                                    KotlinPreconditions.checkExpression(compile, "compile(...)");
                                    KotlinPreconditions.checkParameter(obj2, "input");
                                    Matcher matcher = compile.matcher(obj2);
                                    KotlinPreconditions.checkExpression(matcher, "matcher(...)");
                                    android.support.v4.media.session.q_2 curatorMatch = matcher.matches() ? new android.support.v4.media.session.q_2(matcher, obj2) : null;
                                    if (curatorMatch != null) {
                                        // The curator id is element 1 of the match's GroupValues.
                                        String str8 = (String) ((GroupValues) curatorMatch.I()).get(1);
                                        catalogKt = new Curator(str8);
                                        break parsed;
                                    }
                                    // The path holds owner_id, then id and an optional key. For
                                    // example "/music/playlist/-123_45_ab1" gives owner -123, id
                                    // 45 and key "ab1".
                                    Pattern compile2 = Pattern.compile("/music/playlist/(-?\\d+)_(\\d+)(?:_([A-Za-z0-9]+))?");
                                    KotlinPreconditions.checkExpression(compile2, "compile(...)");
                                    Matcher matcher2 = compile2.matcher(obj2);
                                    KotlinPreconditions.checkExpression(matcher2, "matcher(...)");
                                    android.support.v4.media.session.q_2 playlistMatch = matcher2.matches() ? new android.support.v4.media.session.q_2(matcher2, obj2) : null;
                                    if (playlistMatch != null) {
                                        Integer ownerIdValue = NumberParser.toIntOrNull((String) ((GroupValues) playlistMatch.I()).get(1));
                                        // Numbers too big for an int give null here, and the link
                                        // is then treated as unrecognized.
                                        if (ownerIdValue == null) {
                                            break notRecognized;
                                        }
                                        int intValue2 = ownerIdValue;
                                        Integer playlistIdValue = NumberParser.toIntOrNull((String) ((GroupValues) playlistMatch.I()).get(2));
                                        if (playlistIdValue == null) {
                                            break notRecognized;
                                        }
                                        int intValue3 = playlistIdValue;
                                        // An owner of 0 or an id of 0 or less does not build a
                                        // Playlist; such a path then fails the audios pattern too
                                        // and ends up unrecognized.
                                        if (intValue2 != 0 && intValue3 > 0) {
                                            catalogKt = new Playlist((String) ((GroupValues) playlistMatch.I()).get(3), intValue2, intValue3);
                                            break parsed;
                                        }
                                    }
                                    // For example "/audios-42" gives owner -42.
                                    Pattern compile3 = Pattern.compile("/audios(-?\\d+)");
                                    KotlinPreconditions.checkExpression(compile3, "compile(...)");
                                    Matcher matcher3 = compile3.matcher(obj2);
                                    KotlinPreconditions.checkExpression(matcher3, "matcher(...)");
                                    android.support.v4.media.session.q_2 audiosMatch = matcher3.matches() ? new android.support.v4.media.session.q_2(matcher3, obj2) : null;
                                    if (audiosMatch != null) {
                                        Integer audiosOwnerValue = NumberParser.toIntOrNull((String) ((GroupValues) audiosMatch.I()).get(1));
                                        if (audiosOwnerValue != null) {
                                            long intValue4 = audiosOwnerValue.intValue();
                                            // A link that carries any query string is not treated
                                            // as an owner's audio page.
                                            if (intValue4 != 0 && uri.getRawQuery() == null) {
                                                catalogKt = new Owner(intValue4);
                                                break parsed;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        catalogKt = null;
                    }
                    // A Curator opens a new catalog sections page for that curator, titled with
                    // the link's title.
                    if (catalogKt instanceof Curator) {
                        new CatalogSectionsPage(catalogSectionsPage.container5, ((Curator) catalogKt).id, link2.title).show();
                    } else if (catalogKt instanceof Playlist) {
                        ViewGroup viewGroup = catalogSectionsPage.container5;
                        String str9 = link2.title;
                        Playlist playlist = (Playlist) catalogKt;
                        int i2 = playlist.owner;
                        int i3 = playlist.id;
                        // The catalog key is owner and id joined by "_", for example "-123_45".
                        String str10 = i2 + "_" + i3;
                        Catalog catalog = (Catalog) this.first;
                        AudioCollection collection = (AudioCollection) catalog.playlists.get(str10);
                        // A playlist missing from the catalog gets a new, non-editable collection
                        // built from the link's data.
                        if (collection == null) {
                            collection = new AudioCollection(str10, str9);
                            collection.ownerId = playlist.owner;
                            collection.playlistId = i3;
                            String str11 = playlist.accessKey;
                            KotlinPreconditions.checkParameter(str11, "<set-?>");
                            collection.accessKey = str11;
                            String str12 = link2.subtitle;
                            KotlinPreconditions.checkParameter(str12, "<set-?>");
                            collection.description = str12;
                            collection.type = "playlist";
                            collection.editable = false;
                        }
                        SingleTrackPage singleTrackPage = new SingleTrackPage(viewGroup, collection, new Callback(22));
                        // Marked as external exactly when the catalog had no entry for this key.
                        singleTrackPage.isExternal = catalog.playlists.get(str10) == null;
                        singleTrackPage.show();
                    } else if (catalogKt instanceof Owner) {
                        Context context = catalogSectionsPage.ctx;
                        KotlinPreconditions.checkExpression(context, "<get-ctx>(...)");
                        long j = ((Owner) catalogKt).id;
                        // A negative id opens the owner as a group and any other id as a friend;
                        // the link's subtitle fills both subtitle fields.
                        new FriendPlaylistView(context, catalogSectionsPage.container5, new ElementListVk(link2.title, j, link2.subtitle, link2.subtitle, j < 0 ? TrackSource.GROUP : TrackSource.FRIEND)).show();
                    } else if (catalogKt == null) {
                        Context context2 = catalogSectionsPage.ctx;
                        Uri parse = Uri.parse(str7);
                        // Unrecognized links leave the app only when their scheme is exactly
                        // "http" or "https". Other links do nothing, and a missing handler
                        // activity shows a toast.
                        if (KotlinPreconditions.areEqual(parse.getScheme(), "https") || KotlinPreconditions.areEqual(parse.getScheme(), "http")) {
                            try {
                                context2.startActivity(new Intent("android.intent.action.VIEW", parse));
                            } catch (ActivityNotFoundException unused2) {
                                Toast.makeText(context2, "Не удалось открыть ссылку", 0).show();
                            }
                        }
                    } else {
                        throw new AppRuntimeException();
                    }
                    return unitMarker10;
                case 14:
                    UnitMarker unitMarker11 = UnitMarker.UNIT;
                    ((ModuleManager) this.second).setStatus("Загрузка " + ((ModuleManifest) this.first).name + ": " + ((Integer) obj).intValue() + "%");
                    return unitMarker11;
                case 15:
                    int intValue5 = (Integer) obj;
                    StemManager stemManager = (StemManager) this.first;
                    FloatHolder floatHolder = (FloatHolder) this.second;
                    // The last percent reported is kept in the holder, so repeated values are
                    // dropped. For example 10, 10, 11 reports 10 and then 11.
                    if (intValue5 != floatHolder.value) {
                        floatHolder.value = intValue5;
                        stemManager.reportProgress(intValue5, "Подготовка звука");
                    }
                    return UnitMarker.UNIT;
                case 16:
                    UnitMarker unitMarker12 = UnitMarker.UNIT;
                    JSONObject jSONObject = (JSONObject) obj;
                    // A null response skips the field updates, but the callback below still runs.
                    if (jSONObject != null) {
                        String optString = jSONObject.optString("release_audio_id");
                        KotlinPreconditions.checkExpression(optString, "optString(...)");
                        AudioTrack2 audioTrack2 = (AudioTrack2) this.second;
                        audioTrack2.getClass();
                        audioTrack2.releaseAudioId = optString;
                        // access_key and track_code keep their current values when the response
                        // lacks them, while release_audio_id becomes "" when missing.
                        String optString2 = jSONObject.optString("access_key", audioTrack2.accessKey);
                        KotlinPreconditions.checkExpression(optString2, "optString(...)");
                        audioTrack2.accessKey = optString2;
                        String optString3 = jSONObject.optString("track_code", audioTrack2.trackCode);
                        KotlinPreconditions.checkExpression(optString3, "optString(...)");
                        audioTrack2.trackCode = optString3;
                        // The favorite flag changes only when the response has a "like" key.
                        if (jSONObject.has("like")) {
                            audioTrack2.isFavorite = AppUtilsKt.optFlag(jSONObject, "like");
                        }
                    }
                    ((LoadCallback) this.first).invoke();
                    return unitMarker12;
                default:
                    JSONObject jSONObject2 = (JSONObject) obj;
                    KotlinPreconditions.checkParameter(jSONObject2, "it");
                    ArrayList arrayList = PageConstants.photoSizes;
                    PlayerSettings playerSettings = (PlayerSettings) this.first;
                    // The default branch is the only one that returns a parsed item; it uses the
                    // captured parse source and the player settings' primary and secondary values.
                    return MediaUtils.parseItem(jSONObject2, (ParseSource) this.second, playerSettings.primary, playerSettings.secondary);
            }
        } catch (Throwable th) {
            // Any Throwable leaves unchanged, so a JSONException from case 6 reaches the caller as
            // itself.
            throw rethrow(th);
        }
    }

    /**
     * The argument order is reversed against the fields: obj goes to second and obj2 to first, so
     * a new mode must cast accordingly.
     */
    public ActionLambda(Object obj, Object obj2, int i) {
        this.arity = i;
        this.second = obj;
        this.first = obj2;
    }
}
