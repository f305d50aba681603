/*
 * Fills the "grid" of select_scheme_frame.xml with one ColorPreview per style name in the
 * activity's skin. Each preview gets a SampleFrame click handler that carries the style name and a
 * mode number. inflateView must run before bindView, because it fills views, which bindView reads.
 * bindView also puts listener into the activity's consentGate elements, and release takes it out
 * again.
 */
package settings

import android.content.Context
import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import api.VkApiClient
import app.db.dpToPx
import app.settings.AppAdapter
import app.skin.SkinBinding
import app.skin.SkinHost
import app.skin.SkinNode
import app.worker.ViewController
import sylario.lkmp.Main
import sylario.lkmp.skinner.ColorPreview

class ColorSchemeSelector(ctx: Context) : ViewController(ctx) {

	val listener: AppAdapter
	val activity: Main = ctx as Main
	val views = SkinBinding()

	init {
		this.listener = AppAdapter(23, this)
	}

	override fun bindView(view: View) {
		val gridView = views.findView("grid") as ViewGroup
		val ctx2 = this.host as Context
		// 4 dp is turned into pixels once, and the same value is used as the margin on all four
		// sides of every preview.
		val dpIn = 4.0f.dpToPx(ctx2)
		val mainActivity = this.activity
		val names = mainActivity.skin.styleNames
		// Styles at index 0 and 1 get handler mode 2 and no star. Later styles (premium) get mode 0
		// once the account level reaches 3 (Premium), otherwise mode 1.
		for ((colorIndex, colorName) in names.withIndex()) {
			val preview = ColorPreview(ctx2)
			val lp = ViewGroup.MarginLayoutParams(0, 0)
			val pad = dpIn.toInt()
			lp.setMargins(pad, pad, pad, pad)
			preview.setLayoutParams(lp)
			if (colorIndex > 1) {
				preview.showStar = true
				// The cast fails with ClassCastException if the auth module holds any other client
				// type.
				val authClient = mainActivity.authModule.client as VkApiClient
				if (authClient.counters.level >= 3) {
					preview.setOnClickListener(SampleFrame(this, colorName, 0))
				} else {
					preview.setOnClickListener(SampleFrame(this, colorName, 1))
				}
			} else {
				preview.setOnClickListener(SampleFrame(this, colorName, 2))
			}
			// The !! throws if styleNames lists a name that has no entry in styles.
			val node = mainActivity.skin.styles[colorName] as SkinNode?
			preview.setMainColorPreview(node!!.level)
			gridView.addView(preview)
		}
		val consent = mainActivity.consentGate
		val entry = consent.elements
		// The indexOf check keeps listener from being added twice when bindView runs again.
		if (entry.indexOf(listener) < 0) entry.add(listener)
	}

	override fun inflateView(inflater: LayoutInflater, root: ViewGroup): View {
		val context = this.host as SkinHost
		val main = context as Main
		val view = q_2.O(main.skin.fileCache, "select_scheme_frame.xml", root, views, false, 16)
		return view
	}

	override fun release() {
		this.activity.consentGate.elements.remove(listener)
	}

	// Nothing to seek in this view.
	override fun onSeek(index: Int, position: Long) {
	}
}
