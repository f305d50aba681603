/*
 * Applies a change from one of five settings switches, chosen by kind, to storage. Most kinds also
 * mark the settings fragment as changed so it restarts the activity when closed. The last kind
 * writes its value without marking anything.
 */
package app.settings

import android.os.Build
import app.welritia.util.LkmpUtils
import app.skin.BoolChangeListener
import sylario.lkmp.Main

class PrefSwitchListener(
    val settings: app.settings.SettingsFragment,
    val kind: Int
) : BoolChangeListener {

    override fun onChanged2(z: Boolean) {
        when (kind) {
            0 -> {
                // Below API 29, enabling logging needs write access to external storage. When
                // checkSelfPermission does not return 0 (granted), the permission is requested
                // with a reason text. The pref is saved regardless of the outcome.
                if (z && Build.VERSION.SDK_INT < 29) {
                    val main = settings.ctx as Main

                    val primary = "android.permission.WRITE_EXTERNAL_STORAGE"
                    val helper = main.permissionHelper
                    val missing = LkmpUtils.checkSelfPermission(helper.activity as Main, primary) != 0
                    val permission = primary

                    if (missing) {
                        (settings.ctx as Main).permissionHelper.requestPermissions(
                            arrayOf<String>(permission),
                            "",
                            "Для сохранения логов нужен доступ к папке DOWNLOADS.",
                            BooleanToggleListener(0, settings)
                        )
                    }
                }

                settings.changed = true
                // Logging is the only kind here that also requires the full restart with the music
                // service stopped.
                settings.restartNeeded = true
                settings.prefs.W("enableLogging", z)
            }

            1 -> {
                settings.changed = true
                settings.prefs.W("image_radius", z)
            }

            2 -> {
                settings.changed = true
                settings.prefs.W("border", z)
            }

            3 -> {
                settings.changed = true
                settings.prefs.W("swipe_audio", z)
            }

            else -> settings.prefs.W("stop_audio_service", z)
        }
    }
}
