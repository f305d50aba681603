package app.image

import android.app.Activity
import android.widget.ImageView
import app.render.AdapterBinding
import app.worker.DispatchTask
import java.util.ArrayDeque
import java.util.Collections
import androidx.recyclerview.widget.BatchingListUpdateCallback
import app.layout2.A_2
import app.layout2.D_2
import app.layout2.DiffCalculator
import app.layout2.DiffResult

/**
 * Mode 0 fetches a thumbnail, mode 1 applies a computed list result, and any other mode runs the
 * deferred holder check.
 */
class DispatchRunnable : Runnable {
    @JvmField val owner: Any?
    @JvmField val arg: Any?
    @JvmField val mode: Int

    // конструктор
    constructor(owner: Any?, arg: Any?, mode: Int) {
        this.owner = owner
        this.arg = arg
        this.mode = mode
    }

    // конструктор: режим всегда 2, последний аргумент не используется
    constructor(helper: D_2, info: A_2, mode: Int) {
        this.mode = 2
        this.owner = helper
        this.arg = info
    }

    override fun run() {
        when (this.mode) {
            0 -> {
                val binding = this.arg as AdapterBinding
                val loader = this.owner as ImageLoader
                // Staleness is checked before the fetch to skip needless work, and again after it
                // because the view may have been rebound meanwhile. The memory cache is filled
                // either way.
                if (!loader.isRequestStale(binding)) {
                    val bitmap = loader.getThumbnailBitmap(binding.url as String, binding.path as String)
                    if (bitmap != null) {
                        loader.memoryCache.put(bitmap, binding.url as String)
                        if (!loader.isRequestStale(binding)) {
                            val setter = BitmapSetter(loader, bitmap, binding)
                            val context = (binding.view as ImageView).context
                            (context as Activity).runOnUiThread(setter)
                        }
                    } else if (binding.isRetry) {
                        // A failed fetch is retried with code 6 only when the binding is marked
                        // isRetry.
                        loader.mainHandler.post(DispatchTask(loader, this, 6))
                    }
                }
            }
            1 -> {
                val calculator = this.owner as DiffCalculator
                val executor = calculator.owner
                // The result is applied only while executor.generation still equals the request's
                // id. Otherwise it is dropped without any callback.
                if (executor.generation == calculator.requestId) {
                    val mutableItems = calculator.newItems
                    val commitCallback = calculator.updateCallback
                    executor.items = Collections.unmodifiableList(mutableItems)
                    val result = this.arg as DiffResult
                    // Edits are walked from the end of the lists (DiffResult.dispatchUpdatesTo), so
                    // an edit at x never shifts indices below x; adjacent ones are merged.
                    val batcher = BatchingListUpdateCallback(executor.binding)
                    result.dispatchUpdatesTo(batcher)
                    batcher.dispatchLastEvent()
                    commitCallback.run()
                }
            }
            else -> {
                val decoration = this.owner as D_2
                val recyclerView = decoration.r
                // If the view is gone or detached, the task ends without re-posting.
                if (recyclerView != null && recyclerView.isAttachedToWindow) {
                    val info = this.arg as A_2
                    if (!info.k) {
                        val holder = info.e
                        if (holder.absoluteAdapterPosition != -1) {
                            val animator = decoration.r.itemAnimator
                            // With an empty pending list m.l runs at once. An animator that is
                            // running, or any pending entry with l false, sends the check back to
                            // the view's queue.
                            if (animator == null || !animator.isRunning) {
                                val pending = decoration.p
                                val size = pending.size
                                var i = 0
                                while (true) {
                                    if (i >= size) {
                                        decoration.m.l(holder)
                                        return
                                    }
                                    if (!(pending[i] as A_2).l) {
                                        break
                                    }
                                    i++
                                }
                            }
                            // Re-posting has no limit. It repeats until m.l runs or an outer check
                            // fails.
                            decoration.r.post(this)
                        }
                    }
                }
            }
        }
    }
}
