package donation

import app.donation.DonationPrompt
import dialogs.CookieBuilder

/**
 * Closing of a donation dialog (kind 9): the prompt forgets it, so a later prompt may open.
 */
class DonationCallback(@JvmField val prompt: DonationPrompt, @JvmField val builder: CookieBuilder, @JvmField val kind: Int) :
    () -> Unit {
    override fun invoke() {
        if (prompt.dialog === builder) {
            prompt.dialog = null
        }
    }
}
