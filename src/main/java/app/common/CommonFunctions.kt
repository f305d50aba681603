@file:JvmName("CommonFunctions")

package app.common

import android.content.BroadcastReceiver
import android.content.ContextWrapper
import android.content.IntentFilter
import app.auth.AuthFlow
import app.skin.SkinBinding
import sylario.lkmp.Main
import sylario.lkmp.space.http.PostParams

// Kotlin callers import these by name from app.common; the work is in PlayerKt / CatalogParsingKt.

fun bindListLayout(main: Main, binding: SkinBinding) = PlayerKt.bindListLayout(main, binding)

fun registerReceiverCompat(context: ContextWrapper, receiver: BroadcastReceiver, filter: IntentFilter) =
    PlayerKt.registerReceiverCompat(context, receiver, filter)

fun requestOnBackground(authFlow: AuthFlow, owner: String, params: PostParams, success: D0.l_2<Any?, Any?>, error: D0.l_2<Any?, Any?>) =
    PlayerKt.requestOnBackground(authFlow, owner, params, success, error)

fun wrapSingle(element: Any?): List<*> = CatalogParsingKt.wrapSingle(element)

/** A request to the app's own backend (core.ApiRequests); the reply goes to the callback. */
fun submitRequest(method: String, params: PostParams, callback: app.donation.ResultCallback) =
    core.ApiRequests.post(method, params, callback)

/**
 * Loads one page of an artist's catalog blocks in the background (q0.h_2.h: the first page by the
 * artist, later pages by the cursor's section); the page, or null on failure, goes to the callback
 * on the main thread while the same user is signed in. The Future cancels the load.
 */
fun loadArtistBlocks(main: Main, artist: app.album.Artist, cursor: app.music.browse.Cursor2?, callback: Function1<Any?, Any?>): java.util.concurrent.Future<*> =
    q0.h_2.h(main, artist, cursor, callback as? D0.l_2<Any?, Any?> ?: D0.l_2<Any?, Any?> { callback(it) })

/** An artist page (catalog.getAudioArtist / catalog.getSection "response") as blocks (q0.h_2.m). */
fun parseArtistPage(root: org.json.JSONObject, artist: app.album.Artist, action: app.ui.ActionLambda): app.music.browse.Page =
    q0.h_2.m(root, artist, action)
