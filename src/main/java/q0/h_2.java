/*
 * Static helpers for parsing JSON from a music catalog service and for small collection and text
 * tasks. The central path starts in h, which builds request parameters for an artist page or its
 * next chunk and hands them to a background task. m then turns a response into a Page. It indexes
 * tracks, playlists and links by id, walks the blocks of the chosen section, and pairs each header
 * block with the data block that follows it. The remaining helpers convert JSON arrays, choose an
 * image by width, normalize text for matching, serialize sets in sorted order, read stream
 * settings, and rethrow a stored failure.
 */
package q0;

import app.album.Artist;
import app.album.AudioCollection;
import app.album.AudioTrack2;

import api.VkApiClient;

import app.auth.AuthFlow;

import app.music.browse.Cursor2;
import app.music.browse.Group;
import app.music.browse.Page;
import app.music.browse.PageConstants;

import app.catalog.Link;

import app.donation.ResultCallback;

import format.HexFormatter;

import graphics.ColorMath;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.playback.StreamCategory;
import app.playback.StreamOption;
import app.playback.StreamSettings;

import app.settings.PlayerSettings;

import sylario.lkmp.Main;
import sylario.lkmp.space.http.PostParams;

import tasks.CardModel;

import app.ui.ActionLambda;

import app.welritia.util.LkmpUtils;

import app.worker.BackgroundTask;
import app.worker.MediaUtils;

public abstract class h_2 {
    // compares array[offset until offset + length] with list element by element
    public static final boolean a(Object[] array, int offset, int length, List list) {
        // Mismatched sizes fail before any element is read. Elements are compared with
        // Intrinsics.areEqual, so two nulls count as equal and anything else uses equals.
        if (length != list.size()) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (!Intrinsics.areEqual(array[offset + i], list.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static final String b(Object[] array, int offset, int length, r0.e_2 collection) {
        // The capacity allows two brackets plus about three characters per element; StringBuilder
        // grows past this if the elements are longer.
        StringBuilder sb = new StringBuilder(2 + (length * 3));
        sb.append("[");
        int i = 0;
        while (i < length) {
            if (i > 0) {
                sb.append(", ");
            }
            Object obj = array[offset + i];
            // The identity check stops a collection that contains itself from recursing into its
            // own toString. For example, a list holding 1 and itself renders as "[1, (this
            // Collection)]".
            if (obj == collection) {
                sb.append("(this Collection)");
            } else {
                sb.append(obj);
            }
            i++;
        }
        sb.append("]");
        String result = sb.toString();
        return result;
    }

    public static void c(String str, PostParams postParams, ResultCallback resultCallback) {
        // The call returns at once without waiting; the result reaches resultCallback from the
        // executor thread.
        CardModel.EXECUTOR.submit(new BackgroundTask(str, postParams, resultCallback, 21));
    }

    // seals the list; an empty list is replaced by the shared empty instance
    public static s0.c_2 d(s0.c_2 list) {
        list.f();
        list.h = true;
        // The argument itself is returned only when g is above zero, so callers must use the
        // return value rather than assume identity with the argument.
        if (list.g > 0) {
            return list;
        }
        return s0.c_2.i;
    }

    public static int e(Comparable comparable, Comparable comparable2) {
        // The null-safe order is: the same reference (including two nulls) gives 0, and null sorts
        // before any non-null. For example, e(null, "a") is -1 and e("a", null) is 1.
        if (comparable == comparable2) {
            return 0;
        }
        if (comparable == null) {
            return -1;
        }
        if (comparable2 == null) {
            return 1;
        }
        return comparable.compareTo(comparable2);
    }

    public static List f(JSONArray jSONArray) {
        // A null array yields the shared immutable empty list, not a new list the caller could add
        // to.
        if (jSONArray == null) {
            return EmptyList.INSTANCE;
        }
        // The indices run from 0 until length, and each element is read with optString, so the
        // result has exactly one string per array slot.
        J0.a_2 range = LkmpUtils.until(0, jSONArray.length());
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator it = range.iterator();
        while (((J0.b_2) it).h) {
            arrayList.add(jSONArray.optString(((J0.b_2) it).a()));
        }
        return arrayList;
    }

    public static List g(Object obj) {
        // The list is immutable, holds exactly one element, and accepts null as that element.
        List singletonList = Collections.singletonList(obj);
        return singletonList;
    }

    public static Future h(Main main, Artist artist, Cursor2 cursor2, D0.l_2 callback) {
        PostParams postParams = new PostParams();
        // Without a cursor this is a first-page request keyed by the artist's domain, or by
        // artistId when the domain is blank. With a cursor it continues a section in chunks of 50.
        if (cursor2 == null) {
            String domain = artist.domain;
            postParams.set("artist_id", StringsKt.isBlank(domain) ? artist.artistId : domain);
        } else {
            postParams.set("section_id", cursor2.section);
            postParams.set("count", 50);
            String nextFrom = cursor2.nextFrom;
            // The check is on length, not blankness, so a whitespace-only nextFrom is still sent
            // as start_from.
            if (nextFrom.length() > 0) {
                postParams.set("start_from", nextFrom);
            }
        }
        postParams.set("need_blocks", 1);
        AuthFlow authFlow = main.getAuthModule();
        // The token is read here, on the calling thread, before the task is queued. The returned
        // Future lets callers cancel or wait on the request.
        String str = ((VkApiClient) authFlow.client).credentials.token;
        PlayerSettings settings = main.getGlobalSettings();
        Future submit = CardModel.DEFAULT_EXECUTOR.submit(new app.modules.BackgroundTask(authFlow, cursor2, postParams, artist, settings, str, callback, 2));
        return submit;
    }

    /**
     * Builds a comparison key: lower-case letters and digits, accents stripped, words separated by
     * single spaces. For example, "Café  Déjà-Vu!" becomes "cafe deja vu".
     */
    public static String i(String text) {
        // Locale.ROOT keeps lower-casing independent of the device language, so keys built on
        // different locales compare equal.
        Locale locale = Locale.ROOT;
        String lowerCase = text.toLowerCase(locale);
        // NFD splits an accented letter into its base letter plus combining marks, and the loop
        // below drops those marks.
        String decomposed = Normalizer.normalize(lowerCase, Normalizer.Form.NFD);
        StringBuilder sb = new StringBuilder(decomposed.length());
        boolean preserveValue = false;
        for (int i = 0; i < decomposed.length(); i++) {
            int index = i;
            char ch = decomposed.charAt(index);
            int type = Character.getType(ch);
            if (type != Character.NON_SPACING_MARK) {
                if (Character.isLetterOrDigit(ch)) {
                    // Any run of non-alphanumeric characters becomes one space, added only before
                    // the next kept character. The length check blocks a leading space, and a
                    // trailing run adds nothing.
                    if (preserveValue && sb.length() > 0) {
                        sb.append(' ');
                    }
                    sb.append(ch);
                    preserveValue = false;
                } else {
                    preserveValue = true;
                }
            }
        }
        String result = sb.toString();
        return result;
    }

    public static ArrayList j(JSONArray jSONArray) {
        ArrayList items = PageConstants.ITEMS;
        // Callers in this file pass possibly-null results of optJSONArray here and cast every
        // element of the result to JSONObject.
        return MediaUtils.parseItems(jSONArray, new HexFormatter(9));
    }

    /**
     * Serializes each key's set as a JSON array. Sets with two or more values are sorted by
     * natural order, so the output does not depend on set iteration order; for example, {"b": {3,
     * 1}} gives {"b":[1,3]}. All values in a set must be mutually Comparable, or sorting throws
     * ClassCastException.
     */
    public static String k(LinkedHashMap linkedHashMap) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
            String str = (String) entry.getKey();
            Set set = (Set) entry.getValue();
            List sortedValues;
            if (set.size() <= 1) {
                sortedValues = CollectionsKt.toList(set);
            } else {
                Comparable[] comparables = (Comparable[]) set.toArray(new Comparable[0]);
                if (comparables.length > 1) {
                    Arrays.sort(comparables);
                }
                sortedValues = ArraysKt.asList(comparables);
            }
            jSONObject.put(str, new JSONArray(sortedValues));
        }
        String result = jSONObject.toString();
        return result;
    }

    /**
     * Reads response.settings.mix_categories into StreamSettings. A missing level anywhere on that
     * path, or a result with no usable category, gives null rather than empty settings.
     */
    public static StreamSettings l(JSONObject root) throws JSONException {
        JSONObject response = root.optJSONObject("response");
        if (response != null) {
            JSONObject root2 = response.optJSONObject("settings");
            if (root2 != null) {
                JSONArray mixCategories = root2.optJSONArray("mix_categories");
                if (mixCategories != null) {
                    s0.c_2 categories = new s0.c_2(10);
                    int length = mixCategories.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject category = mixCategories.optJSONObject(i);
                        if (category != null) {
                            String type = category.optString("id");
                            // Categories with any other id are skipped entirely.
                            if (SetsKt.setOf("vibes", "recognitions", "langs").contains(type)) {
                                JSONArray options = category.optJSONArray("options");
                                if (options != null) {
                                    s0.c_2 options2 = new s0.c_2(10);
                                    int length2 = options.length();
                                    for (int j = 0; j < length2; j++) {
                                        JSONObject option = options.optJSONObject(j);
                                        if (option != null) {
                                            String id = option.optString("id");
                                            // Options need a non-blank id and title. After this
                                            // check getString cannot throw for either key.
                                            if (!StringsKt.isBlank(id)) {
                                                String title = option.optString("title");
                                                if (!StringsKt.isBlank(title)) {
                                                    String id2 = option.getString("id");
                                                    String title2 = option.getString("title");
                                                    options2.add(new StreamOption(id2, title2, option.optBoolean("selected")));
                                                }
                                            }
                                        }
                                    }
                                    // A category is kept only if at least one option survived the
                                    // filtering.
                                    s0.c_2 builtOptions = d(options2);
                                    if (!builtOptions.isEmpty()) {
                                        String title3 = category.optString("title");
                                        HashSet hashSet = new HashSet();
                                        ArrayList arrayList = new ArrayList();
                                        for (Object obj : builtOptions) {
                                            StreamOption streamOption = (StreamOption) obj;
                                            // Duplicate option ids keep only the first occurrence
                                            // and its position. For example, options a, b, a give
                                            // a, b.
                                            if (hashSet.add(streamOption.id)) {
                                                arrayList.add(obj);
                                            }
                                        }
                                        categories.add(new StreamCategory(type, title3, arrayList));
                                    }
                                }
                            }
                        }
                    }
                    s0.c_2 builtCategories = d(categories);
                    if (builtCategories.isEmpty()) {
                        builtCategories = null;
                    }
                    if (builtCategories != null) {
                        return new StreamSettings(builtCategories);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds an artist Page in three stages. First it indexes the response's tracks, playlists and
     * links. Then it resolves each data block's id lists against those indexes. Finally it picks
     * the artist header fields and the page-level cursor.
     */
    public static Page m(JSONObject root, Artist artist, ActionLambda action) {
        ArrayList owners = ColorMath.parseOwners(root, "profiles");
        owners.addAll(ColorMath.parseOwners(root, "groups"));
        ArrayList audios = j(root.optJSONArray("audios"));
        ArrayList tracks = new ArrayList(CollectionsKt.collectionSizeOrDefault(audios, 10));
        Iterator it = audios.iterator();
        while (it.hasNext()) {
            tracks.add(action.invoke(it.next()));
        }
        ArrayList validTracks = new ArrayList();
        for (Object obj : tracks) {
            AudioTrack2 audioTrack = (AudioTrack2) obj;
            // Tracks with mediaId of zero or less, or with ownerId zero, are dropped, so block ids
            // pointing at them resolve to nothing.
            if (audioTrack.mediaId > 0 && audioTrack.ownerId != 0) {
                validTracks.add(obj);
            }
        }
        // The map is pre-sized for the expected entry count, with a floor of 16.
        int tracksCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(validTracks, 10));
        if (tracksCapacity < 16) {
            tracksCapacity = 16;
        }
        LinkedHashMap tracksById = new LinkedHashMap(tracksCapacity);
        Iterator tracksIt = validTracks.iterator();
        while (tracksIt.hasNext()) {
            Object next = tracksIt.next();
            // If two tracks share an idKey, the later one replaces the value but the entry keeps
            // its first insertion position.
            tracksById.put(((AudioTrack2) next).idKey, next);
        }
        ArrayList playlistItems = j(root.optJSONArray("playlists"));
        ArrayList playlists = new ArrayList(CollectionsKt.collectionSizeOrDefault(playlistItems, 10));
        Iterator playlistItemsIt = playlistItems.iterator();
        while (playlistItemsIt.hasNext()) {
            JSONObject playlistJson = (JSONObject) playlistItemsIt.next();
            ArrayList items = PageConstants.ITEMS;
            // Every playlist is parsed against the combined profile and group owners collected
            // above.
            playlists.add(MediaUtils.parsePlaylist(playlistJson, owners));
        }
        ArrayList validPlaylists = new ArrayList();
        for (Object obj2 : playlists) {
            AudioCollection audioCollection = (AudioCollection) obj2;
            if (audioCollection.playlistId != 0 && audioCollection.ownerId != 0) {
                validPlaylists.add(obj2);
            }
        }
        int playlistsCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(validPlaylists, 10));
        if (playlistsCapacity < 16) {
            playlistsCapacity = 16;
        }
        LinkedHashMap playlistsByKey = new LinkedHashMap(playlistsCapacity);
        Iterator playlistsIt = validPlaylists.iterator();
        while (playlistsIt.hasNext()) {
            Object next2 = playlistsIt.next();
            AudioCollection audioCollection2 = (AudioCollection) next2;
            // The key joins owner and playlist id with an underscore; for example, ownerId -5 and
            // playlistId 12 give "-5_12". Entries in playlists_ids must have this form to match.
            playlistsByKey.put(audioCollection2.ownerId + "_" + audioCollection2.playlistId, next2);
        }
        ArrayList linkItems = j(root.optJSONArray("links"));
        ArrayList links = new ArrayList(CollectionsKt.collectionSizeOrDefault(linkItems, 10));
        Iterator linkItemsIt = linkItems.iterator();
        while (linkItemsIt.hasNext()) {
            JSONObject jSONObject = (JSONObject) linkItemsIt.next();
            String id = jSONObject.optString("id");
            String title = jSONObject.optString("title");
            String subtitle = jSONObject.optString("subtitle");
            String url = jSONObject.optString("url");
            JSONArray images = jSONObject.optJSONArray("images");
            // Some link objects carry their images under "image" instead of "images".
            if (images == null) {
                images = jSONObject.optJSONArray("image");
            }
            String imageUrl = n(images, 400);
            links.add(new Link(id, title, subtitle, url, imageUrl));
        }
        ArrayList validLinks = new ArrayList();
        Iterator linksIt = links.iterator();
        while (linksIt.hasNext()) {
            Object next3 = linksIt.next();
            Link link = (Link) next3;
            // Links without an id or url are dropped before indexing.
            if (!StringsKt.isBlank(link.id) && !StringsKt.isBlank(link.url)) {
                validLinks.add(next3);
            }
        }
        int linksCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(validLinks, 10));
        if (linksCapacity < 16) {
            linksCapacity = 16;
        }
        LinkedHashMap linksById = new LinkedHashMap(linksCapacity);
        Iterator validLinksIt = validLinks.iterator();
        while (validLinksIt.hasNext()) {
            Object next4 = validLinksIt.next();
            linksById.put(((Link) next4).id, next4);
        }
        ArrayList artists = j(root.optJSONArray("artists"));
        Object artistMatch = null;
        Iterator artistsIt = artists.iterator();
        // Each candidate is tested first against artistId and then against domain. The first
        // candidate to match either one ends the search.
        while (artistsIt.hasNext()) {
            Object next = artistsIt.next();
            JSONObject candidate = (JSONObject) next;
            String artistId = artist.artistId;
            if (!StringsKt.isBlank(artistId) && Intrinsics.areEqual(candidate.optString("id"), artistId)) {
                artistMatch = next;
                break;
            }
            String domain = artist.domain;
            if (!StringsKt.isBlank(domain) && Intrinsics.areEqual(candidate.optString("domain"), domain)) {
                artistMatch = next;
                break;
            }
        }
        JSONObject artistJson = (JSONObject) artistMatch;
        if (artistJson == null) {
            // With no match, a lone artist entry is taken as the artist; with several unmatched
            // entries the name, photo and bio fall back below.
            artistJson = (JSONObject) (artists.size() == 1 ? artists.get(0) : null);
        }
        JSONObject catalog = root.optJSONObject("catalog");
        // The catalog wrapper is optional, and its fields are then read directly from the root.
        if (catalog == null) {
            catalog = root;
        }
        ArrayList sections = j(catalog.optJSONArray("sections"));
        JSONObject section = catalog.optJSONObject("section");
        // Section priority is the explicit "section" object, then the one whose id equals
        // default_section, then the first listed. With none, there are no blocks and no groups.
        if (section == null) {
            Object defaultSection = null;
            Iterator sectionsIt = sections.iterator();
            while (sectionsIt.hasNext()) {
                Object next = sectionsIt.next();
                if (Intrinsics.areEqual(((JSONObject) next).optString("id"), catalog.optString("default_section"))) {
                    defaultSection = next;
                    break;
                }
            }
            section = (JSONObject) defaultSection;
            if (section == null) {
                section = (JSONObject) CollectionsKt.firstOrNull(sections);
            }
        }
        ArrayList groups = new ArrayList();
        Iterator blocksIt = j(section != null ? section.optJSONArray("blocks") : null).iterator();
        // These carry a header's title and section forward to the next data block.
        String sectionId = "";
        String title = "";
        while (blocksIt.hasNext()) {
            JSONObject block = (JSONObject) blocksIt.next();
            JSONObject layout = block.optJSONObject("layout");
            String layoutName = layout != null ? layout.optString("name") : null;
            if (layoutName == null) {
                layoutName = "";
            }
            if (layoutName.equals("header_extended") || layoutName.equals("header")) {
                // a header supplies the title and section of the following block
                title = block.optString("title");
                Object headerAction = null;
                Iterator actionsIt = j(block.optJSONArray("actions")).iterator();
                while (actionsIt.hasNext()) {
                    Object next = actionsIt.next();
                    JSONObject actionJson = (JSONObject) next;
                    // The first action that opens a section or names a section_id wins.
                    if (Intrinsics.areEqual(actionJson.optString("type"), "open_section") || actionJson.has("section_id")) {
                        headerAction = next;
                        break;
                    }
                }
                String actionSectionId = headerAction != null ? ((JSONObject) headerAction).optString("section_id") : null;
                // A header without such an action clears any section id left by an earlier header.
                sectionId = actionSectionId == null ? "" : actionSectionId;
            } else {
                String dataType = block.optString("data_type");
                if (Intrinsics.areEqual(dataType, "music_audios") || Intrinsics.areEqual(dataType, "music_playlists") || Intrinsics.areEqual(dataType, "links")) {
                    List blockTracks;
                    if (Intrinsics.areEqual(dataType, "music_audios")) {
                        ArrayList found = new ArrayList();
                        // Ids with no indexed entry, including those filtered out above, are
                        // silently skipped, and found keeps the order of the block's id list.
                        for (String id : (List<String>) f(block.optJSONArray("audios_ids"))) {
                            AudioTrack2 audioTrack2 = (AudioTrack2) tracksById.get(id);
                            if (audioTrack2 != null) {
                                found.add(audioTrack2);
                            }
                        }
                        blockTracks = found;
                    } else {
                        blockTracks = EmptyList.INSTANCE;
                    }
                    List blockPlaylists;
                    if (Intrinsics.areEqual(dataType, "music_playlists")) {
                        ArrayList found = new ArrayList();
                        for (String id : (List<String>) f(block.optJSONArray("playlists_ids"))) {
                            AudioCollection audioCollection3 = (AudioCollection) playlistsByKey.get(id);
                            if (audioCollection3 != null) {
                                found.add(audioCollection3);
                            }
                        }
                        blockPlaylists = found;
                    } else {
                        blockPlaylists = EmptyList.INSTANCE;
                    }
                    List blockLinks;
                    if (Intrinsics.areEqual(dataType, "links")) {
                        ArrayList found = new ArrayList();
                        for (String id : (List<String>) f(block.optJSONArray("links_ids"))) {
                            Link link2 = (Link) linksById.get(id);
                            if (link2 != null) {
                                found.add(link2);
                            }
                        }
                        blockLinks = found;
                    } else {
                        blockLinks = EmptyList.INSTANCE;
                    }
                    // When no header supplied a section, the block's own
                    // meta.show_all_info.section_id is used.
                    if (StringsKt.isBlank(sectionId)) {
                        JSONObject meta = block.optJSONObject("meta");
                        JSONObject showAllInfo;
                        if (meta != null && (showAllInfo = meta.optJSONObject("show_all_info")) != null) {
                            sectionId = showAllInfo.optString("section_id");
                        } else {
                            sectionId = null;
                        }
                        if (sectionId == null) {
                            sectionId = "";
                        }
                    }
                    String blockNextFrom = block.optString("next_from");
                    String cursorSectionId;
                    // Continuation needs a section id. The page section's id is used as the
                    // fallback only when the root has a "section" object.
                    if (StringsKt.isBlank(sectionId)) {
                        if (root.has("section")) {
                            cursorSectionId = section != null ? section.optString("id") : null;
                            if (cursorSectionId == null) {
                                cursorSectionId = "";
                            }
                        } else {
                            cursorSectionId = "";
                        }
                    } else {
                        cursorSectionId = sectionId;
                    }
                    // Blocks that resolve to no tracks, playlists or links produce no group. The
                    // block's own title fills in only when no header title is pending.
                    if (!blockTracks.isEmpty() || !blockPlaylists.isEmpty() || !blockLinks.isEmpty()) {
                        String blockId = block.optString("id");
                        if (StringsKt.isBlank(title)) {
                            title = block.optString("title");
                        }
                        // A group gets a cursor only when both next_from and the section id are
                        // non-blank.
                        Cursor2 blockCursor = !StringsKt.isBlank(blockNextFrom) && !StringsKt.isBlank(cursorSectionId) ? new Cursor2(cursorSectionId, blockNextFrom) : null;
                        groups.add(new Group(blockId, title, sectionId, blockTracks, blockPlaylists, blockLinks, blockCursor));
                    }
                    // Header state is consumed by the data block even when no group was created.
                    sectionId = "";
                    title = "";
                } else if (!Intrinsics.areEqual(dataType, "separator")) {
                    sectionId = "";
                    title = "";
                }
            }
        }
        String pageNextFrom = section != null ? section.optString("next_from") : null;
        if (pageNextFrom == null) {
            pageNextFrom = "";
        }
        String pageSectionId = section != null ? section.optString("id") : null;
        if (pageSectionId == null) {
            pageSectionId = "";
        }
        String artistName = artistJson != null ? artistJson.optString("name") : null;
        if (artistName == null) {
            artistName = "";
        }
        // The name from the response wins unless it is blank, in which case the caller's
        // artist.name is kept.
        String displayName = StringsKt.isBlank(artistName) ? artist.name : artistName;
        String photoUrl = n(artistJson != null ? artistJson.optJSONArray("photo") : null, 750);
        String bio = artistJson != null ? artistJson.optString("bio") : null;
        String bioText = bio == null ? "" : bio;
        Cursor2 cursor;
        // The page cursor comes from the section's own id and next_from when both exist.
        if (!StringsKt.isBlank(pageSectionId) && !StringsKt.isBlank(pageNextFrom)) {
            cursor = new Cursor2(pageSectionId, pageNextFrom);
        } else if (root.has("section")) {
            // cursor of the only group with tracks, if exactly one has them
            Object single = null;
            boolean found = false;
            Iterator groupsIt = groups.iterator();
            while (groupsIt.hasNext()) {
                Object next6 = groupsIt.next();
                if (((Group) next6).tracks.isEmpty()) {
                    continue;
                }
                // A second group with tracks makes the result null. For example, groups with
                // tracks, empty, tracks give no cursor, while groups empty, tracks give the second
                // group's next.
                if (found) {
                    single = null;
                    break;
                }
                single = next6;
                found = true;
            }
            Group group = (Group) single;
            cursor = group != null ? group.next : null;
        } else {
            cursor = null;
        }
        return new Page(displayName, photoUrl, bioText, groups, cursor);
    }

    // smallest image at least minWidth wide, else the widest one
    public static String n(JSONArray photo, int minWidth) {
        ArrayList images = j(photo);
        // Entries with a blank URL are ignored in both passes.
        ArrayList withUrl = new ArrayList();
        for (Object obj : images) {
            String url = ((JSONObject) obj).optString("url");
            if (!StringsKt.isBlank(url)) {
                withUrl.add(obj);
            }
        }
        ArrayList wideEnough = new ArrayList();
        for (Object obj2 : withUrl) {
            // A missing width reads as 0 through optInt, so such entries only qualify when
            // minWidth is 0 or less.
            if (((JSONObject) obj2).optInt("width") >= minWidth) {
                wideEnough.add(obj2);
            }
        }
        Iterator it = wideEnough.iterator();
        Object smallest = null;
        if (it.hasNext()) {
            smallest = it.next();
            if (it.hasNext()) {
                int smallestWidth = ((JSONObject) smallest).optInt("width");
                do {
                    Object next = it.next();
                    int width = ((JSONObject) next).optInt("width");
                    // The strict comparison keeps the earlier entry on ties. For example, widths
                    // 300, 800 and 600 with minWidth 400 pick 600.
                    if (smallestWidth > width) {
                        smallest = next;
                        smallestWidth = width;
                    }
                } while (it.hasNext());
            }
        }
        JSONObject jSONObject = (JSONObject) smallest;
        // When nothing reaches minWidth, the widest entry with a URL is used instead. For example,
        // widths 100 and 300 with minWidth 400 pick 300.
        if (jSONObject == null) {
            Iterator it2 = withUrl.iterator();
            Object widest = null;
            if (it2.hasNext()) {
                widest = it2.next();
                if (it2.hasNext()) {
                    int widestWidth = ((JSONObject) widest).optInt("width");
                    do {
                        Object next = it2.next();
                        int width = ((JSONObject) next).optInt("width");
                        if (widestWidth < width) {
                            widest = next;
                            widestWidth = width;
                        }
                    } while (it2.hasNext());
                }
            }
            jSONObject = (JSONObject) widest;
        }
        String url = null;
        if (jSONObject != null) {
            url = jSONObject.optString("url");
        }
        // With no usable image, an empty string is passed on together with minWidth.
        return LkmpUtils.withImageSize(minWidth, url == null ? "" : url);
    }

    /**
     * Returns normally unless result is a g_2, in which case its f is thrown. A checked throwable
     * leaves unwrapped, even though o declares none.
     */
    public static final void o(Object result) {
        try {
            if (result instanceof g_2) {
                throw ((g_2) result).f;
            }
        } catch (Throwable th) {
            // sneakyThrow always throws, and the outer throw exists only so the compiler treats
            // this branch as ending.
            throw sneakyThrow(th);
        }
    }

    // rethrows any Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time and the same Throwable object
        // propagates.
        throw (T) thrown;
    }
}
