/*
 * Handles five more settings switches, chosen by kind, through onChanged2, and records through
 * onChanged whether a restart is needed.
 */
package app.settings

import android.content.SharedPreferences
import app.skin.BackgroundSurfaceView
import app.skin.BoolChangeListener
import app.ui.BooleanCallback
import sylario.lkmp.Main
import sylario.lkmp.VKMPLite

class SettingSwitchListener(
    val settings: app.settings.SettingsFragment,
    val kind: Int
) : BooleanCallback, BoolChangeListener {

    override fun onChanged2(z: Boolean) {
        when (kind) {
            0 -> settings.prefs.W("logo_splash_every_launch", z)

            1 -> {
                settings.prefs.W("download_convert_aac_mp3", z)
                // Also records that a download format choice has been made.
                settings.prefs.W("download_format_chosen", true)
            }

            2 -> {
                (settings.ctx.applicationContext as VKMPLite)
                    .storageUtil.W("stream_visual", z)

                // Each attached background view reads the value back from its own application's
                // storage and becomes visible (0) or gone (8), so the change shows at once.
                for (view in BackgroundSurfaceView.attachedViews!!) {
                    val vk = view.context.applicationContext as VKMPLite
                    view.visibility =
                        if ((vk.storageUtil.g as SharedPreferences).getBoolean("stream_visual", true)) 0 else 8
                }
            }

            3 -> settings.prefs.W("stop_audio_service_on_pause", z)

            else -> {
                settings.prefs.W("decreaseVolume", z)
                (settings.ctx as Main).globalSettings.decreaseVolume = z
            }
        }
    }

    override fun onChanged(x: Boolean) {
        // ORed in, so once any call passes true the flag stays set.
        settings.restartNeeded = settings.restartNeeded or x
    }
}
