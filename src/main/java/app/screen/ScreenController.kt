package app.screen

/**
 * A screen whose state is pushed by update(state, flags, reason) (TaskRunner kind 5 re-pushes the
 * current state with flags 1028 and reason 3, then tells the listener).
 */
interface ScreenController {
    val listener: Listener

    fun currentState(): Any?

    fun update(state: Any?, flags: Int, reason: UpdateReason)

    interface Listener {
        fun onUpdated()
    }
}

/** Why a screen state was pushed (a code the screen interprets). */
data class UpdateReason(val code: Int)
