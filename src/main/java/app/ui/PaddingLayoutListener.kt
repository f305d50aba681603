/*
 * OnLayoutChangeListener whose mode names the page type it casts to and how it applies the
 * reporting view's height. Every branch first unregisters the listener, so it acts once, on the
 * first layout change after it is added. Mode 0 sets bottom padding on an ArtistScreen's content
 * and list. Modes 1 and 2 set bottom padding with an extra dp gap, and any other mode sets a
 * CatalogSectionsPage content's bottom margin.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import app.player.SlideWindow

// Makes room below page content for the view that reported its layout
class PaddingLayoutListener(
    private val page: SlideWindow,
    private val mode: Int
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        when (mode) {
            0 -> {
                v.removeOnLayoutChangeListener(this)
                val slidePage = page as ArtistScreen
                // This form of setPadding zeroes the left, top and right padding of both views.
                slidePage.content.setPadding(0, 0, 0, v.getHeight())
                slidePage.list.setPadding(0, 0, 0, v.getHeight())
            }
            1 -> {
                v.removeOnLayoutChangeListener(this)
                val slidePage = page as EffectsPanel
                // Keeps the chain's other padding and adds 24 dp, so a 150 px view at density 3.0
                // gives 150 + 72 = 222 px.
                slidePage.chain.setPadding(
                    slidePage.chain.getPaddingLeft(),
                    slidePage.chain.getPaddingTop(),
                    slidePage.chain.getPaddingRight(),
                    v.getHeight() + (24 * slidePage.context.getResources().getDisplayMetrics().density).toInt()
                )
            }
            2 -> {
                v.removeOnLayoutChangeListener(this)
                val slidePage = page as EffectPresetsPage
                // Same pattern with a 16 dp gap, so a 120 px view at density 2.0 gives 120 + 32 =
                // 152 px.
                slidePage.list.setPadding(
                    slidePage.list.getPaddingLeft(),
                    slidePage.list.getPaddingTop(),
                    slidePage.list.getPaddingRight(),
                    v.getHeight() + (16 * slidePage.main.getResources().getDisplayMetrics().density).toInt()
                )
            }
            else -> {
                v.removeOnLayoutChangeListener(this)
                val slidePage = page as CatalogSectionsPage
                val content = slidePage.content
                val params = content.getLayoutParams() as ViewGroup.MarginLayoutParams
                // Pushes the content up through its bottom margin rather than padding; the cast
                // throws if the layout params are not margin params.
                params.bottomMargin = v.getHeight()
                content.setLayoutParams(params)
            }
        }
    }
}
