package app.db

import android.media.MediaRouter
import android.os.CountDownTimer

/**
 * Follows the volume of the user media route for its manager. While the user has just moved the
 * volume slider (manager.isRouting, ended by the route timer), changes reported by the route are
 * not taken over, so the slider does not jump back.
 */
class AudioCache(private val manager: MediaRouteManager) : MediaRouter.SimpleCallback() {

    override fun onRouteVolumeChanged(router: MediaRouter, info: MediaRouter.RouteInfo) {
        if (!manager.isRouting) {
            manager.volume = info.volume
        }
    }
}

/** The grace timer of a volume change made by the user. */
abstract class LevelFrame(millis: Long) : CountDownTimer(millis, millis)

/** Ends the slider's grace period one second after the user let go. */
class RouteTimer(private val manager: MediaRouteManager) : LevelFrame(1000L) {
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        manager.isRouting = false
    }
}
