package defaults

/** The value a task-runner PresetPanel (kind 4) starts with in its slot: none set yet. */
object DefaultHolder
