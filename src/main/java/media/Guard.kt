package media

import com.google.android.exoplayer2.util.ConditionVariable

/**
 * The condition that DefaultAudioSink's release path opens once an AudioTrack is released
 * (DispatchTask kind 3): release() opens it, waiters block in block().
 */
class Guard {
    @JvmField val condition = ConditionVariable()

    fun release() {
        condition.open()
    }

    fun block() {
        condition.block()
    }
}
