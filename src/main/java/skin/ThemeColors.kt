package skin

import app.skin.ColorUtils
import app.skin.SkinManager
import app.skin.SkinNode

typealias ListLayoutManager = app.skin.SafeLinearLayoutManager

/** Theme colour lookup under the name the big player uses (SkinManager.resolveColor). */
object ThemeColors {
    @JvmStatic
    fun getColor(name: String, style: SkinNode): Int = SkinManager.resolveColor(name, style)
}

/** Colour debug strings under the names the big player uses (ColorUtils). */
object ColorDebug {
    @JvmStatic
    val hsl: FloatArray
        get() = ColorUtils.scratch

    @JvmStatic
    fun hex(color: Int): String = ColorUtils.toHex(color)

    @JvmStatic
    fun info(color: Int): String = ColorUtils.describeLuminance(color)

    @JvmStatic
    fun hslString(hsl: FloatArray): String = ColorUtils.describeHsl(hsl)
}
