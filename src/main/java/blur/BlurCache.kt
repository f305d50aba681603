package blur

import android.graphics.Bitmap

/**
 * Shared scratch state of the big player's background: the blur targets it rotates through
 * (bitmapIndex counts up, its remainder picks the slot), their size, and a pixel buffer for the
 * 16x16 colour average.
 */
object BlurCache {
    @JvmField
    var bitmapIndex: Int = 0

    @JvmField
    var bitmapSize: Int = 0

    @JvmField
    val bitmaps: ArrayList<Bitmap> = ArrayList()

    @JvmField
    val pixels: IntArray = IntArray(256)
}

/** The blur step the background uses: target width and height, radius per step, step count. */
data class BlurParams(val width: Int, val height: Int, val radius: Float, val steps: Int)
