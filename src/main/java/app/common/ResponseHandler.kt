package app.common

import app.donation.ResultCallback
import app.skin.UpgradeTask
import app.ui.ModulesPage
import org.json.JSONObject

/**
 * Replies of the app's own backend, by kind (they arrive on the main thread):
 * 23 — "app.actions" for the upgrade-account page (ModulesPage mode 1): UpgradeTask kind 2 fills
 * the page from the reply, or shows the unavailable text when the request failed.
 */
class ResponseHandler(private val kind: Int, private val target: Any?) : ResultCallback {
    override fun onResult(success: Boolean, data: JSONObject) {
        when (kind) {
            23 -> UpgradeTask(success, data, target as ModulesPage).run()
            else -> throw IllegalStateException("ResponseHandler kind $kind")
        }
    }
}
