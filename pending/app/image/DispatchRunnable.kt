package app.image

import android.app.Activity
import android.widget.ImageView
import app.render.AdapterBinding
import app.worker.DispatchTask
import java.util.ArrayDeque
import java.util.Collections
import app.layout2.A_2
import app.layout2.D_2
import app.layout2.d_2
import app.layout2.g_2
import app.layout2.q_2
import app.layout2.r_2
import app.layout2.s_2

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
                val calculator = this.owner as d_2
                val executor = calculator.e
                // The result is applied only while executor.g still equals calculator.c. Otherwise
                // it is dropped without any callback.
                if (executor.g == calculator.c) {
                    val mutableItems = calculator.b
                    val commitCallback = calculator.d
                    executor.e = mutableItems
                    executor.f = Collections.unmodifiableList(mutableItems)
                    val result = this.arg as r_2
                    val batcher = g_2(executor.a)
                    val trash = ArrayDeque<s_2>()
                    val snakes = result.a
                    // Snakes are walked last to first and positions from high to low, so an edit
                    // at x never shifts indices below x. currentSize holds the length after each
                    // edit.
                    var si = snakes.size - 1
                    var currentSize = result.e
                    var y = result.f
                    var x = currentSize
                    while (si >= 0) {
                        val node = snakes[si] as q_2
                        val oldPos = node.a
                        val nodeSize = node.c
                        val sx = oldPos + nodeSize
                        val newPos = node.b
                        val sy = newPos + nodeSize
                        val statusesOld = result.b
                        val itemCallback = result.d
                        while (x > sx) {
                            x--
                            val flags = statusesOld[x]
                            // When either bit of 0xc is set, flags shr 4 is the partner index in
                            // the other list, and r_2.a looks it up in the trash deque.
                            if ((flags and 0xc) != 0) {
                                val target = flags shr 4
                                val poolHit = r_2.a(trash, target, false)
                                if (poolHit != null) {
                                    // Trash stores distance from the end, which survives edits at
                                    // lower indices. Stored at currentSize 10 and x 7 it is 2;
                                    // after one removal, 9 - 2 - 1 = 6 gives the current index.
                                    val moveTo = currentSize - poolHit.b - 1
                                    batcher.c(x, moveTo)
                                    if ((flags and 4) != 0) {
                                        itemCallback.n(x, target)
                                        batcher.b(moveTo, 1)
                                    }
                                } else {
                                    trash.add(s_2(true, x, currentSize - x - 1))
                                }
                            } else {
                                // удаление одного элемента, склеивается с предыдущим удалением
                                if (batcher.b == 2 && batcher.c >= x && batcher.c <= x + 1) {
                                    batcher.d++
                                    batcher.c = x
                                } else {
                                    batcher.a()
                                    batcher.c = x
                                    batcher.d = 1
                                    batcher.b = 2
                                }
                                currentSize--
                            }
                        }
                        while (y > sy) {
                            y--
                            val flags = result.c[y]
                            if ((flags and 0xc) != 0) {
                                val target = flags shr 4
                                val poolHit = r_2.a(trash, target, true)
                                if (poolHit == null) {
                                    trash.add(s_2(false, y, currentSize - x))
                                } else {
                                    batcher.c(currentSize - poolHit.b - 1, x)
                                    if ((flags and 4) != 0) {
                                        itemCallback.n(target, y)
                                        batcher.b(x, 1)
                                    }
                                }
                            } else {
                                // вставка одного элемента, склеивается с предыдущей вставкой
                                if (batcher.b == 1 && x >= batcher.c && x <= batcher.c + batcher.d) {
                                    batcher.d++
                                    batcher.c = Math.min(x, batcher.c)
                                } else {
                                    batcher.a()
                                    batcher.c = x
                                    batcher.d = 1
                                    batcher.b = 1
                                }
                                currentSize++
                            }
                        }
                        // x and y restart at the snake's start, so the next, earlier snake only
                        // sees the part before it.
                        x = node.a
                        var sx0 = x
                        var sy0 = newPos
                        for (k in 0 until nodeSize) {
                            if ((statusesOld[sx0] and 0xf) == 2) {
                                itemCallback.n(sx0, sy0)
                                batcher.b(sx0, 1)
                            }
                            sx0++
                            sy0++
                        }
                        si--
                        y = newPos
                    }
                    // batcher.a() runs once more after the walk and before executor.a gets the
                    // commit callback.
                    batcher.a()
                    executor.a(commitCallback)
                }
            }
            else -> {
                val decoration = this.owner as D_2
                val recyclerView = decoration.r
                // If the view is gone or its s flag is off, the task ends without re-posting.
                if (recyclerView != null && recyclerView.s) {
                    val info = this.arg as A_2
                    if (!info.k) {
                        val holder = info.e
                        if (holder.b() != -1) {
                            val animator = decoration.r.itemAnimator
                            // With an empty pending list m.l runs at once. An animator whose f()
                            // is true, or any pending entry with l false, sends the check back to
                            // the view's queue.
                            if (animator == null || !animator.f()) {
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
