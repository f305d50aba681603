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
