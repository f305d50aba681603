/*
 * A Runnable whose run does one of three jobs fixed by the constructor. Kind 0 hands a list to
 * AudioSlideView.setData, and kind 1 finishes saving a playlist title on a PlaylistEditPage. Kind
 * 2 fills a ModulesPage from an account upgrade JSON response or shows an error. flag, payload and
 * target hold each kind's values and run casts them back, so each constructor decides what run
 * reads.
 */
package app.skin

import android.support.v4.media.session.q_2
import android.view.ViewGroup
import app.db.getBoolean
import app.db.getInt
import app.db.getString
import app.settings.ClickHandler
import app.ui.ModulesPage
import app.ui.PlaylistEditPage
import org.json.JSONObject
import sylario.lkmp.Main
import sylario.lkmp.skinner.AudioSlideView
import sylario.lkmp.skinner.ISkin

class UpgradeTask : Runnable {
    val kind: Int
    /**
     * Per kind, flag is the animate, save-success or load-success value; payload holds the items,
     * page or response; target holds the slide view, title or page.
     */
    val flag: Boolean
    val payload: Any?
    val target: Any?

    constructor(page: PlaylistEditPage, success: Boolean, title: String) {
        kind = 1
        payload = page
        flag = success
        target = title
    }

    override fun run() {
        when (kind) {
            0 -> {
                val slideView = target as AudioSlideView
                AudioSlideView.setData(payload as ArrayList<*>, slideView, flag)
                return
            }
            1 -> {
                val page = payload as PlaylistEditPage
                // Loading ends in both outcomes. On failure only a fixed error toast is shown and
                // the playlist is left unchanged; on success the title is stored before the tracks
                // are refreshed, listeners are notified and the callback gets true.
                page.setLoading(false, false)
                if (!flag) {
                    page.activity.showToast("Ошибка сохранения")
                } else {
                    val title = target as String
                    val playlist = page.playlist
                    playlist.title = title
                    page.refreshTracks()
                    page.notifyChanged()
                    page.callback.onChanged(true)
                }
                return
            }
            else -> {
                val loaded = flag
                val page = target as ModulesPage
                if (loaded) {
                    val response = payload as JSONObject
                    val activate = getBoolean(response, "activate")
                    // info is optional: each of its strings gets its own info block, inflated
                    // straight into infoPlace (attach true), with the text set afterwards.
                    val has = response.has("info")
                    var i = 0
                    if (has) {
                        val jsonArray = response.getJSONArray("info")
                        if (jsonArray.length() > 0) {
                            val length = jsonArray.length()
                            for (index in 0 until length) {
                                val binding = SkinBinding()
                                val context = page.context
                                val skin = (context as ISkin as Main).getSkin()
                                val view = page.templateHolder.findView("infoPlace")
                                val group = view as ViewGroup
                                q_2.O(skin.fileCache, "upgrade_account_infoblock.xml",
                                        group, binding, true, 16)
                                binding.setTextByName("infoText", jsonArray.getString(index))
                            }
                        }
                    }
                    // actions is required and level indexes into it, so level 2 names the current
                    // level after the third action; org.json throws JSONException when actions is
                    // missing or level is out of range.
                    val jsonArray = response.getJSONArray("actions")
                    val level = getInt(response, "level", 0)
                    val expiry = getString(response, "expiry", "")
                    val jsonObject = jsonArray.getJSONObject(level)
                    val levelName = getString(jsonObject, "name", "")
                    page.templateHolder.setTextByName("infoCurrentLevel", levelName)
                    val holder = page.templateHolder
                    // Level 0 never expires
                    if (level == 0) {
                        holder.setTextByName("infoExpiry", "∞")
                    } else {
                        holder.setTextByName("infoExpiry", expiry)
                    }
                    // The action list is built only when activate is true. Each item is inflated
                    // without attaching and filled: checkbox state 1 for the current action, arrow
                    // enabled per action, a click handler carrying the action. It is then added to
                    // storeObserver only when that is not null.
                    if (activate) {
                        val length = jsonArray.length()
                        while (i < length) {
                            val action = jsonArray.getJSONObject(i)
                            val itemBinding = SkinBinding()
                            val context = page.context
                            val skin = (context as ISkin as Main).getSkin()
                            val group = page.storeObserver as ViewGroup?
                            val view = q_2.O(skin.fileCache,
                                    "upgrade_account_list_item.xml", group, itemBinding, false, 16)
                            itemBinding.setTextByName("name", getString(action, "name", ""))
                            itemBinding.setTextByName("price",
                                    "Цена: " + getString(action, "sprice", ""))
                            itemBinding.setStateByName(if (getBoolean(action, "current")) 1 else 0, "checkbox")
                            itemBinding.setEnabledByName("arrow", getBoolean(action, "enabled"))
                            itemBinding.setTextByName("description", getString(action, "description", ""))
                            view.setOnClickListener(ClickHandler(page, action, 10))
                            val listGroup = page.storeObserver as ViewGroup?
                            if (listGroup != null) {
                                listGroup.addView(view)
                            }
                            i++
                        }
                    }
                } else {
                    // Failed load: enables the info block and puts a fixed error text in it.
                    page.templateHolder.setEnabledByName("infoBlock", true)
                    page.templateHolder.setTextByName("infoText",
                            "В данный момент сервер недоступен или у вас нет доступа к интернету")
                }
                return
            }
        }
    }

    /**
     * Kind 0: animate is passed to setData as its third argument.
     */
    constructor(items: ArrayList<*>, slideView: AudioSlideView, animate: Boolean) {
        kind = 0
        payload = items
        target = slideView
        flag = animate
    }

    constructor(loaded: Boolean, response: JSONObject, page: ModulesPage) {
        kind = 2
        flag = loaded
        payload = response
        target = page
    }
}
