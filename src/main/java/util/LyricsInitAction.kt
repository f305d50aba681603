package util

import app.skin.CallDispatcher
import sylario.lkmp.Main

/**
 * Finishes the lyrics screen once the app is up ("initApp"): its loading indicator is the
 * activity's ui loader, which exists only from then on. The kind is the caller's dispatch code.
 */
class LyricsInitAction(@JvmField val kind: Int, @JvmField val screen: CallDispatcher) : Runnable {
    override fun run() {
        val main = screen.executor as Main
        screen.listener = main.uiLoader
    }
}
