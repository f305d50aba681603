package loader

import java.util.TimerTask
import sylario.mp3decoder.PLoader

/** The native player's periodic sync, run every second while it plays (PLoader.startSyncThread). */
class SyncTask : TimerTask() {
    override fun run() {
        PLoader.sync()
    }
}
