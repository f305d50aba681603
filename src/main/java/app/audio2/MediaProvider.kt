package app.audio2

import api.VkApiClient
import app.album.AudioTrack2
import org.json.JSONObject
import sylario.lkmp.Main

/**
 * Owner of the single-track lookups that PlayerTaskCallback's lookup branch (onResult, every kind
 * but 1) answers: the callbacks waiting per (user id, track key), the activity, the API client of
 * the signed-in user, and the notice that a looked-up track got new ids. Nothing in the tree makes
 * such a lookup yet.
 */
interface MediaProvider {
    val pendingRequests: MutableMap<Pair<*, *>, List<(JSONObject?) -> Unit>>
    val main: Main

    /** The API client; its account is the signed-in user. */
    fun settings(): VkApiClient

    fun notifyAudioUpdated(audio: AudioTrack2)
}
