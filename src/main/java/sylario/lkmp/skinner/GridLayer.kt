/*
 * Arranges its children in a grid of lineItemsCount columns with square cells. onMeasure sets the
 * cell size box from the available width, sizes each child exactly to its cell minus margins and
 * makes the view as tall as its rows. onLayout then places children row by row using that box, so
 * it relies on a measure pass having run first.
 */
package sylario.lkmp.skinner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import skin.view.attr.AttributeValue
import kotlin.math.ceil

internal class GridLayer(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Recomputed on every measure pass with children, so this value only matters before the first
     * one.
     */
    var box = 100
    val lineItemsCount = 4

    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    constructor(context: Context, a: Map<String, AttributeValue>) : this(context, null, 0) {
        box = 100
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        if (childCount > 0){
            var xcoord = 0
            var ycoord = 0

            for (i in 0 until childCount) {
                val child = getChildAt(i)

                val leftMargin = if (child.layoutParams is MarginLayoutParams) (child.layoutParams as MarginLayoutParams).marginStart else 0
                val topMargin = if (child.layoutParams is MarginLayoutParams) (child.layoutParams as MarginLayoutParams).topMargin  else 0

                // The start and top margins offset the child inside its cell; the start margin is
                // applied as left.
                child.layout(
                    leftMargin + xcoord,
                    topMargin + ycoord,
                    leftMargin + xcoord + child.measuredWidth,
                    topMargin + ycoord + child.measuredHeight,
                )

                // After every lineItemsCount children the next child starts a new row at x 0.
                if ((i+1) % lineItemsCount == 0) {
                    ycoord += box
                    xcoord = 0
                } else {
                    xcoord += box
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        println("childCount:: ${childCount} ")

        // With no children it measures as a plain FrameLayout.
        if (childCount == 0) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // Cell size rounds down. Width 1000 with 10 children gives box 250, 3 rows and height 750;
        // width 1002 still gives 250, leaving 2 pixels unused.
        box = (widthSize / lineItemsCount.toDouble()).toInt()

        val lines = ceil(childCount / lineItemsCount.toDouble())
        val finalHeight = (lines * box)

        if (childCount > 0){

            for (i in 0 until childCount) {
                val child = getChildAt(i)

                val leftMargin = if (child.layoutParams is MarginLayoutParams) (child.layoutParams as MarginLayoutParams).marginStart else 0
                val topMargin = if (child.layoutParams is MarginLayoutParams) (child.layoutParams as MarginLayoutParams).topMargin  else 0
                val rightMargin = if (child.layoutParams is MarginLayoutParams) (child.layoutParams as MarginLayoutParams).marginEnd  else 0
                val bottomMargin = if (child.layoutParams is MarginLayoutParams) (child.layoutParams as MarginLayoutParams).bottomMargin  else 0

                child.measure(
                    MeasureSpec.makeMeasureSpec(box - leftMargin - rightMargin, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(box - topMargin - bottomMargin, MeasureSpec.EXACTLY)
                )
            }
        }

        setMeasuredDimension(widthSize, finalHeight.toInt())
    }
}
