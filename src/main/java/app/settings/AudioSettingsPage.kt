/*
 * A sliding settings panel offers two audio engine choices, each a row with a clickable selector
 * and a check image. bindContentView builds the rows, makes each click store the selector's tag
 * under "audio_method" and move the highlight, then highlights the saved choice. Any click sets
 * enabled, which the callback receives when the panel is removed.
 */
package app.settings

import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.db.hideView
import app.db.showView
import app.player.SlideWindow
import app.skin.ISkin
import app.skin.SkinManager
import sylario.lkmp.Main
import sylario.lkmp.VKMPLite

class AudioSettingsPage(
    root: ViewGroup,
    private val callback: SettingSwitchListener,
) : SlideWindow(24, root, false) {
    /**
     * This becomes true on any click, even one that re-selects the current option, and
     * onSlideRemoved passes it on.
     */
    var enabled = false
    init {
        val style = ((context as ISkin) as Main).skinner().currentStyle!!
        backgroundColor = SkinManager.resolveColor("main_background", style)
    }

    private val options = mutableListOf<RadioItem>()
    val session = (context.applicationContext as VKMPLite).storage()

    public override fun bindContentView(view: View) {
        var item1: RadioItem = RadioItem(view.findViewById(2131034199), view.findViewById(2131034170))
        options.add(item1)
        item1 = RadioItem(view.findViewById(2131034201), view.findViewById(2131034172))
        options.add(item1)
        val iterator: MutableIterator<RadioItem> = options.iterator()
        while (iterator.hasNext()) {
            item1 = iterator.next()
            item1.selector.setOnClickListener { v ->
                // A changed engine takes effect only after a restart, which onSlideRemoved asks for.
                enabled = true
                // The selector's tag is both the stored preference value and the key that
                // highlightOption matches. Each tag must therefore equal one of the saved method
                // strings.
                val clicked = v.tag as String
                highlightOption(clicked)
                (session.g as SharedPreferences).edit().putString("audio_method", clicked).apply()
            }
        }
        // A missing key yields "LKMP_player". A stored "exo_player" is also shown as
        // "LKMP_player", but the preference itself is left unchanged.
        var savedMethod = (session.g as SharedPreferences).getString("audio_method", "LKMP_player").toString()
        if (savedMethod == "exo_player") {
            savedMethod = "LKMP_player"
        }
        highlightOption(savedMethod)
    }

    public override fun inflateContent(inflater: LayoutInflater, root: ViewGroup): View {
        val inflate = inflater.inflate(2131165215, root, false)
        val style = ((context as ISkin) as Main).skinner().currentStyle!!
        inflate.setBackgroundColor(SkinManager.resolveColor("main_background", style))
        return inflate
    }

    public override fun onSlideRemoved() {
        callback.onChanged(enabled)
    }

    /**
     * A tag that matches no row hides every check image.
     */
    fun highlightOption(selectedTag: String) {
        for (radioItem in options) {
            if (radioItem.selector.tag == selectedTag) {
                radioItem.img.showView()
            } else {
                radioItem.img.hideView()
            }
        }
    }
}
