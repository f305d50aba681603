package callback

/** The preset-chosen callback of the presets panel: called with the chosen PresetEntry. */
typealias ResultCallback = (Any?) -> Unit
