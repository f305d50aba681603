package helpers

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings

/**
 * Watches the system settings for changes of the music stream volume (hardware keys, other apps)
 * and hands the new volume, in percent of the maximum, to the listener on the main thread. It is
 * registered once it is built (DispatchTask kind 10, for the big player's volume slider).
 */
class VolumeObserver(context: Context, private val listener: widget.Listener) :
    ContentObserver(Handler(Looper.getMainLooper())) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var lastVolume = -1

    init {
        context.applicationContext.contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, this)
    }

    override fun onChange(selfChange: Boolean) {
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Other settings changes also land here; only a change of the volume is passed on.
        if (volume == lastVolume) {
            return
        }
        lastVolume = volume
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // The same percentage as the slider's first value (DispatchTask kind 10).
        listener.onProgressChanged((volume.toFloat() / (if (max < 1) 1 else max) * 100.0f).toInt())
    }
}
