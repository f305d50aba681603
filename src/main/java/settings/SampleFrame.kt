package settings

import android.view.View
import app.skin.SkinNode
import sylario.lkmp.Main

/**
 * Click on a colour scheme preview of [ColorSchemeSelector]. Mode 0 (a premium scheme, account at
 * Premium level) and mode 2 (a free scheme) select the scheme for the current half of the day/night
 * pair and apply it; mode 1 (a premium scheme without Premium) only tells that Premium is needed.
 */
class SampleFrame(val selector: ColorSchemeSelector, name: Any, val mode: Int) : View.OnClickListener {
    /** Scheme name (SkinManager.styleNames holds Strings). */
    val name = name as String

    override fun onClick(v: View?) {
        val main: Main = selector.activity
        if (mode == 1) {
            Main.showUpgradeDialog(main, "Эта цветовая схема доступна с уровнем Premium")
            return
        }
        val skin = main.skin
        if (skin.styles[name] as SkinNode? == null) return
        skin.loadSchemeNames()
        val storage = skin.storage
        // The scheme shown now is the night one only when it differs from the day one.
        if (skin.schemeName == skin.nightScheme && skin.schemeName != skin.dayScheme) {
            storage.X("current_select_scheme_night", name)
        } else {
            storage.X("current_select_scheme_day", name)
        }
        skin.schemeName = name
        skin.currentStyle = skin.styles[name] as SkinNode?
        storage.X("current_select_scheme", name)
        skin.applyStyle(name)
        main.refreshSkinViews()
    }
}
