/*
 * Builds and publishes the radio station catalog. buildCatalog turns a RadioCatalog into station
 * tracks, country and category groups, tag groups and search indexes, reusing unchanged track
 * objects. applyCatalog installs that result into the fixed sections and the LiveData the screens
 * observe. refresh submits the load to the shared executor and cancels an earlier one, and
 * favourite ids kept in SharedPreferences are resolved against stationIndex by updateFavorites.
 */
package app.catalog2;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import android.content.SharedPreferences;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.album.VAlbum;
import app.util.ExecutorHolder;
import app.common.Pair2;
import app.listeners.ProgressListener;
import app.observable.DeferredTask;
import app.observable.LiveData;
import app.ui.CompositeComparator;
import app.welritia.util.LkmpUtils;
import app.worker.NumberUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import sylario.lkmp.Main;

/**
 * Каталог радиостанций: секции "все", "избранное", "жанры и теги", секции стран
 * и категорий, а также поисковые индексы.
 *
 * Избранное хранится как набор id станций в SharedPreferences.
 */
public final class RadioCatalog2 {

    public final Main context;

    // Постоянные секции экрана.
    public final AudioCollection allStations;
    public final AudioCollection favoriteStations;
    public final AudioCollection tagStations;
    /** The all-stations section, which SearchField searches without a filter. */
    public final AudioCollection allTracks;

    public List stations = r0.p_2.f;
    public StationSearch sections = new StationSearch(r0.p_2.f);
    public final LiveData allStationsState = new LiveData(r0.p_2.f);
    public final LiveData statusText = new LiveData("");
    public final LiveData loadingState = new LiveData(Boolean.FALSE);
    /**
     * Bumped by one after each applyCatalog and toggleFavorite. updates and favoritesChanged are
     * this same object, so their observers are notified too.
     */
    public final LiveData updateCounter = new LiveData(0);
    /** The same LiveData objects under the names the screens observe (serverBridge / getRadio()). */
    public final LiveData updates = updateCounter;
    public final LiveData favoritesChanged = updateCounter;
    public final LiveData loading = loadingState;

    public StationSearch categories = new StationSearch(r0.p_2.f);
    // Ревизия загруженного каталога, передаётся в задачу загрузки.
    public String currentCategory = "";
    // id избранных станций из SharedPreferences.
    public Set favoriteIds;
    /**
     * updateFavorites reads this as a Map. applyCatalog replaces it with the prepared catalog's
     * byId map, keyed by each track's localId.
     */
    public Object stationIndex = r0.q_2.f;
    /**
     * Set once a catalog has been applied; from then on, refresh without force does nothing.
     */
    public boolean loaded;
    public Future loadFuture;
    /**
     * Incremented for every started refresh and passed to CatalogLoadTask; the first load gets 1,
     * the next 2, and so on.
     */
    public int loadGeneration;

    public RadioCatalog2(Main context) {
        this.context = context;
        allStations = createSection("all", "Все станции");
        favoriteStations = createSection("favorites", "Избранные станции");
        tagStations = createSection("tags", "Жанры и теги");
        allTracks = allStations;

        // Mode 0 is Context.MODE_PRIVATE. toggleFavorite rewrites the same file and key with
        // decimal strings.
        SharedPreferences prefs = context.getSharedPreferences("radio", 0);
        Set stored = prefs.getStringSet("favorites", r0.r_2.f);
        ArrayList result = new ArrayList();
        // Берутся только положительные числовые id.
        for (Object idText : stored != null ? stored : r0.r_2.f) {
            String id = (String) idText;
            Number value = M0.l_2.W(id);
            if (value == null || value.intValue() <= 0) {
                value = null;
            }
            if (value != null) {
                result.add(value);
            }
        }
        ArrayList ids = result;
        // toSet drops repeated values and keeps the order in which they were first seen.
        favoriteIds = CollectionsKt.toSet(ids);
    }

    public static AudioCollection createSection(String id, String title) {
        // applyCatalog looks up earlier sections by this same prefixed key; e.g. the group id
        // "country_FR" gives "RADIO_country_FR".
        AudioCollection section = new AudioCollection("RADIO_" + id, title);
        section.albumType = "radio";
        section.position = 0;
        section.visible = true;
        section.year = 0;
        return section;
    }

    public static void fillSection(AudioCollection section, List audios) {
        section.clearAudios();
        // A fresh ArrayList is passed, so addAudios never receives the caller's list.
        section.addAudios(new ArrayList(audios));
        // followers is the station count, e.g. 3 stations give 3. An empty list gives 0 and an
        // empty photo.
        section.followers = audios.size();
        // Обложка секции берётся у первой станции.
        AudioTrack2 first = (AudioTrack2) CollectionsKt.firstOrNull(audios);
        String thumb = first != null ? first.getAlbumThumb() : null;
        section.photo = thumb != null ? thumb : "";
    }

    /**
     * Installs a prepared catalog in a fixed order: the indexes, the all-stations section and the
     * favourites first, then the published section list. It ends by marking the catalog loaded and
     * bumping updateCounter.
     */
    public final void applyCatalog(PreparedCatalog catalog) {
        categories = catalog.search;
        stations = catalog.tags;
        sections = catalog.tagSearch;
        tagStations.followers = catalog.tags.size();
        fillSection(allStations, catalog.audios);
        stationIndex = catalog.byId;
        // Runs only after stationIndex is replaced, so favourites resolve against the new stations
        // and an id missing from the new catalog drops out of the section.
        updateFavorites();

        // Уже показанные секции переиспользуются по codeName.
        LiveData postSlot = allStationsState;
        Iterable valueIterable = (Iterable) postSlot.value;
        int capacity = r0.t_2.i(CollectionsKt.collectionSizeOrDefault(valueIterable, 10));
        // The capacity is never below 16.
        Map byKey = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        for (Object item : valueIterable) {
            AudioCollection collection = (AudioCollection) item;
            byKey.put(collection.codeName, item);
        }

        List pairs = catalog.groups;
        ArrayList visibleSections = new ArrayList(CollectionsKt.collectionSizeOrDefault(pairs, 10));
        for (Object value : pairs) {
            q0.j_2 group = (q0.j_2) value;
            String id = (String) group.f;
            String title = (String) group.g;
            List audios = (List) group.h;
            Object orDefault = byKey.get("RADIO_" + id);
            // An existing section object is reused and only its title and stations change, so the
            // same object stays in the published list across reloads. A new group id gets a fresh
            // section.
            AudioCollection section = orDefault != null ? (AudioCollection) orDefault : createSection(id, title);
            section.title = title;
            fillSection(section, audios);
            visibleSections.add(section);
        }

        currentCategory = catalog.revision;
        // The published order is always all, favourites and tags, followed by the catalog groups
        // in the order buildCatalog produced them.
        List collections = CollectionsKt.plus(CollectionsKt.listOf(new AudioCollection[]{allStations, favoriteStations, tagStations}), visibleSections);
        allStationsState.postValue(collections);
        loaded = true;
        LiveData dataChanged = updateCounter;
        dataChanged.postValue(((Number) dataChanged.value).intValue() + 1);
    }

    public final void refresh(boolean forceReload) {
        // Without force it does nothing once a catalog is loaded or while a load is still running.
        // With force it always starts over.
        if (!forceReload && (loaded || (loadFuture != null && !loadFuture.isDone()))) {
            return;
        }
        final int generation = ++loadGeneration;
        Future old = loadFuture;
        if (old != null) {
            // If the old load is inside buildCatalog, the interrupt makes its per-station check
            // throw InterruptedException.
            old.cancel(true);
        }
        loadingState.postValue(true);
        statusText.postValue("Загрузка станций…");
        // The current all-stations items and revision are copied here on the caller's thread and
        // handed to the task.
        final List localIds = CollectionsKt.toList(allStations.queue.items);
        final String version = currentCategory;
        loadFuture = ExecutorHolder.executor.submit(new CatalogLoadTask(this, localIds, version, forceReload, generation));
    }

    // Строит станции, секции и поисковые индексы из каталога. Прежние объекты станций
    // переиспользуются, если адрес, имя, обложка и ключ поиска не изменились.
    public final PreparedCatalog buildCatalog(RadioCatalog catalog, LinkedHashMap oldByStationId) throws InterruptedException, MalformedURLException {
        HashMap sectionAudios = new HashMap();
        HashMap tagBuckets = new HashMap();
        // The catalog path is only a base. Resolving the absolute "/radio/stream/" against it
        // keeps the scheme, host and port and replaces the whole path, and the logo base is built
        // the same way.
        String streamBase = new URL(new URL(RadioHosts.radioBase(context)), "/radio/catalog.bin.gz").toString();
        String streamBase2 = new URL(new URL(streamBase), "/radio/stream/").toString();
        String logoBase = new URL(new URL(RadioHosts.radioBase(context)), "/radio/catalog.bin.gz").toString();
        String logoBase2 = new URL(new URL(logoBase), "/radio/logo/").toString();

        int countryCapacity = r0.t_2.i(CollectionsKt.collectionSizeOrDefault(catalog.countries, 10));
        Map countryNamesByCode = new LinkedHashMap(countryCapacity < 16 ? 16 : countryCapacity);
        for (Object item : catalog.countries) {
            Pair2 pair = (Pair2) item;
            String country = (String) pair.first;
            String localizedCountry = new Locale("", country).getDisplayCountry(Locale.ENGLISH);
            // For example, the pair ("FR", "Франция") gives "Франция FR France", because
            // getDisplayCountry adds the English country name.
            countryNamesByCode.put(country, ((String) pair.second) + " " + country + " " + localizedCountry);
        }
        List categories = catalog.categories;
        Map categoryTitles = new LinkedHashMap();
        for (Object pair : catalog.categories) {
            categoryTitles.put(((Pair2) pair).first, ((Pair2) pair).second);
        }
        ArrayList searchIndex = new ArrayList(catalog.stations.size());
        ArrayList audios = new ArrayList(CollectionsKt.collectionSizeOrDefault(catalog.stations, 10));
        for (Object item : catalog.stations) {
            RadioStation station = (RadioStation) item;
            // This is checked once per station, so a cancelled load stops before handling the next
            // station.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            int revision = station.logoRevision;
            int id = station.id;
            // For example, id 42 with logoRevision 3 gives logoBase2 + "42?v=3". A revision of 0
            // or less gives "", so the station has no logo.
            String logoUrl = revision > 0 ? logoBase2 + id + "?v=" + station.logoRevision : "";
            String smallLogo = LkmpUtils.withImageSize(256, logoUrl);
            StringBuilder valueBuilder = new StringBuilder().append(CollectionsKt.joinToString(station.tags, " ", "", "", -1, "...", null)).append(' ');
            String country = (String) countryNamesByCode.get(station.country);
            StringBuilder builder = valueBuilder.append(country != null ? country : "").append(' ');
            ProgressListener transform = new ProgressListener(11, categoryTitles);
            String searchText = builder.append(CollectionsKt.joinToString((Collection) station.categories, " ", "", "", -1, "...", transform)).toString();
            Object synonyms = StationSearch.genres;
            String name = station.name;
            String searchKey = q0.h_2.i(name + " " + searchText);
            // For example, station 42 gives streamBase2 + "42", or streamBase2 + "42/live.m3u8"
            // when isHls is set.
            String streamUrl = streamBase2 + id + (station.isHls ? "/live.m3u8" : "");
            AudioTrack2 reused = (AudioTrack2) oldByStationId.get(id);
            // The old track is reused only when the stream URL, the name, the size-256 logo and
            // the searchKey all still equal this station's. Otherwise a new track replaces it.
            AudioTrack2 matching = reused != null
                    && Intrinsics.areEqual(reused.url, streamUrl)
                    && Intrinsics.areEqual(reused.title, name)
                    && reused.getAlbumThumb().equals(smallLogo)
                    && Intrinsics.areEqual(reused.searchKey, searchKey) ? reused : null;
            if (matching != null) {
                reused = matching;
            } else {
                String string = "Прямой эфир";
                String title = station.name;
                String id2 = NumberUtils.appendInt(id, "radio_");
                AudioTrack2 track = new AudioTrack2(string, title, id2, streamUrl, false);
                // localId is the numeric station id: byId and the favourite ids are keyed by it.
                track.localId = id;
                track.durationText = "";
                track.searchKey = searchKey;
                String mediumLogo = LkmpUtils.withImageSize(768, logoUrl);
                String bigLogo = LkmpUtils.withImageSize(1024, logoUrl);
                VAlbum album = new VAlbum("", 0, 0, smallLogo, mediumLogo, bigLogo, title);
                track.album = album;
                reused = track;
            }
            // Each station joins its country's bucket and the bucket of every category it lists,
            // under prefixed keys that match the section ids built below.
            String countryKey = "country_" + station.country;
            ((ArrayList) sectionAudios.computeIfAbsent(countryKey, (k) -> new ArrayList())).add(reused);

            for (Object category : (List) station.categories) {
                String categoryKey = "category_" + (String) category;
                ((ArrayList) sectionAudios.computeIfAbsent(categoryKey, (k) -> new ArrayList())).add(reused);
            }

            // Tags are de-duplicated per station, so a station appears at most once in each tag
            // bucket.
            for (Object tag : (List) CollectionsKt.distinct(station.tags)) {
                String tagKey = (String) tag;
                Object bucket = tagBuckets.get(tagKey);
                if (bucket == null) {
                    bucket = new ArrayList();
                    tagBuckets.put(tagKey, bucket);
                }
                ((ArrayList) bucket).add(reused);
            }
            // searchIndex and audios keep the catalog's station order.
            searchIndex.add(new SearchEntry(reused, name, searchText));
            audios.add(reused);
        }

        List categorySections = new ArrayList(CollectionsKt.collectionSizeOrDefault(categories, 10));
        for (Object pair : categories) {
            String key = (String) ((Pair2) pair).first;
            Object title = ((Pair2) pair).second;
            categorySections.add(new q0.f_2("category_" + key, title));
        }

        List countrySections = new ArrayList(CollectionsKt.collectionSizeOrDefault(catalog.countries, 10));
        for (Object pair : catalog.countries) {
            String code = (String) ((Pair2) pair).first;
            Object title = ((Pair2) pair).second;
            countrySections.add(new q0.f_2("country_" + code, title));
        }

        // Categories come first and countries after them, each in catalog order.
        List selectedSections = CollectionsKt.plus(categorySections, countrySections);
        List tagGroups = new ArrayList(tagBuckets.size());
        for (Map.Entry entry : (Set<Map.Entry>) tagBuckets.entrySet()) {
            tagGroups.add(new TagGroup((String) entry.getKey(), (ArrayList) entry.getValue()));
        }

        List tagSearch = CollectionsKt.sortedWith(tagGroups, new CompositeComparator(2, new TagGroupComparator()));
        int byIdCapacity = r0.t_2.i(CollectionsKt.collectionSizeOrDefault(audios, 10));
        // If two tracks share a localId, the later one replaces the earlier one in byId.
        LinkedHashMap byId = new LinkedHashMap(byIdCapacity < 16 ? 16 : byIdCapacity);
        for (Object track : audios) {
            byId.put(((AudioTrack2) track).localId, track);
        }

        ArrayList groups = new ArrayList(CollectionsKt.collectionSizeOrDefault(selectedSections, 10));
        for (Object section : selectedSections) {
            String id = (String) ((q0.f_2) section).f;
            String title = (String) ((q0.f_2) section).g;
            List audioList = (List) sectionAudios.get(id);
            // A category or country with no stations still gets a group, with r0.p_2.f as its
            // list.
            if (audioList == null) {
                audioList = r0.p_2.f;
            }
            groups.add(new q0.j_2(id, title, audioList));
        }

        StationSearch categorySearch = new StationSearch(searchIndex);
        ArrayList tagSearchEntries = new ArrayList(CollectionsKt.collectionSizeOrDefault(tagSearch, 10));
        for (Object tag : tagSearch) {
            String name = ((TagGroup) tag).name;
            // The TagGroup itself is the source, and its name serves as both title and metadata.
            tagSearchEntries.add(new SearchEntry(tag, name, name));
        }

        StationSearch tagSearchIndex = new StationSearch(tagSearchEntries);
        String revision = catalog.revision;
        // buildCatalog reads only context and changes no field of this object. Its result takes
        // effect only through applyCatalog.
        return new PreparedCatalog(revision, audios, byId, groups, categorySearch, tagSearch, tagSearchIndex);
    }

    /** Name RadioScreen uses for refresh. */
    public final void load(boolean forceReload) {
        refresh(forceReload);
    }

    public final void setLoading(boolean loading) {
        loadingState.postValue(loading);
    }

    public final void toggleFavorite(AudioTrack2 audio) {
        Integer id = audio.localId;
        // A track without a localId cannot be a favourite and is ignored.
        if (id == null) {
            return;
        }
        Set value;
        if (favoriteIds.contains(id)) {
            value = SetsKt.minus(favoriteIds, id);
        } else {
            // A new set is built instead of adding in place, so the previous set object is left as
            // it was. For example, {3, 7} toggling 7 gives {3}, and toggling 5 gives {3, 7, 5}.
            value = new LinkedHashSet(r0.t_2.i(favoriteIds.size() + 1));
            value.addAll(favoriteIds);
            value.add(id);
        }
        favoriteIds = value;
        SharedPreferences.Editor editor = context.getSharedPreferences("radio", 0).edit();
        ArrayList strings = new ArrayList(CollectionsKt.collectionSizeOrDefault(favoriteIds, 10));
        for (Object value1 : favoriteIds) {
            strings.add(String.valueOf(((Number) value1).intValue()));
        }
        // Saved as decimal strings, e.g. {"3", "7", "5"}. apply() writes in the background, while
        // favoriteIds already holds the new set.
        editor.putStringSet("favorites", CollectionsKt.toSet(strings)).apply();
        updateFavorites();
        LiveData dataChanged = updateCounter;
        dataChanged.postValue(((Number) dataChanged.value).intValue() + 1);
    }

    /** The favourite-station toggle under the names the player, the track menu and the list use. */
    public final void removeFromLibrary(AudioTrack2 audio) { toggleFavorite(audio); }
    public final void open(AudioTrack2 audio) { toggleFavorite(audio); }
    public final void handleTrack(AudioTrack2 audio) { toggleFavorite(audio); }

    public final void updateFavorites() {
        Iterable value = favoriteIds;
        List stations = new ArrayList();
        for (Object id : value) {
            // Ids absent from stationIndex are skipped. The section follows the iteration order of
            // favoriteIds.
            AudioTrack2 station = (AudioTrack2) ((Map) stationIndex).get(((Number) id).intValue());
            if (station != null) {
                stations.add(station);
            }
        }

        fillSection(favoriteStations, stations);
        // Posted to the main handler, so it runs after fillSection has already replaced the
        // favourite stations.
        LiveData.MAIN_HANDLER.post(new DeferredTask(allStationsState, 1));
    }
}
