/*
 * Parses a catalog response into lookup tables and a list of recommendation cards. The constructor
 * fills them in a fixed order because later steps read what earlier ones built. Sections come from
 * catalogData; placeholders, links, owners, audios, playlists and podcasts come from data. Content
 * cards then pick out podcasts, and recommended playlists finally look up audios, playlists and
 * owners. Any exception from the parse, including the checked JSONException thrown by getJSONArray
 * and getJSONObject, leaves the constructor unchanged through sneakyThrow.
 */
package app.catalog;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.album.OriginalRef;
import app.listeners.ProgressListener;
import app.audio.AudioController;
import app.zalmevio.ColorMath;
import app.db.AppUtilsKt;
import app.kotlin.internal.Intrinsics;
import app.welritia.util.LkmpUtils;
import app.music.browse.PageConstants;
import app.observable.ObservableList;
import app.worker.MediaUtils;

import android.graphics.Color;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Catalog {

    /**
     * Link id to Link. Only entries whose id and url are both non-empty are kept, and a later
     * duplicate id replaces an earlier one.
     */
    public final HashMap links;
    /**
     * Placeholder id to its title. A later duplicate id overwrites the earlier title.
     */
    public final HashMap placeholders;
    /**
     * Profiles first, then groups. The recommendation step searches this list in that order and
     * takes the first match.
     */
    public final ArrayList owners;
    /**
     * Tracks keyed by idKey. Only tracks with a positive mediaId and a nonzero ownerId are stored.
     */
    public final ArrayMap audios;
    /**
     * Playlists keyed as ownerId_playlistId, for example owner -5 and playlist 7 give "-5_7". Both
     * ids must be nonzero.
     */
    public final ArrayMap playlists;
    /**
     * Recommended playlist cards, in the order of the recommended_playlists array.
     */
    public final ArrayList cards;
    /**
     * Name of the first curator. It is "" when curators is missing or its first element is not an
     * object.
     */
    public final String curatorName;
    /**
     * container maps section id to Section, store keeps the sections in input order, and host
     * holds default_section.
     */
    public final AudioController sectionCatalog;
    /**
     * Podcast collections named by a "podcasts" content card, keyed as owner id, underscore,
     * podcast id.
     */
    public final HashMap podcastCards;

    public Catalog(JSONObject data, JSONObject catalogData) {
        try {
            Intrinsics.checkNotNullParameter(data, "data");
            Intrinsics.checkNotNullParameter(catalogData, "catalogData");
            this.links = new HashMap();
            this.placeholders = new HashMap();
            this.podcastCards = new HashMap();
            JSONArray curators = data.optJSONArray("curators");
            JSONObject firstCurator;
            String curator;
            if (curators != null && (firstCurator = curators.optJSONObject(0)) != null) {
                curator = firstCurator.optString("name");
            } else {
                curator = null;
            }
            this.curatorName = curator == null ? "" : curator;
            this.cards = new ArrayList();
            AudioController sectionCatalog = new AudioController();
            HashMap sectionMap = new HashMap();
            // The local sectionMap and sectionList are these same container and store objects, so
            // the single-section branch can fill them directly.
            sectionCatalog.container = sectionMap;
            ArrayList sectionList = new ArrayList();
            sectionCatalog.store = sectionList;
            sectionCatalog.host = AppUtilsKt.getString(catalogData, "default_section", "");
            AppUtilsKt.getString(catalogData, "pinned_section", "");
            // A "sections" array wins over a single "section" object. With neither key, the
            // container and store stay empty.
            if (catalogData.has("sections")) {
                JSONArray sectionsArray = catalogData.getJSONArray("sections");
                int size = sectionsArray.length();
                int i = 0;
                while (i < size) {
                    JSONObject sectionJson = sectionsArray.optJSONObject(i);
                    if (sectionJson != null) {
                        Section sectionObj = new Section(sectionJson);
                        HashMap hashMap = (HashMap) sectionCatalog.container;
                        String sectionId = AppUtilsKt.getString(sectionJson, "id", "");
                        // Sections with the same id share one map entry, the last one wins, but
                        // each still goes into the ordered store.
                        hashMap.put(sectionId, sectionObj);
                        ((ArrayList) sectionCatalog.store).add(sectionObj);
                    }
                    i++;
                }
            } else if (catalogData.has("section")) {
                JSONObject sectionJson = catalogData.getJSONObject("section");
                Intrinsics.checkNotNull(sectionJson);
                Section section = new Section(sectionJson);
                String sectionId = AppUtilsKt.getString(sectionJson, "id", "");
                sectionMap.put(sectionId, section);
                sectionList.add(section);
            }
            this.sectionCatalog = sectionCatalog;
            JSONArray placeholderArray = data.optJSONArray("placeholders");
            if (placeholderArray != null) {
                int i2 = 0;
                for (int size2 = placeholderArray.length(); i2 < size2; size2 = size2) {
                    JSONObject placeholder = placeholderArray.optJSONObject(i2);
                    if (placeholder != null) {
                        this.placeholders.put(placeholder.optString("id"), placeholder.optString("title"));
                    }
                    i2++;
                }
            }
            JSONArray linkArray = data.optJSONArray("links");
            if (linkArray != null) {
                int i3 = 0;
                for (int size3 = linkArray.length(); i3 < size3; size3 = size3) {
                    JSONObject linkJson = linkArray.optJSONObject(i3);
                    if (linkJson != null) {
                        String linkId = linkJson.optString("id");
                        String url = linkJson.optString("url");
                        Intrinsics.checkNotNull(linkId);
                        // A link needs both a non-empty id and a non-empty url, otherwise it is
                        // skipped.
                        if (linkId.length() != 0) {
                            Intrinsics.checkNotNull(url);
                            if (url.length() != 0) {
                                JSONArray images = linkJson.optJSONArray("images");
                                // The singular "image" key is read only when "images" is missing
                                // or not an array.
                                if (images == null) {
                                    images = linkJson.optJSONArray("image");
                                }
                                JSONObject firstImage;
                                String imageUrl;
                                if (images != null && (firstImage = images.optJSONObject(0)) != null) {
                                    imageUrl = firstImage.optString("url");
                                } else {
                                    imageUrl = null;
                                }
                                // Only the first image's url is used. With no image the thumb is
                                // "".
                                String thumb = imageUrl == null ? "" : imageUrl;
                                HashMap linkMap = this.links;
                                String title = linkJson.optString("title");
                                Intrinsics.checkNotNullExpressionValue(title, "optString(...)");
                                String subtitle = linkJson.optString("subtitle");
                                Intrinsics.checkNotNullExpressionValue(subtitle, "optString(...)");
                                linkMap.put(linkId, new Link(linkId, title, subtitle, url, thumb));
                            }
                        }
                    }
                    i3++;
                }
            }
            // Both lists are read by ColorMath.parseSocialProfiles from data, one under "profiles"
            // and one under "groups".
            ArrayList profiles = ColorMath.parseSocialProfiles(data, "profiles");
            ArrayList groups = ColorMath.parseSocialProfiles(data, "groups");
            ArrayList allOwners = new ArrayList();
            allOwners.addAll(profiles);
            allOwners.addAll(groups);
            this.owners = allOwners;
            this.audios = new ArrayMap();
            ArrayList photoSizes = PageConstants.photoSizes;
            // MediaUtils.parseItems maps each element of "audios" with the given ProgressListener.
            // Every result is then cast to AudioTrack2.
            Iterator audioIterator = MediaUtils.parseItems(data.optJSONArray("audios"), new ProgressListener(12, null)).iterator();
            Intrinsics.checkNotNullExpressionValue(audioIterator, "iterator(...)");
            while (audioIterator.hasNext()) {
                AudioTrack2 audioTrack = (AudioTrack2) audioIterator.next();
                // Tracks without a positive mediaId or with a zero ownerId are dropped, so they
                // cannot be found by recommendations later.
                if (audioTrack.mediaId > 0 && audioTrack.ownerId != 0) {
                    this.audios.put(audioTrack.idKey, audioTrack);
                }
            }
            this.playlists = new ArrayMap();
            ArrayList photoSizes2 = PageConstants.photoSizes;
            // This listener receives the Catalog under construction, while the audios listener got
            // null.
            Iterator playlistIterator = MediaUtils.parseItems(data.optJSONArray("playlists"), new ProgressListener(10, this)).iterator();
            Intrinsics.checkNotNullExpressionValue(playlistIterator, "iterator(...)");
            while (playlistIterator.hasNext()) {
                AudioCollection audioCollection = (AudioCollection) playlistIterator.next();
                // Collections with a zero playlistId or ownerId are not stored and cannot back a
                // recommendation card.
                if (audioCollection.playlistId != 0 && audioCollection.ownerId != 0) {
                    this.playlists.put(audioCollection.ownerId + "_" + audioCollection.playlistId, audioCollection);
                }
            }
            // Podcasts are kept only locally. Just those that a content card names end up in
            // podcastCards.
            HashMap podcastsByKey = new HashMap();
            JSONArray podcastArray = data.optJSONArray("podcasts");
            if (podcastArray != null) {
                int i4 = 0;
                for (int size4 = podcastArray.length(); i4 < size4; size4 = size4) {
                    JSONObject podcastJson = podcastArray.optJSONObject(i4);
                    if (podcastJson != null) {
                        int podcastOwnerId = podcastJson.optInt("owner_id");
                        // playlist_id falls back to "id" when absent. The key below always uses
                        // "id", matching the entity_id of content cards. For example, owner_id 10,
                        // playlist_id 3 and id 8 give playlistId 3 and key "10_8".
                        int podcastPlaylistId = podcastJson.optInt("playlist_id", podcastJson.optInt("id"));
                        if (podcastOwnerId != 0) {
                            if (podcastPlaylistId != 0) {
                                String uniqueKey = podcastOwnerId + "_" + podcastJson.optInt("id");
                                JSONArray thumbs = podcastJson.optJSONArray("thumbs");
                                JSONObject firstThumb = thumbs != null ? thumbs.optJSONObject(0) : null;
                                JSONArray sizes = firstThumb != null ? firstThumb.optJSONArray("sizes") : null;
                                // The photo url stays "" when there is no thumbs array or it has
                                // no sizes.
                                String photoUrl = "";
                                if (sizes != null) {
                                    int i7 = 0;
                                    // Example: widths 200, 480 and 320 arrive in that order. 200
                                    // is taken first, 480 replaces it because the held width is
                                    // under 300 and 480 is wider, then 320 replaces 480 as the
                                    // smaller width of at least 300. Once a width of 300 or more
                                    // is held, a later narrower width under 300 never replaces it.
                                    // Sizes with zero or missing width are ignored.
                                    int highestWidth = 0;
                                    for (int size5 = sizes.length(); i7 < size5; size5 = size5) {
                                        JSONObject sizeJson = sizes.optJSONObject(i7);
                                        if (sizeJson != null) {
                                            int width = sizeJson.optInt("width");
                                            // Prefer the smallest size at least 300 wide, else the widest one below it
                                            if (width > 0 && (highestWidth == 0 || (highestWidth < 300 && width > highestWidth) || (width >= 300 && width < highestWidth))) {
                                                String src = sizeJson.optString("src");
                                                Intrinsics.checkNotNullExpressionValue(src, "optString(...)");
                                                photoUrl = src;
                                                highestWidth = width;
                                            }
                                        }
                                        i7++;
                                    }
                                }
                                String podcastId = "podcast_" + uniqueKey;
                                String podcastTitle = podcastJson.optString("podcast_title");
                                Intrinsics.checkNotNullExpressionValue(podcastTitle, "optString(...)");
                                AudioCollection podcast = new AudioCollection(podcastId, podcastTitle);
                                podcast.playlistId = podcastPlaylistId;
                                podcast.ownerId = podcastOwnerId;
                                podcast.type = "podcast";
                                String sizedPhoto = LkmpUtils.withImageSize(600, photoUrl);
                                Intrinsics.checkNotNullParameter(sizedPhoto, "<set-?>");
                                podcast.photo = sizedPhoto;
                                podcast.permissions.readOnly = true;
                                podcast.visible = false;
                                // A later podcast with the same owner and id replaces the earlier
                                // one.
                                podcastsByKey.put(uniqueKey, podcast);
                            }
                        }
                    }
                    i4++;
                }
            }
            JSONArray cardArray = data.optJSONArray("audio_content_cards");
            if (cardArray != null) {
                int i8 = 0;
                for (int size6 = cardArray.length(); i8 < size6; size6 = size6) {
                    JSONObject cardJson = cardArray.optJSONObject(i8);
                    // Only cards whose entity_type is "podcasts" are read. Their key is built from
                    // entity_owner_id and entity_id, and cards with no matching podcast are
                    // ignored.
                    if (cardJson != null && Intrinsics.areEqual(cardJson.optString("entity_type"), "podcasts")) {
                        String key = cardJson.optString("entity_owner_id") + "_" + cardJson.optString("entity_id");
                        AudioCollection card = (AudioCollection) podcastsByKey.get(key);
                        if (card != null) {
                            this.podcastCards.put(key, card);
                        }
                    }
                    i8++;
                }
            }
            // This runs last because it reads audios, playlists and owners, which are filled
            // above.
            if (data.has("recommended_playlists")) {
                JSONArray recsArray = data.getJSONArray("recommended_playlists");
                int count = recsArray.length();
                int i9 = 0;
                while (i9 < count) {
                    JSONObject rec = recsArray.optJSONObject(i9);
                    if (rec != null) {
                        int playlistId = AppUtilsKt.getInt(rec, "id", 0);
                        int ownerId = AppUtilsKt.getInt(rec, "owner_id", 0);
                        // The two ids are joined with no separator. For example, id 12 and owner 3
                        // give "prev__123".
                        String previewKey = "prev__" + playlistId + ownerId;
                        AudioCollection currentPreviewPlaylist = new AudioCollection(previewKey, "");
                        JSONArray audioIds = rec.optJSONArray("audios");
                        if (audioIds != null) {
                            ObservableList queue = currentPreviewPlaylist.queue;
                            ArrayList tracks = new ArrayList();
                            int size7 = audioIds.length();
                            int i10 = 0;
                            while (i10 < size7) {
                                // Audio ids are matched as strings against idKey in audios.
                                // Unknown ids are skipped and the rest keep their order in the
                                // preview queue.
                                AudioTrack2 audio = (AudioTrack2) this.audios.get(audioIds.optString(i10));
                                if (audio != null) {
                                    tracks.add(audio);
                                }
                                i10++;
                            }
                            ObservableList.addAll(queue, tracks);
                        }
                        // A card is built only when the referenced playlist was stored above.
                        // Otherwise the preview collection is discarded.
                        AudioCollection playlist = (AudioCollection) this.playlists.get(ownerId + "_" + playlistId);
                        if (playlist != null) {
                            ArrayList result = this.cards;
                            int color = -12303292;
                            try {
                                color = Color.parseColor(AppUtilsKt.getString(rec, "color", ""));
                            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                                // Missing or malformed colors keep the dark gray default
                            }
                            // A fraction is scaled and truncated, so 0.857 becomes 85. A missing
                            // value gives 0.
                            int percentage = (int) (rec.optDouble("percentage", 0.0d) * 100);
                            String percentageTitle = AppUtilsKt.getString(rec, "percentage_title", "");
                            Iterator ownerIterator = this.owners.iterator();
                            Intrinsics.checkNotNullExpressionValue(ownerIterator, "iterator(...)");
                            OriginalRef originalObj;
                            while (true) {
                                if (ownerIterator.hasNext()) {
                                    Object next = ownerIterator.next();
                                    Intrinsics.checkNotNullExpressionValue(next, "next(...)");
                                    originalObj = (OriginalRef) next;
                                    // A negative ownerId is matched against a "page" entry with
                                    // the absolute id, and any other ownerId against a "profile"
                                    // entry. For example, -42 matches a page with id 42.
                                    if (originalObj.id != Math.abs(ownerId) || !Intrinsics.areEqual(originalObj.type, ownerId < 0 ? "page" : "profile")) {
                                        continue;
                                    }
                                } else {
                                    // If no owner matches, the card gets an OriginalRef carrying
                                    // the signed ownerId and empty strings.
                                    originalObj = new OriginalRef(ownerId, "", "", "", "");
                                }
                                // Exactly one card is added per matched playlist, then the owner
                                // search stops.
                                result.add(new VKRecommendedPlaylist(color, percentage, playlistId, ownerId, percentageTitle, currentPreviewPlaylist, playlist, originalObj));
                                break;
                            }
                        }
                    }
                    i9++;
                }
            }
        } catch (Throwable thrown) {
            // The original throwable is rethrown as is, not wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked JSON exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic casts are erased, so this throws the original object without a
        // ClassCastException. The RuntimeException return type only lets callers write "throw" so
        // the compiler treats the constructor as ending here.
        throw (T) thrown;
    }
}
