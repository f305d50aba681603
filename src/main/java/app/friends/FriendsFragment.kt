/*
 * A SlideWindow that lists friends in a RecyclerView and passes each pick to the target's
 * onFriendSelect. mode records which constructor ran. Both modes inflate the same layout. Mode 0
 * submits BackgroundTask code 19 with a CallDispatcher that links this window, the adapter, the
 * list and the empty text. Mode 1 goes through loadFriends, which submits code 20 with a
 * PlaylistLoadCallback. Each load runs on ExecutorHolder.executor with a main-looper Handler.
 * target is cast back according to mode, so the two must always match.
 */
package app.friends

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ExecutorHolder
import app.auth2.ItemLoadRequest
import app.auth2.ItemLoadTask
import app.list.MultiTypeAdapter
import app.player.SlideWindow
import app.skin.CallDispatcher
import app.skin.SafeLinearLayoutManager
import app.skin.SkinHost
import app.skin.SkinManager
import app.ui.PlaylistLoadCallback
import app.worker.BackgroundTask
import sylario.lkmp.Main
import sylario.lkmp.R
import sylario.lkmp.VKMPLite

class FriendsFragment : SlideWindow
{
    /** 0 - окно для [ItemLoadTask], 1 - для [ItemLoadRequest]. */
    val mode: Int
    // This holds an ItemLoadTask when mode is 0 and an ItemLoadRequest when mode is 1. The casts
    // in bindContentView depend on that pairing.
    val target: Any

    companion object
    {
        // Shows progress and hides the empty text before submitting, so neither is left over from
        // an earlier load.
        @JvmStatic
        fun loadFriends(fragment: FriendsFragment, emptyText: TextView, adapter: MultiTypeAdapter, list: RecyclerView)
        {
            fragment.showProgress(true, true)
            emptyText.visibility = View.GONE
            val k = (fragment.ctx as Main).authModule
            ExecutorHolder.executor.submit(BackgroundTask(k, Handler(Looper.getMainLooper()), PlaylistLoadCallback(1, emptyText, fragment, adapter, list), 20))
        }
    }
    constructor(root: ViewGroup, target: ItemLoadRequest): super (30, root, false)
    {
        mode = 1
        this.target = target
    }
    constructor(root: ViewGroup, target: ItemLoadTask): super (30, root, false)
    {
        mode = 0
        this.target = target
        // Only this constructor sets backgroundColor. For mode 1, inflateContent resolves the
        // color itself.
        backgroundColor = SkinManager.resolveColor("main_background", (ctx as SkinHost as Main).skin.currentStyle!!)
        (ctx.applicationContext as VKMPLite).storageUtil
    }
    override fun inflateContent(inflater: LayoutInflater, root: ViewGroup): View
    {
        return when (mode)
        {
            0 ->
            {
                inflater.inflate(R.layout.fragment_list_with_empty, root, false).apply { setBackgroundColor(backgroundColor) }
            }
            else ->
            {
                // Mode 1 resolves the skin color each time it inflates, because its constructor
                // leaves backgroundColor unset.
                inflater.inflate(R.layout.fragment_list_with_empty, root, false).apply { setBackgroundColor(SkinManager.resolveColor("main_background", (ctx as SkinHost as Main).skin.currentStyle!!)) }
            }
        }
    }
    override fun onSlideRemoved()
    {
    }
    override fun bindContentView(view: View)
    {
        when (mode)
        {
            0 ->
            {
                showProgress(true, true)
                val k = ctx
                val adapter = MultiTypeAdapter(k, (target as ItemLoadTask)::onFriendSelect)
                val list = contentView!!.findViewById<RecyclerView>(R.id.recycler_view)!!
                val emptyText = contentView!!.findViewById<TextView>(R.id.empty_text)!!
                list.layoutManager = SafeLinearLayoutManager(LinearLayoutManager.VERTICAL)
                list.adapter = adapter
                // Unlike mode 1, the list starts fully transparent (alpha 0) in this mode.
                list.alpha = 0f
                val module = (k as Main).authModule
                // The dispatcher is given this window as executor, the adapter as listener, the
                // list as calls and the empty text as secondary.
                val d = CallDispatcher()
                d.executor = this
                d.listener = adapter
                d.calls = list
                d.secondary = emptyText
                ExecutorHolder.executor.submit(BackgroundTask(module, Handler(Looper.getMainLooper()), d, 19))
            }
            else ->
            {
                val k = ctx
                val adapter = MultiTypeAdapter(k, (target as ItemLoadRequest)::onFriendSelect)
                val list = contentView!!.findViewById<RecyclerView>(R.id.recycler_view)!!
                val emptyText = contentView!!.findViewById<TextView>(R.id.empty_text)!!
                list.layoutManager = SafeLinearLayoutManager(LinearLayoutManager.VERTICAL)
                list.adapter = adapter
                // Mode 1 shows no progress here because loadFriends does it.
                loadFriends(this, emptyText, adapter, list)
            }
        }
    }
    private fun reset()
    {
    }
}
