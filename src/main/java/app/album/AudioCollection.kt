package app.album

import android.database.Cursor
import app.db.getInt
import app.db.getString
import app.observable.ChangeType
import app.observable.ListDataChange
import app.observable.LiveData
import app.observable.ObservableList

class AudioCollection {
    @JvmField
    var id = 0

    @JvmField
    var sourceOwnerId = 0

    @JvmField
    var followed: Followed

    @JvmField
    var codeName: String = "MAIN"
    @JvmField
    var title: String = ""
    @JvmField
    var accessKey: String = ""
    @JvmField
    var description: String = "" // description
    @JvmField
    var photo: String = "" // icon
    @JvmField
    var type: String = "" // type of album
    @JvmField
    var year: Int = 2026 // year

    @JvmField
    var playlistId = 0 // playlist id
    @JvmField
    var ownerId = 0

    @JvmField
    var followers = 0 // followers count
    @JvmField
    var commentCount = 0
    @JvmField
    var viewCount = 0 // views
    @JvmField
    var downloadCount = 0
    @JvmField
    var playCount = 0
    @JvmField
    var isDownloaded: Boolean = false

    @JvmField
    var original: Original // original of album

    @JvmField
    val tracks: ObservableList = ObservableList(ArrayList<Any?>()) // the track list, also named queue

    @JvmField
    var liked = false
    @JvmField
    val ownerName: String = ""
    @JvmField
    var albumType: String = "" // e.g. "offline" or "radio"
    @JvmField
    var thumbs: ArrayList<String> = ArrayList()
    @JvmField
    var collaborative = false

    @JvmField
    var permissions: Permissions
    @JvmField
    var editable: Boolean = false
    @JvmField
    val queue: ObservableList = tracks

    @JvmField
    var position: Int = 0
    @JvmField
    val artists: ArrayList<Artist> = ArrayList()
    /** The album's genres from the API (TrackParser fills it next to artists). */
    @JvmField
    val genres: ArrayList<Any?> = ArrayList()
    @JvmField
    val playingState: LiveData<Boolean> = LiveData<Boolean>(false)
    @JvmField
    val shuffleState: LiveData<Boolean> = LiveData<Boolean>(false)

    @JvmField
    var visible: Boolean = true

    /** The device playlist's row id as q_2.x and U read it: > 0 only for the cache database's rows. */
    val blockedCount: Int
        get() = id

    /** Where the collection comes from ("offline" for the device cache), as albumType. */
    var source: String
        get() = albumType
        set(value) {
            albumType = value
        }

    /** Its tracks have been loaded (PlaylistLoadTask2 sets it). */
    @JvmField
    var loaded = false

    /** A playlist the user follows (the API's followed ids are set). */
    val isFollowed: Boolean
        get() = followed.playlistId != 0
    @JvmField
    val extras: MutableMap<String, Any?> = LinkedHashMap()

    /** The reverse-order flag setShuffle posts, under the name the search page observes. */
    val tracksData: LiveData<Boolean>
        get() = shuffleState

    /** The shuffle flag setPlaying posts, under the name the search page observes. */
    val stateData: LiveData<Boolean>
        get() = playingState

    /** The shuffle flag setPlaying posts (the track page's shuffle button follows it). */
    val contentState: LiveData<Boolean>
        get() = playingState

    /** getCompositeId() as the property Kotlin callers read. */
    val compositeId: String
        @JvmName("compositeId") get() = getCompositeId()

    /** 0 for playlists from the API; collections the app builds itself (offline, radio ...) carry an albumType. */
    val systemKind: Int
        get() = if (albumType.isEmpty()) 0 else 1

    /** Tracks of the collection that have a copy on the device. */
    val offlineCount: Int
        get() = queue.items.count { it is AudioTrack2 && it.isDownloaded }

    /** Adds parsed tracks to the end (addAudios for a plain list). */
    fun append(items: List<*>) {
        ObservableList.addAll(queue, items)
    }



    fun setShuffle(position: Int, reorder: Boolean) {
        queue.reversed = reorder
        if (reorder) {
            queue.reorderOrder(position)
        }
        // The whole queue is reported as modified. On an empty queue the range is 0 to -1.
        ObservableList.dispatch(queue, ChangeType.MODIFY, 0, queue.items.lastIndex, 0, null, 0)
        shuffleState.postValue(reorder)
    }


    fun setPlaying(trackPosition: Int, shuffle: Boolean) {
        // Turning shuffle off also clears reordering and reports the shuffle state as off.
        if (!shuffle && queue.reversed) {
            queue.reversed = shuffle
            shuffleState.postValue(shuffle)
        }
        queue.shuffled = shuffle
        if (shuffle) queue.shuffleOrder(trackPosition)
        ObservableList.dispatch(queue, ChangeType.MODIFY, 0, queue.items.lastIndex, 0, null, 0)
        playingState.postValue(shuffle)
    }


    fun getNextAudio(current: AudioElement?): AudioElement? {
        if (current == null || queue.items.isEmpty()) return null
        val indexOf = queue.indexOfItem(current)
        if (indexOf == -1) return null
        // Wraps around: with 5 items and current at index 4, this returns index 0. An item not in
        // the queue gives null.
        return getAudio((indexOf + 1) % queue.items.size)
    }


    fun getAlbumKind(): AlbumKind? {
        if (type == "ugc") {
            return if (liked) AlbumKind.LIKED_PLAYLIST else AlbumKind.USER
        }
        // Any type other than "ugc" is treated as liked albums, so this never returns null.
        return AlbumKind.LIKED_ALBUMS
    }


    fun isRadio(): Boolean {
        return albumType == "radio"
    }


    fun addAudios(x: ArrayList<out AudioElement?>) {
        ObservableList.addAll(queue, x)
    }

    fun clearAudios() {
        ObservableList.clear(queue)
    }

    /** Replaces the track list with the given one (the artist page seeds its playlists so). */
    fun setTracks(x: ArrayList<out AudioElement?>) {
        ObservableList.setAll(queue, x)
    }

    constructor(code_name: String, title: String) {
        this.codeName = code_name
        this.title = title

        this.followed = Followed(0, 0)
        original = Original(OriginalRef(0, "", "", "", ""))
        permissions = Permissions()
    }

    /** The user's own music and the like: code name "MAIN", no title (Main's data caches). */
    constructor() : this("MAIN", "")


    constructor(
        code_name: String, playlistId: Int,
        ownerId: Int,
        title: String,
        access_key: String,
        followers: Int,
        followed: Followed,
        commentCount: Int,
        viewCount: Int,
        description: String,
        downloadCount: Int,
        liked: Boolean,
        editable: Boolean,
        playCount: Int,
        collaborative: Boolean,
        photo: String,  type: String, year: Int,
        original: Original,
        album_type: String,
        thumbs: ArrayList<String>,
        permissions: Permissions
    ) {
        this.playlistId = playlistId
        this.codeName = code_name
        this.ownerId = ownerId
        this.title = title
        this.accessKey = access_key
        this.followers = followers
        this.followed = followed
        this.commentCount = commentCount
        this.viewCount = viewCount
        this.description = description
        this.downloadCount = downloadCount
        this.liked = liked
        this.editable = editable
        this.playCount = playCount
        this.collaborative = collaborative
        this.photo = photo
        this.type = type
        this.year = year
        this.original = original
        this.albumType = album_type
        this.thumbs = thumbs
        this.permissions = permissions
    }


    /*returns the audio at position, or null when it is out of range*/
    fun getAudioSafe(position: Int): AudioElement? {
        // Checked here because getAudio does no range check of its own.
        if (position > queue.items.lastIndex || position < 0) return null
        return getAudio(position)
    }


    /*returns the audio at position*/
    fun getAudio(module_id: Int): AudioElement? {
        return queue.getItem(module_id) as AudioElement?
    }

    fun trackAt(position: Int): AudioTrack2? = getAudio(position)
    fun getTrack(position: Int): AudioTrack2? = trackAt(position)

    /** The track at position counted around the list: -1 is the last one. Null when empty. */
    fun loopedTrackAt(position: Int): AudioTrack2? {
        val size = queue.items.size
        if (size == 0) return null
        return getAudio(((position % size) + size) % size)
    }

    fun getCompositeId(): String {
        // The two ids are joined with no separator: 12 and 34 give "1234", as do 1 and 234.
        return playlistId.toString() + "" + ownerId
    }

    constructor(c: Cursor) {

        // Built before the columns are read, because the orig_* and owner columns write into these
        // objects.
        followed = Followed(0, 0)
        original = Original(OriginalRef(0, "", "", "", ""))
        permissions = Permissions()

        id = getInt(c, "id")
        sourceOwnerId = getInt(c, "source_owner_id")
        codeName = getString(c, "code_name")
        title = getString(c, "name")
        playlistId = getInt(c, "p_id")
        photo = getString(c, "photo")

        // Every album read from a cursor counts as offline, so isRadio() is false for it.
        albumType = "offline"

        original.original!!.name = getString(c, "orig_name")
        original.original!!.photo = getString(c, "orig_photo")
        original.original!!.type = getString(c, "orig_type")
        original.original!!.id = getInt(c, "orig_id")

        original.ownerId = getInt(c, "owner_id")
        original.playlistId = getInt(c, "playlist_id")

        val artists = getString(c, "artists")

        val size = artists.length
        if (size > 0) {
            // Artists are stored as records split by "#&00;" and fields split by "#^;". Records
            // with fewer than 3 fields are skipped and extra fields are ignored, so
            // "a#^;b#^;c#&00;d#^;e" gives one artist.
            for (f in artists.split("#&00;")) {
                val sc = f.split("#^;")

                if (sc.size < 3) continue

                this.artists.add(Artist(sc[0], sc[1], sc[2]))
            }
        }
    }

    fun copy(): AudioCollection {
        val result = AudioCollection(
            this.codeName, this.playlistId,
            this.ownerId,
            this.title,
            this.accessKey,
            this.followers,
            this.followed,
            this.commentCount,
            this.viewCount,
            this.description,
            this.downloadCount,
            this.liked,
            this.editable,
            this.playCount,
            this.collaborative,
            this.photo,  this.type, this.year,
            this.original,
            this.albumType,
            this.thumbs,
            this.permissions
        );

        result.id = this.id
        result.sourceOwnerId = this.sourceOwnerId
        result.isDownloaded = this.isDownloaded

        // followed, original, thumbs and permissions are the same objects as in this collection.
        // The queue is a new list filled from this one. artists, position, visible and extras are
        // not carried over, and playing and shuffle state start at false.
        ObservableList.setAll(result.queue, ArrayList((this.queue.value as ListDataChange).list))

        return result
    }

}
