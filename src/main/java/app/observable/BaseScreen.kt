/*
 * Base for a screen that owns its view, a tag map, a subscriber list and a Dispatcher whose
 * isDispatching flag gates LiveData delivery. pause records focus, calls onDetached and switches
 * dispatching off before stopping the pager. resume starts the pager, flushes the registry, calls
 * onAttached and then gives focus back to the view that held it.
 */
package app.observable

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.worker.FragmentPager

abstract class BaseScreen(mContext: Context) : ListSource, MapProvider {
    val context: Context = mContext
    @JvmField
    var focusedView: View? = null
    /**
     * getKey returns this list. LiveData.observe creates it through setItems when it is null and
     * appends each subscriber to it.
     */
    var observers: ArrayList<Any>? = null
    val registry: Dispatcher = Dispatcher()
    protected val tags: HashMap<Any, Any> = HashMap()
    @JvmField
    val dispatcher: FragmentPager = FragmentPager(this)
    var active: Boolean = false
    var view: View? = null

    /**
     * The container the screen is shown in: set by whoever shows it, else the activity's page
     * container (Main.rootContent, where every screen is shown).
     */
    var contentParent: android.view.ViewGroup? = null
        get() = field ?: (context as? sylario.lkmp.Main)?.rootContent

    abstract fun bindViews()

    abstract fun createView(inflater: LayoutInflater): View?

    override fun getKey(): Any? = observers

    fun map(): kotlin.collections.MutableMap<Any, Any> {
        return tags
    }

    override fun getMap(): HashMap<Any, Any> = tags

    fun setList(list: ArrayList<Any>) {
        observers = list
    }

    @Suppress("UNCHECKED_CAST")
    override fun setItems(list: ArrayList<*>) {
        observers = list as ArrayList<Any>
    }

    override fun getDispatcher(): Dispatcher = registry

    open fun isEnabled(): Boolean {
        return true
    }

    open fun onAttached() {
    }

    open fun onDetached() {
    }

    fun registry(): Dispatcher {
        return registry
    }

    fun pause() {
        val view = view
        focusedView = view?.findFocus()
        onDetached()
        // Cleared first, so LiveData values set while the screen is paused skip this screen's
        // subscribers and leave them unmarked.
        registry.isDispatching = false
        dispatcher.stop()
        active = false
    }

    fun resume() {
        dispatcher.start()
        active = true
        registry.flush()
        onAttached()
        val view2 = focusedView
        if (view2 != null) {
            view2.requestFocus()
        }
    }

    /**
     * The context must be an Activity, and view stays null if createView returns null.
     */
    fun inflate() {
        view = createView((context as Activity).layoutInflater)
    }
}
