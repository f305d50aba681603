/*
 * Backs a RecyclerView in one of two modes, chosen by which secondary constructor is used, and
 * inflates each row from the current skin's layouts through q_2.O with a fresh SkinBinding. In
 * mode 0 the single heading gets its title at creation, and binding does nothing. In mode 1 rows
 * are bound by position from data, a list of TagGroup that the owning GenreSearchPage swaps in and
 * then notifies. Each mode 1 row gets a click listener built from the adapter, its holder and the
 * page.
 */
package app.ui

import android.support.v4.media.session.q_2
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog2.TagGroup
import app.music.browse.Group as ArtistSection
import app.skin.SkinBinding

// Mode 0 shows a single artist section heading, mode 1 lists genre and tag groups
class GenreAdapter private constructor(
    val mode: Int,
    var data: Any,
    val context: Any
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The screen goes into data and the section into context, so mode 0 casts data to ArtistScreen
     * and context to ArtistSection.
     */
    constructor(screen: ArtistScreen, group: ArtistSection) : this(0, screen, group)
    /**
     * Starts with no rows; GenreSearchPage.showResults later assigns a new list to data.
     */
    constructor(page: GenreSearchPage) : this(1, emptyList<TagGroup>(), page)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (mode) {
            0 -> {
                val sectionBinder = SkinBinding()
                val view = q_2.O((data as ArtistScreen).main.getSkin().layouts, "artist_section_heading.xml", parent, sectionBinder, false, 16)
                sectionBinder.setTextByName("title", (context as ArtistSection).title)
                return ItemViewHolder(view)
            }
            else -> {
                val viewBinder = SkinBinding()
                val page = context as GenreSearchPage
                val view = q_2.O(page.activity.getSkin().layouts, "genre_list_item.xml", parent, viewBinder, false, 16)
                val textView = viewBinder.findView("text") as TextView
                textView.setSingleLine(true)
                textView.setEllipsize(TextUtils.TruncateAt.END)
                val params = textView.getLayoutParams() as ViewGroup.MarginLayoutParams
                // Keeps a 64 dp gap at the right of the text; at density 2.0 that is 128 px,
                // truncated to Int.
                params.rightMargin = (64 * page.activity.getResources().getDisplayMetrics().density).toInt()
                textView.setLayoutParams(params)
                val holder = AdapterViewHolder(viewBinder, view)
                val clickWrapper = ItemClickListener(this, holder, page, 2)
                view.setOnClickListener(clickWrapper)
                return holder
            }
        }
    }

    override fun getItemCount(): Int {
        when (mode) {
            0 -> return 1
            else -> return (data as List<*>).size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                return
            }
            else -> {
                val viewHolder = holder as AdapterViewHolder
                val groupInfo = (data as List<TagGroup>)[position]
                val name = groupInfo.name
                val binder = viewHolder.adapter
                binder.setTextByName("text", name)
                // The count column shows how many stations the group holds, so a group with 12
                // stations shows 12.
                binder.setTextByName("count", ((data as List<TagGroup>)[position]).stations.size.toString())
            }
        }
    }
}
