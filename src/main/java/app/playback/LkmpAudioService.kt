/*
 * Plays a track through one of three paths: a PCM session (PcmPlayer), the native LKMPlayer
 * engine, or the inherited ExoPlayer path. openUrl picks the path from the URL and a header sniff.
 * Unblocked HLS and most non-TS, non-AAC sources go to the native engine; the rest go to a PCM
 * session through prepareSource. Playback controls and position queries check `session` first,
 * then `exoPlayer`, then fall back to LKMPlayer, so only one path answers at a time. If the PCM
 * decoder fails, onPlatformDecoderError switches that track to ExoPlayer at the same position.
 * startPlayback must run first to mark the service active, and release2 undoes it.
 */
package app.playback

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import api.ApiTask
import app.effects.NativeEffectsSettings
import app.layout2.ViewStateHelper
import app.modules.TaskRunnable
import app.skin.PlayerReleaseTask
import E0.o_2
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import sylario.mp3decoder.LKMPlayer
import sylario.mp3decoder.PLoader

/** The shared reference to the current PCM session (Kotlin's Ref.ObjectRef, E0.o_2; ApiTask reads it too). */
private typealias ErrorHolder = o_2

/**
 * Reads and writes the holder's `g` as a PcmPlayer. The cast is non-nullable, so reading it before
 * a session is stored throws.
 */
private var o_2.session: PcmPlayer
	get() = g as PcmPlayer
	set(value) {
		g = value
	}

/** The native engine and the PCM path hand over to the ExoPlayer path under these names. */
typealias PlaybackCheckTask = HlsRetryTask
typealias ContainerFormat = StreamFormat

class LkmpAudioService(context: Context, host: ViewStateHelper) :
	ExoAudioPlayer(context, host, false) {

	companion object {
		@JvmStatic
		fun getDomain(uri: Uri): String {
			// Keeps the last two host labels, so "a.b.c" gives "b.c". A single-label host comes
			// back unchanged, and a missing host gives "".
			val domainParts = (uri.host ?: "").split('.')
			return domainParts.takeLast(2).joinToString(separator = ".")
		}

		/** The platform decoder of the PCM path failed (ApiTask kind 8). */
		@JvmStatic
		fun onPlatformDecoderError(service: LkmpAudioService, holder: o_2, url: String, error: Throwable) =
			service.onPlatformDecoderError(holder, url, error)
	}

	/**
	 * A non-null session means the PCM path owns playback, and every dispatching method checks it
	 * first.
	 */
	@JvmField
	var session: PcmPlayer? = null
	/**
	 * Set by startPlayback and cleared by release2. It gates isPlaybackActive and canResume.
	 */
	@JvmField
	var active = false
	@JvmField
	var pendingHls = false
	/**
	 * Recorded only for native HLS and sniffed ADTS sources, and cleared on each openUrl.
	 */
	@JvmField
	var pendingUrl: String? = null
	@JvmField
	var autoPlay = false
	/**
	 * Incremented on every openUrl and passed to both the native load and its check task.
	 */
	@JvmField
	var requestId = 0
	@JvmField
	var nativeLoaded = false
	@JvmField
	val logTag = "LKMPAudioService"
	@JvmField
	val mainHandler = Handler(Looper.getMainLooper())
	/**
	 * Domains in getDomain form whose HLS URLs skip the native engine and go to prepareSource.
	 */
	@JvmField
	val blockedHosts = HashSet<String>()

	/**
	 * The current track's length in seconds, which the PCM path takes as the duration until the
	 * stream reports its own (PcmPlayer.durationHint).
	 */
	val bufferSeconds: Long
		get() = ((holder.host as? MediaPlaybackService)?.playSession?.currentAudio?.durationSeconds ?: 0).toLong()

	/**
	 * A holder whose session has since been replaced is ignored. For the current one, the position
	 * is converted from µs to ms and negatives are clamped, so 12_500_000 µs gives 12500. The
	 * super calls bypass this class's overrides, so ExoPlayer starts without the native engine.
	 * The seek only happens when the position is positive.
	 */
	fun onPlatformDecoderError(holder: ErrorHolder, url: String, error: Throwable) {
		if (session !== holder.session) {
			return
		}
		Log.w(logTag, "Platform decoder failed, using compatibility player", error)
		var position = holder.session.positionUs / 1000
		if (position < 0L) {
			position = 0L
		}
		holder.session.stop()
		session = null
		super.startPlayback()
		super.openUrl(url)
		if (position > 0L) {
			exoPlayer?.apply {
				seekTo(currentMediaItemIndex, position)
			}
		}
	}


	/** The PCM session decoded its first output: the track is prepared. */
	fun notifyPrepared() = handlePrepared()

	/** The native player loaded the source and is ready to play. */
	fun onNativeReady() = handlePrepared()

	/** The source ended or asks to be played again: the service restarts or moves on. */
	fun onRetryRequested() = restart()

	/** The native HLS download failed after its retries. */
	fun onDownloadFailed() = handleError()

	/** Neither the native player nor its MediaCodec fallback could play the source. */
	fun onPlaybackError() = handleError()

	override fun onEnabledChanged(enabled: Boolean) {

		// After the native EQ is allowed or blocked, refresh reapplies the band levels or disables
		// the EQ.
		LKMPlayer.setEqAllowed(enabled)
		refresh()
	}

	/**
	 * Only acts when no ExoPlayer exists. The gain is scaled by 100 and truncated, so 1.5 becomes
	 * 150. A native failure is printed and dropped.
	 */
	override fun setBandGain(index: Int, value: Float) {
		if (exoPlayer == null) {
			try {
				LKMPlayer.setEqBandLevel(index, (value * 100f).toInt())
			} catch (ex: Exception) {
				ex.printStackTrace()
				return
			}
		}
	}

	/**
	 * Each session gets a fresh holder, and its callbacks and ApiTask share it. The identity check
	 * in onPlatformDecoderError relies on this to reject stale sessions. The duration hint is in
	 * µs, so a 240 s track passes 240_000_000. The track stays buffering and not ready until the
	 * session reports preparation.
	 */
	fun prepareSource(url: String, isHls: Boolean) {
		if (autoPlay) {
			autoPlay = false
			LKMPlayer.playWhenReadyJ(false)
		}
		val holder = ErrorHolder()
		holder.session = PcmPlayer(
			url,
			isHls,
			context.cacheDir,
			(bufferSeconds * 1000000L),
			SessionCheckCallback(this, holder, 0),
			SessionCheckCallback(this, holder, 1),
			ApiTask(8, this, holder, url)
		)
		session = holder.session
		ready = false
		buffering = true
		PLoader.post(PlayTask(holder.session, 0))
	}

	override fun isReady(): Boolean {
		return exoPlayer == null
	}

	override fun applySettings(settings: NativeEffectsSettings) {

		val equalizer = settings.equalizer
		LKMPlayer.setNativeEqualizer(
			equalizer.c(), equalizer.d(0), equalizer.d(1), equalizer.d(2), equalizer.d(3)
		)
		val compressionPacked = settings.packCompression()
		// Bit 31 (Int.MIN_VALUE) is set as a flag. Reverb goes in bits 0–6, dry in 7–13, room size
		// in 14–23 and freeze in bit 24. For example, reverb 50, dry 30 and room 500 give 50 |
		// 3840 | 8192000 plus the sign bit.
		val reverbPacked: Int =
			Int.MIN_VALUE or settings.reverb.coerceIn(0, 100) or (settings.reverbDry.coerceIn(
				0, 100
			) shl 7) or (settings.reverbRoomSize.coerceIn(0, 1000) shl 14) or (if (settings.reverbFreeze) 1 shl 24 else 0)
		val dynamicsPacked = settings.packDynamics()
		val limitedEq = settings.normalized()
		LKMPlayer.setNativeEffects(
			compressionPacked,
			reverbPacked,
			dynamicsPacked,
			limitedEq.order,
			settings.packReverb(),
			settings.packSaturation(),
			settings.packLimiter()
		)
	}

	override fun setLooping(looping: Boolean) {
		super.setLooping(looping)
		// The looping flag is also forwarded to the native engine's output ducking.
		LKMPlayer.setOutputDucked(looping)
	}

	override fun refresh() {
		var hasGain = false
		if (exoPlayer != null) {
			super.refresh()
		} else {
			try {
				// If every band truncates to 0 after scaling by 100 (0.004 gives 0), the native EQ
				// is disabled. Otherwise all five levels are written.
				for (i in 0..4) {
					if (((bands[i] as Number).toFloat() * 100f).toInt() != 0) {
						hasGain = true
						break
					}
				}
				if (hasGain) {
					for (i in 0..4) {
						LKMPlayer.setEqBandLevel(i, ((bands[i] as Number).toFloat() * 100f).toInt())
					}
				} else {
					LKMPlayer.setDisableEQ()
				}
			} catch (ex: Exception) {
				ex.printStackTrace()
			}
		}
	}

	override fun isPlaybackActive(): Boolean {
		return if (!active) {
			false
		} else if (session != null) {
			// PcmPlayer.paused is true while it plays (setPaused(true) resumes, see onStop).
			session!!.paused
		} else if (exoPlayer != null) {
			super.isPlaybackActive()
		} else {
			LKMPlayer.isPlayWhenReady()
		}
	}

	override fun onStart() {
		if (session != null) {
			session!!.setPaused(false)
		} else if (exoPlayer != null) {
			super.onStart()
		} else {
			LKMPlayer.playWhenReadyJ(false)
		}
	}

	override fun onStop() {
		if (session != null) {
			session!!.setPaused(true)
		} else if (exoPlayer != null) {
			super.onStop()
		} else {
			LKMPlayer.playWhenReadyJ(true)
		}
	}

	/**
	 * Seconds become µs with negatives set to 0. When the duration is known the target is capped
	 * at it, so 300 s against a 200_000_000 µs duration gives 200_000_000. The ticket and position
	 * are set under the session lock, and notifyAll wakes any thread waiting on that lock.
	 * Returning inside the lock skips the other paths.
	 */
	override fun seekTo2(position: Int) {
		if (session != null) {
			val pos =
				(if (position < 0) 0 else position) * 1000000L
			val session = session!!
			var position2 = pos
			if (session.durationUs > 0L && position2 > session.durationUs) {
				position2 = session.durationUs
			}
			synchronized(session.lock) {
				session.ticket = LoadRequest(position2)
				session.positionUs = position2
				(session.lock as Object).notifyAll()
				return
			}
		}
		if (exoPlayer != null) {
			super.seekTo2(position)
		} else {
			// The native engine takes milliseconds.
			LKMPlayer.seekToJ(position * 1000L)
		}
	}

	override fun canResume(): Boolean {
		return !active
	}

	/**
	 * The session is stopped before being dropped, and ExoPlayer is released through super. The
	 * native release task is posted only when startPlayback had marked the service active.
	 */
	override fun release2() {
		autoPlay = false
		nativeLoaded = false
		session?.stop()
		session = null
		super.release2()
		if (active) {
			active = false
			PLoader.post(PlayerReleaseTask(3))
		}
	}

	/**
	 * Reports the PCM session's durationUs in whole seconds. The native value is used only once
	 * loaded and positive; otherwise this returns 0.
	 */
	override fun getPosition2(): Int {
		if (session != null) {
			return (session!!.durationUs / 1000000).toInt()
		}
		if (exoPlayer != null) {
			return super.getPosition2()
		}
		if (nativeLoaded && LKMPlayer.getDurationSeconds() > 0) {
			return LKMPlayer.getDurationSeconds()
		}
		return 0
	}

	override fun getDuration2(): Int {
		if (session != null) {
			return (session!!.positionUs / 1000000).toInt()
		}
		if (exoPlayer != null) {
			return super.getDuration2()
		}
		return if (nativeLoaded) LKMPlayer.getCurrentPositionSeconds() else 0
	}

	/**
	 * Returns milliseconds. A negative native value is treated as 0.
	 */
	override fun getBufferedPosition(): Long {
			if (session != null) {
				return session!!.positionUs / 1000
			}
			if (exoPlayer != null) {
				return super.getBufferedPosition()
			}
			if (nativeLoaded) {
				val pos: Long = LKMPlayer.getCurrentPosition()
				if (pos >= 0) {
					return pos
				}
			}
			return 0L
		}

	override fun startPlayback() {
		val mgr = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
		// Without platform values this uses 240 frames at 48000 Hz, giving 240 * 1000 / 48000 =
		// 5.0 ms per burst.
		val framesPerBurst: Int =
			mgr.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER)?.toIntOrNull()
				?: 240
		val sampleRate = mgr.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)?.toIntOrNull()
			?: 48_000
		val bufferMs = framesPerBurst * 1000f / sampleRate
		Log.d(logTag, "initPlayer: framesPerBurst:${framesPerBurst}  sampleRate:${sampleRate} burstMs:${bufferMs}")
		val data = Triple(
			framesPerBurst, sampleRate, bufferMs
		)
		// Marked active before the native init task (kind 23) is posted, so release2 will post its
		// release.
		active = true
		PLoader.post(TaskRunnable(data, this, 23))

	}

	override fun openUrl(url: String) {
		// Any previous PCM session and ExoPlayer are torn down before the new source is routed.
		requestId++
		nativeLoaded = false
		val uri: Uri = Uri.parse(url)
		val path = uri.path ?: ""
		val hls: Boolean = path.endsWith(".m3u8", true)
		session?.stop()
		session = null
		if (exoPlayer != null) {
			super.release2()
		}
		pendingUrl = null
		if (hls && !blockedHosts.contains(getDomain(uri))) {
			pendingUrl = url
			pendingHls = true
			autoPlay = true
			refresh()
			LKMPlayer.PlayM3U8J(url, requestId)
			val currentRequest = requestId
			// The check task captures the request id current at posting.
			PLoader.post(PlaybackCheckTask(this, currentRequest, 0))
			ready = true
			buffering = false
			return
		}
		var payloadType: ContainerFormat? = null
		// Only file paths whose name contains "_vk_" are sniffed. A read error leaves the format
		// unknown.
		if (url.contains("/", false)) {
			val name: String = File(url).getName()
			if (!name.contains("_vk_", false)) {
				payloadType = null
			} else {
				try {
					// MPEG-TS: sync byte 0x47 repeated every 188 bytes; ADTS: 12-bit sync word 0xFFF
					val statType = BufferedInputStream(FileInputStream(File(url)), 8192).use { stream ->
						val byte0 = stream.read()
						if (byte0 == 71) {
							// Confirms TS by finding a second sync byte exactly 188 bytes after
							// the first.
							if (stream.skip(187L) == 187L && stream.read() == 71) {
								ContainerFormat.TS
							} else {
								null
							}
						} else if (byte0 == 255 && (stream.read() and 246) == 240) {
							ContainerFormat.ADTS
						} else {
							null
						}
					}
					payloadType = statType
				} catch (ignored: IOException) {
					payloadType = null
				}
			}
		}
		// Everything that is not HLS, not sniffed TS and not .aac or .m4a goes to the native MP3
		// loader. For example, ".mp3" goes native while ".m4a" goes to prepareSource.
		if (!hls && payloadType != ContainerFormat.TS
			&& (!path.endsWith(".aac", true))
			&& (!path.endsWith(".m4a", true))) {
			if (payloadType == ContainerFormat.ADTS) {
				pendingUrl = url
				pendingHls = false
			}
			autoPlay = true
			refresh()
			LKMPlayer.PlayMp3TH(url, requestId)
			val currentRequest2 = requestId
			PLoader.post(PlaybackCheckTask(this, currentRequest2, 0))
			ready = true
			buffering = false
			return
		}
		// Reached for HLS on a blocked domain, sniffed TS, and .aac or .m4a paths, which all play
		// through a PCM session.
		prepareSource(url, hls)
	}

}
