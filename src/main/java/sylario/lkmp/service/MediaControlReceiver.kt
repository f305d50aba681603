package sylario.lkmp.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.KeyEvent

/**
 * Media-button receiver (headset and Bluetooth keys, the media session's button intent). A key
 * press becomes a "sylario.vkmp2.ACTION_MEDIA_BUTTONS" broadcast with a "type" extra, which the
 * running player service handles (PlayerCommandReceiver mode 1); without a running service the
 * broadcast reaches no one.
 */
class MediaControlReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_MEDIA_BUTTON) return
        @Suppress("DEPRECATION")
        val event = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) ?: return
        if (event.action != KeyEvent.ACTION_DOWN || event.repeatCount > 0) return
        val type = when (event.keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY -> "play"
            KeyEvent.KEYCODE_MEDIA_PAUSE -> "pause"
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK -> "resume"
            KeyEvent.KEYCODE_MEDIA_NEXT -> "next"
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> "prev"
            KeyEvent.KEYCODE_MEDIA_STOP -> "stop"
            else -> return
        }
        val command = Intent("sylario.vkmp2.ACTION_MEDIA_BUTTONS").setPackage(context.packageName)
        command.putExtra("type", type)
        context.sendBroadcast(command)
    }
}
