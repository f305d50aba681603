package toggles

import app.skin.BoolChangeListener

/** A Switch listener: i(checked) gets each new state. */
interface Callback : BoolChangeListener {
    fun i(checked: Boolean)

    override fun onChanged2(value: Boolean) = i(value)
}
