package selection

/** Told which item of a choice (a preset of an effect card) was picked. */
interface SelectionListener {
    fun h(position: Int)
}
