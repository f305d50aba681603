package startup

import app.donation.DonationPrompt
import app.donation.SessionTracker
import app.functions.LoadCallback

/**
 * A deferred value the backend session creates on first use. Kind 13: the donation prompt of the
 * session's activity.
 */
class StartupTask(@JvmField val kind: Int, @JvmField val owner: Any) : LoadCallback {
    override fun invoke(): Any {
        return when (kind) {
            13 -> DonationPrompt((owner as SessionTracker).app)
            else -> throw IllegalStateException("StartupTask kind $kind")
        }
    }
}
