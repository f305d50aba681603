/*
 * Keeps a player's routing state and, when constructed, registers an AudioCache callback for user
 * routes with unfiltered events; any registration error is only printed.
 */
package app.db

import android.content.Context
import android.media.MediaRouter
import app.settings.AppAdapter

class MediaRouteManager(
	val ctx: Context,
	val player: AppAdapter) {

	var isRouting = false
	var route: LevelFrame? = null
	var volume: Int = 15
	val callback = AudioCache(this)

	init {
		try {
			(ctx.getSystemService(Context.MEDIA_ROUTER_SERVICE) as MediaRouter)
				.addCallback(MediaRouter.ROUTE_TYPE_USER, callback, MediaRouter.CALLBACK_FLAG_UNFILTERED_EVENTS)
		}
		catch(e: Exception) {
			e.printStackTrace()
		}
	}
}
