package app.db

import android.media.MediaRouter

/**
 * Follows the user media route (a remote speaker the player can drive) for its manager: which
 * route is selected and its volume.
 */
class AudioCache(private val manager: MediaRouteManager) : MediaRouter.SimpleCallback() {

    override fun onRouteSelected(router: MediaRouter, type: Int, info: MediaRouter.RouteInfo) {
        if (type and MediaRouter.ROUTE_TYPE_USER == 0) return
        manager.route = LevelFrame(info)
        manager.isRouting = true
        manager.volume = info.volume
    }

    override fun onRouteUnselected(router: MediaRouter, type: Int, info: MediaRouter.RouteInfo) {
        if (manager.route?.info === info) {
            manager.route = null
            manager.isRouting = false
        }
    }

    override fun onRouteVolumeChanged(router: MediaRouter, info: MediaRouter.RouteInfo) {
        if (manager.route?.info === info) {
            manager.volume = info.volume
        }
    }
}

/** The user route selected for playback. */
class LevelFrame(@JvmField val info: MediaRouter.RouteInfo)
