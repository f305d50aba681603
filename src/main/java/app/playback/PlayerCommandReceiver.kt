/*
 * Turns broadcasts into calls on MediaPlaybackService, choosing the handling by the mode fixed at
 * construction rather than by the intent's action. Mode 0 stops the play session on any broadcast.
 * Mode 1 maps a "type" extra to transport commands, and mode 2 reads or sets the sleep timer.
 * Every other mode treats the intent as an equalizer command keyed by its "action" extra: band
 * edits go into the service's eqBands and are pushed to the equalizer with the stored "eq_on"
 * flag, and other commands report, save or delete the band levels.
 */
package app.playback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.SystemClock
import app.worker.AppRuntimeException
import sylario.lkmp.VKMPLite

/**
 * Broadcast receiver for player actions, timer updates, and equalizer control.
 */
class PlayerCommandReceiver(private val service: MediaPlaybackService, private val mode: Int) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Each mode branch returns, so only modes other than 0, 1 and 2 reach the equalizer code
        // below.
        when (mode) {
            0 -> {
                this.service.playSession.stop()
                return
            }
            1 -> {
                // An intent without a "type" extra is ignored, and an unknown type matches no
                // branch and does nothing.
                val action = intent.getStringExtra("type") ?: return
                when (action) {
                    "next" -> {
                        this.service.playSession.next()
                        // After a track change the controller's volume value is posted as 0;
                        // "play", "resume", "stop" and "pause" leave it alone.
                        this.service.remoteController?.volume?.postValue(0)
                    }
                    "play" -> this.service.playSession.resumePlayback()
                    "prev" -> {
                        this.service.skipToPrevious()
                        this.service.remoteController?.volume?.postValue(0)
                    }
                    "resume" -> this.service.playSession.advance()
                    "stop" -> this.service.stopPlayback()
                    "pause" -> this.service.playSession.stop()
                }
                return
            }
            2 -> {
                // A missing extra, or one that is not an UpdateType, ends handling. The branches
                // below dispatch on the enum ordinal, so reordering the UpdateType constants
                // changes which branch runs.
                val type = intent.getSerializableExtra("requestType") as? UpdateType ?: return
                when (type.ordinal) {
                    0 -> {
                        // sleepTimerMillis is an elapsedRealtime deadline. The remainder is
                        // rounded up to whole seconds, so 1500 ms gives (1500+999)/1000 = 2, and a
                        // past or cleared deadline is clamped to 0.
                        val remaining = this.service.sleepTimerMillis - SystemClock.elapsedRealtime()
                        var seconds = ((remaining + 999) / 1000).toInt()
                        if (seconds < 0) seconds = 0
                        this.service.broadcastSleepTime(seconds)
                    }
                    1 -> {
                        val seconds = intent.getIntExtra("time", 0)
                        // Requested seconds are kept within 0..6000 (100 minutes). A value of 0
                        // clears the deadline to 0L, while 90 sets it 90000 ms after now.
                        val clamped = seconds.coerceIn(0, 100 * 60)
                        this.service.sleepTimerMillis = if (clamped == 0) 0L else SystemClock.elapsedRealtime() + clamped * 1000L
                        // The clamped value, not the raw extra, is broadcast back before the
                        // progress tick is scheduled.
                        this.service.broadcastSleepTime(clamped)
                        this.service.scheduleProgressTick()
                    }
                    else -> throw AppRuntimeException()
                }
                return
            }
        }
        // A missing "action" extra reads as 0, which matches no command and does nothing.
        val command = intent.getIntExtra("action", 0)
        val defaultFlags = MediaPlaybackService.DEFAULT_FLAGS
        if (command == 1) {
            // Command 1 changes one band, then reapplies the whole band list together with the
            // stored on/off flag.
            val band = intent.getIntExtra("band", 0)
            val value = intent.getFloatExtra("value", 0.0f)
            this.service.eqBands.set(band, value)
            this.service.eqBands.set(band, value)
            val prefs = (this.service.application as VKMPLite).getStorageUtil().g as SharedPreferences
            val enabled = prefs.getBoolean("eq_on", false)
            val bandsList = this.service.eqBands
            this.service.equalizer.update(enabled, bandsList)
            return
        }
        if (command == 2) {
            // Command 2 replaces bands 0 to 18 from the extras band0..band18, and a missing extra
            // sets that band to 0.
            for (i in 0 until 19) {
                val value = intent.getFloatExtra("band$i", 0.0f)
                this.service.eqBands.set(i, value)
            }
            val prefs = (this.service.application as VKMPLite).getStorageUtil().g as SharedPreferences
            val enabled = prefs.getBoolean("eq_on", false)
            val bandsList = this.service.eqBands
            this.service.equalizer.update(enabled, bandsList)
            return
        }
        if (command == 5) {
            // Command 5 replies with the current levels copied into a FloatArray under "list". The
            // reply is addressed only to this app's package.
            val responseIntent = Intent("sylario.vkmp2.SETUP_EQ_RESPONSE").setPackage(this.service.packageName)
            responseIntent.putExtra("action", 5)
            val bandsList = this.service.eqBands
            val levels = FloatArray(bandsList.size)
            for (index in 0 until bandsList.size) {
                levels[index] = bandsList[index]
            }
            responseIntent.putExtra("list", levels)
            this.service.applicationContext.sendBroadcast(responseIntent)
            return
        }
        if (command == 4) {
            // Command 4 saves the bands under the current track's key and command 3 under the
            // fixed "GLOBAL_EQ" key; both pass eqPresetKey as the third argument.
            this.service.eqDatabase.saveBands(this.service.playSession.currentAudio.idKey, this.service.eqBands, this.service.eqPresetKey)
            return
        }
        if (command == 3) {
            this.service.eqDatabase.saveBands("GLOBAL_EQ", this.service.eqBands, this.service.eqPresetKey)
            return
        }
        if (command == 6) {
            val id = this.service.playSession.currentAudio.idKey
            // Command 6 deletes rows whose aid is the current track's key from the table named by
            // eqPresetKey, then reapplies the equalizer.
            this.service.eqDatabase.getWritableDatabase().delete(this.service.eqPresetKey, "aid = ?", arrayOf(id))
            if (id == this.service.playSession.currentAudio.idKey) {
                this.service.applyEqualizer()
            }
        }
    }
}
