/*
 * Shows the sleep timer screen from timer.xml. bindView registers timerReceiver for the progress
 * broadcast and sets up the "slider", then sends an UPDATE_SLEEP_TIMER broadcast with requestType
 * STATUS. The current timer state is expected to come back through timerReceiver. release
 * unregisters timerReceiver, so each release must follow exactly one bindView.
 */
package settings

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.common.registerReceiverCompat
import app.playback.UpdateType
import app.settings.AppAdapter
import app.skin.SkinBinding
import app.skin.SkinHost
import app.worker.ActionReceiver
import app.worker.ViewController
import sylario.lkmp.Main
import sylario.lkmp.skinner.c.MSlider

class SleepTimerView(ctx: Context) : ViewController(ctx) {

	val timerReceiver: ActionReceiver
	var registered: Boolean = false
	val activity: Main = ctx as Main
	val views = SkinBinding()

    init {
        this.timerReceiver = ActionReceiver(1, this)
    }

	override fun bindView(view: View) {
		val intentFilter = IntentFilter("sylario.vkmp2.CURRENT_SLEEP_TIME_PROGRESS")
		val mainActivity = this.activity
		// The receiver is registered before the request goes out, so a reply sent right away can
		// still arrive.
		registerReceiverCompat(mainActivity, this.timerReceiver, intentFilter)

		val slider = views.findView("slider") as MSlider
		// With max at 100, slider progress runs from 0 to 100.
		slider.max = 100
		slider.setOnSeekBarChangeListener(AppAdapter(24, this))

		// setPackage restricts delivery of this broadcast to this app's own package. The actions are
		// the service's own (MediaPlaybackService listens for "sylario.vkmp2.*").
		val intent = Intent("sylario.vkmp2.UPDATE_SLEEP_TIMER").setPackage(mainActivity.packageName)
		intent.putExtra("requestType", UpdateType.STATUS)
		mainActivity.sendBroadcast(intent)
	}

	override fun inflateView(inflater: LayoutInflater, root: ViewGroup): View {
		val skinHost = this.host as SkinHost
		val main = skinHost as Main
		val view = q_2.O(main.skin.fileCache, "timer.xml", root, views, false, 16)
		return view
	}

	override fun release() {
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered at
		// that point.
		this.activity.unregisterReceiver(this.timerReceiver)
	}

	// Nothing to seek in this view.
	override fun onSeek(index: Int, position: Long) {
	}
}
