/*
 * Builds one music catalog block from a JSON object in a single constructor pass. Scalar fields
 * get defaults when absent: title "Err", id empty and data type "none". The data type then decides
 * whether audio ids or playlist ids are read, while the link, card and placeholder ids, artist
 * mixes and layout are read whatever the type. Any JSONException raised by the strict getters is
 * rethrown unchecked, so callers see it without a declared throws clause.
 */
package app.catalog;

import kotlin.jvm.internal.Intrinsics;
import app.db.AppUtilsKt;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MusicBlock {
    public final ArrayList<String> linkIds;
    public final String title;
    public final String id;
    public final String dataType;
    /**
     * Set only when dataType is music_audios and audios_ids is present; otherwise it stays null,
     * unlike the lists that are always created.
     */
    public  ArrayList<String> audioIds;
    /**
     * Set only for music_playlists with playlists_ids present, otherwise null.
     */
    public ArrayList<String> playlistIds;
    public final ArrayList<String> placeholderIds;
    public final Layout2 layout;
    public final ArrayList<String> audioContentCardIds;
    public final ArrayList<ArtistMix> artistMixes;

    public MusicBlock(JSONObject data) {
        Intrinsics.checkNotNullParameter(data, "data");

        try {
            ArrayList<ArtistMix> artistMixList;

            this.linkIds = new ArrayList<>();
            this.placeholderIds = new ArrayList<>();
            this.audioContentCardIds = new ArrayList<>();
            this.artistMixes = new ArrayList<>();
            this.title = AppUtilsKt.getStringOrDefault(data, "title", "Err");
            this.id = AppUtilsKt.getStringOrDefault(data, "id", "");
            this.dataType = AppUtilsKt.getStringOrDefault(data, "data_type", "none");
            if (this.dataType.equals("music_audios")) {
                if (data.has("audios_ids")) {
                    // getJSONArray and getString are strict: a wrong type here throws
                    // JSONException, which the catch below rethrows.
                    JSONArray audiosArray = data.getJSONArray("audios_ids");
                    ArrayList<String> audios = new ArrayList<>();
                    for (int i = 0; i < audiosArray.length(); i++) {
                        audios.add(audiosArray.getString(i));
                    }
                    this.audioIds = audios;
                }
            } else if (this.dataType.equals("music_playlists") && data.has("playlists_ids")) {
                JSONArray playlistsArray = data.getJSONArray("playlists_ids");
                ArrayList<String> playlists = new ArrayList<>();
                for (int i = 0; i < playlistsArray.length(); i++) {
                    playlists.add(playlistsArray.getString(i));
                }
                this.playlistIds = playlists;
            }
            // Optional arrays are read with optJSONArray, so a missing or non-array key just
            // leaves the list empty instead of failing.
            JSONArray linksArray = data.optJSONArray("links_ids");
            if (linksArray != null) {
                int linksLength = linksArray.length();
                int i = 0;
                while (i < linksLength) {
                    // optString never adds null; a missing element becomes an empty string, so the
                    // list keeps the JSON array's length.
                    this.linkIds.add(linksArray.optString(i));
                    i++;
                }
            }
            JSONArray cardsArray = data.optJSONArray("audio_content_card_ids");
            if (cardsArray != null) {
                int cardsLength = cardsArray.length();
                int i = 0;
                while (i < cardsLength) {
                    this.audioContentCardIds.add(cardsArray.optString(i));
                    i++;
                }
            }
            JSONArray actionsArray = data.optJSONArray("actions");
            if (actionsArray != null) {
                int actionsLength = actionsArray.length();
                int i = 0;
                while (i < actionsLength) {
                    JSONObject action = actionsArray.optJSONObject(i);
                    if (action != null) {
                        JSONObject actionInfo = action.optJSONObject("action");
                        // An action is kept only when its nested action.type is play_vk_mix and
                        // mix_id is artist_mix; a missing action object compares null to the
                        // literal and fails. Example:
                        // {"action":{"type":"play_vk_mix"},"mix_id":"artist_mix","entity_id":"42","title":"T","description":"D"}
                        // with no foreground_images yields ArtistMix("42", "T", "D", "").
                        if (Intrinsics.areEqual(actionInfo != null ? actionInfo.optString("type") : null, "play_vk_mix")
                                && Intrinsics.areEqual(action.optString("mix_id"), "artist_mix")) {
                            String entityId = action.optString("entity_id");
                            Intrinsics.checkNotNull(entityId);
                            // Actions without an entity_id are skipped, since optString gives an
                            // empty string for them.
                            if (entityId.length() != 0) {
                                JSONArray imagesArray = action.optJSONArray("foreground_images");
                                JSONObject image;
                                // The cover is the url of the first foreground image only. With no
                                // array, or no object at index 0, it is null, and it is then
                                // replaced by an empty string so ArtistMix.hashCode can
                                // dereference it.
                                String cover = (imagesArray == null || (image = imagesArray.optJSONObject(0)) == null) ? null : image.optString("url");
                                String fallback = "";
                                if (cover == null) {
                                    cover = fallback;
                                }
                                artistMixList = this.artistMixes;
                                String mixTitle = action.optString("title");
                                Intrinsics.checkNotNullExpressionValue(mixTitle, "optString(...)");
                                String description = action.optString("description");
                                Intrinsics.checkNotNullExpressionValue(description, "optString(...)");
                                artistMixList.add(new ArtistMix(entityId, mixTitle, description, cover));
                            }
                        }
                    }
                    i++;
                }
            }
            JSONArray placeholdersArray = data.optJSONArray("placeholder_ids");
            if (placeholdersArray != null) {
                int placeholdersLength = placeholdersArray.length();
                for (int i = 0; i < placeholdersLength; i++) {
                    this.placeholderIds.add(placeholdersArray.optString(i));
                }
            }
            // A layout key holding a non-object throws from getJSONObject; an absent key yields an
            // empty Layout2, so layout is never null.
            if (data.has("layout")) {
                JSONObject layoutObject = data.getJSONObject("layout");
                Intrinsics.checkNotNull(layoutObject);
                this.layout = new Layout2(AppUtilsKt.getStringOrDefault(layoutObject, "name", ""), AppUtilsKt.getStringOrDefault(layoutObject, "title", ""));
            } else {
                this.layout = new Layout2("", "");
            }
            if (data.has("badge")) {
                JSONObject badge = data.getJSONObject("badge");
                Intrinsics.checkNotNull(badge);
                AppUtilsKt.getStringOrDefault(badge, "type", "");
                AppUtilsKt.getStringOrDefault(badge, "text", "");
            }
        } catch (JSONException e) {
            // sneakyThrow never returns a value; writing throw lets the compiler treat the
            // constructor as ending here, so the final fields need no assignment on this path.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original JSONException is thrown unchanged and the method never returns.
        throw (T) thrown;
    }
}
