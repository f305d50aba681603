package app.sound

import android.view.ViewGroup

/** The sound text panel built into the skin view "soundTextLay" (TaskRunner kind 25). */
class SoundTextPanel(val group: ViewGroup)
