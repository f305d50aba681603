/*
 * Builds and rebuilds the media playback notification for MediaPlaybackService. createTrack turns
 * an AudioTrack2 into a Track holding the notification's title, text, duration and artwork.
 * buildNotification fills an f.c_2 holder with that Track, four transport actions and a media
 * style carrying the session token. buildCompatibleNotification then copies the holder into a
 * platform Notification.Builder, branching on API level at each step. The pending intents are
 * built once at construction and reused for every notification, while lastUpdateTime and isStarted
 * are volatile so they can be read across threads, including the single-thread executor.
 */
package app.playback

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.text.TextUtils
import androidx.core.graphics.drawable.IconCompat
import app.album.AudioTrack2
import app.modules.NamedThreadFactory
import sylario.lkmp.Main
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Holds the service, its NotificationManager and the pending intents, so every call to
 * buildNotification reuses them instead of creating new ones.
 */
class MediaNotifier(service: MediaPlaybackService) {
    @JvmField
    val service: MediaPlaybackService = service
    @JvmField val notificationManager: NotificationManager
    @JvmField
    val channelId = "LKMP_chanel"
    @JvmField
    val lock = Any()
    @Volatile
    @JvmField
    var lastUpdateTime: Long = 0
    @JvmField
    val defaultArtwork = lazy { android.graphics.BitmapFactory.decodeResource(android.content.res.Resources.getSystem(), android.R.drawable.ic_media_play) }
    val contentIntent: PendingIntent
    @JvmField
    val actionIntents: Map<String, PendingIntent> = listOf(
        "sylario.vkmp2.ACTION_PREVIOUS", "sylario.vkmp2.ACTION_PLAY", "sylario.vkmp2.ACTION_PAUSE",
        "sylario.vkmp2.ACTION_NEXT", "sylario.vkmp2.ACTION_EXIT"
    ).associateWith { action ->
        PendingIntent.getService(service, 0, Intent(service, service::class.java).setAction(action), PendingIntent.FLAG_IMMUTABLE)
    }

    @Volatile
    @JvmField
    var isStarted: Boolean = false

    /** isStarted under the name the service uses: set when the service is destroyed, it stops updates. */
    var destroyed: Boolean
        get() = isStarted
        set(value) {
            isStarted = value
        }

    /** lastUpdateTime under the name the service uses: the update generation. */
    var sleepCount: Long
        get() = lastUpdateTime
        set(value) {
            lastUpdateTime = value
        }

    /** createTrack and buildNotification under the names the service uses. */
    fun createContent(audioTrack: AudioTrack2, artwork: Bitmap?): Track = createTrack(audioTrack, artwork)

    fun createNotification(track: Track, isPlaying: Boolean, token: MediaSessionCompat.Token?): Notification =
        buildNotification(track, isPlaying, token)

    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory(1))
    @JvmField
    var currentTrack: Track? = null

    init {
        this.notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Tapping the notification body opens the Main activity; the flag makes the intent
        // immutable, so receivers cannot change its contents.
        this.contentIntent = PendingIntent.getActivity(
            service, 0,
            Intent(service, Main::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )
    }


/**
 * Chooses the notification text by whether the track has a local id, and always returns a Track
 * with a non-null bitmap.
 */
fun createTrack(audioTrack: AudioTrack2, artwork: Bitmap?): Track {
    val artistName = audioTrack.artistName
    val titleText = audioTrack.titleText
    // Local-id tracks get no duration. Other tracks convert seconds to milliseconds in Long
    // arithmetic, so 215 seconds becomes 215000.
    val durationMs = if (audioTrack.hasLocalId()) null else audioTrack.durationSeconds * 1000L

    // For local-id tracks the title line is the track title; for others it is the artist, and the
    // track title moves to the text line below.
    val contentTitle = if (audioTrack.hasLocalId()) {
        audioTrack.title
    } else {
        audioTrack.artist
    }

    val contentText = if (audioTrack.hasLocalId()) {
        // When metadata is present the text reads "artist — title" from it. Otherwise the subtitle
        // is used, and a blank subtitle falls back to the fixed string.
        val metadata = audioTrack.metadata
        if (metadata != null) {
            "${metadata.artist} — ${metadata.title}"
        } else {
            val subtitle = audioTrack.subtitle
            if (subtitle.isBlank()) "Прямой эфир" else subtitle
        }
    } else {
        audioTrack.title
    }

    val bitmap = artwork ?: defaultArtwork.value
    
    return Track(artistName, titleText, durationMs, contentTitle, contentText, bitmap)
}

fun buildNotification(track: Track, isPlaying: Boolean, token: MediaSessionCompat.Token?): Notification {
    val service = this.service
    // The playing state picks the icon for the middle action: a pause icon while playing and a
    // play icon while paused.
    val icon = if (isPlaying) service.notify_ic_pause else service.notify_ic_play

    val compat = f.c_2()
    compat.b = ArrayList()
    compat.c = ArrayList()
    compat.d = ArrayList()
    compat.i = true
    compat.m = 0
    val notification = Notification()
    compat.p = notification
    compat.a = service
    compat.n = channelId
    notification.`when` = System.currentTimeMillis()
    notification.audioStreamType = Notification.STREAM_DEFAULT
    compat.r = ArrayList()
    compat.o = true
    
    // Title and text are cut to their first 5120 characters, so a 6000-character title keeps
    // characters 0 to 5119. Null stays null.
    compat.e = track.notificationTitle?.let { if (it.length > 5120) it.subSequence(0, 5120) else it }
        compat.f = track.notificationText?.let { if (it.length > 5120) it.subSequence(0, 5120) else it }
        
        var bitmap = track.artwork
        if (bitmap != null) {
            // Below API 27 the artwork is shrunk to fit the resource limits while keeping its
            // aspect ratio. For example, with limits of 256 by 256 and a 512×300 bitmap, scale =
            // min(256/512, 256/300) = 0.5, which gives ceil(256)×ceil(150) = 256×150. max(1, …)
            // keeps a zero-sized side from causing division by zero.
            if (Build.VERSION.SDK_INT < 27) {
                val r = service.resources
                // maximum large icon width and height
                val width = r.getDimensionPixelSize(2130903046)
                val height = r.getDimensionPixelSize(2130903045)
                if (bitmap.width > width || bitmap.height > height) {
                    val scale = kotlin.math.min(width.toDouble() / kotlin.math.max(1, bitmap.width), height.toDouble() / kotlin.math.max(1, bitmap.height))
                    bitmap = Bitmap.createScaledBitmap(bitmap, kotlin.math.ceil(bitmap.width * scale).toInt(), kotlin.math.ceil(bitmap.height * scale).toInt(), true)
                }
            }
            val largeIcon = IconCompat.createWithBitmap(bitmap)
            compat.h = largeIcon
        } else {
            compat.h = null
        }
        
        compat.g = contentIntent
        // Only-alert-once keeps repeated updates of the same notification from sounding or
        // vibrating again.
        notification.flags = notification.flags or Notification.FLAG_ONLY_ALERT_ONCE
        compat.i = false
        compat.k = "transport"
        compat.m = Notification.VISIBILITY_PUBLIC

        // The order of actions matters. Previous is index 0, play or pause is 1, next is 2 and
        // close is 3; the style indices below refer to these positions.
        compat.b.add(createAction(service.notify_ic_previous, "Предыдущий", "sylario.vkmp2.ACTION_PREVIOUS"))
        compat.b.add(createAction(icon, if (isPlaying) "Пауза" else "Играть", if (isPlaying) "sylario.vkmp2.ACTION_PAUSE" else "sylario.vkmp2.ACTION_PLAY"))
        compat.b.add(createAction(service.notify_ic_next, "Следующий", "sylario.vkmp2.ACTION_NEXT"))
        compat.b.add(createAction(service.notify_ic_close, "Закрыть", "sylario.vkmp2.ACTION_EXIT"))

        val style = D.C_2()
        style.h = token
        // The indices 0, 1 and 2 match previous, play/pause and next as added above, so the close
        // action at index 3 is not among them.
        style.g = intArrayOf(0, 1, 2)
        compat.a(style)

        // From API 23 the small icon is carried as an Icon built from the same play/pause icon.
        // Older levels use a platform drawable resource id instead.
        if (Build.VERSION.SDK_INT >= 23) {
            compat.q = icon.toIcon(service)
        } else {
            notification.icon = if (isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
        }
        
        return buildCompatibleNotification(compat)
    }
    
    @SuppressLint("ObsoleteSdkInt", "NewApi")
    private fun buildCompatibleNotification(compat: f.c_2): Notification {
         ArrayList<Any>()
         val extras = Bundle()
         val context = compat.a
         val channel = compat.n
         // On API 26 and above the builder is created through f.e_2.a with the channel; below
         // that, the plain constructor is used, which takes no channel.
         val builder = if (Build.VERSION.SDK_INT >= 26) {
             f.e_2.a(context, channel)
         } else {
             Notification.Builder(compat.a)
         }
         
         val notification = compat.p
         builder.setWhen(notification.`when`)
                .setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView)
                .setTicker(notification.tickerText, null)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags and Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((notification.flags and Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((notification.flags and Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(notification.defaults)
                .setContentTitle(compat.e)
                .setContentText(compat.f)
                .setContentInfo(null)
                .setContentIntent(compat.g)
                .setDeleteIntent(notification.deleteIntent)
                .setFullScreenIntent(null, (notification.flags and Notification.FLAG_HIGH_PRIORITY) != 0)
                .setNumber(0)
                .setProgress(0, 0, false)
        
        // Below API 23 the builder accepts only a Bitmap as the large icon. An IconCompat of type
        // 1 or 5 yields its bitmap, and any other type throws IllegalStateException.
        if (Build.VERSION.SDK_INT < 23) {
           val largeIcon = compat.h
           val largeBitmap: Bitmap?
           if (largeIcon != null) {
               val type = largeIcon.mType
               if (type != -1 || Build.VERSION.SDK_INT < 23) {
                   if (type == 1) {
                       largeBitmap = largeIcon.bitmap
                   } else {
                       if (type != 5) {
                           throw IllegalStateException("called getBitmap() on $largeIcon")
                       }
                       largeBitmap = largeIcon.bitmap
                   }
               } else {
                   largeBitmap = largeIcon.bitmap
               }
           } else {
               largeBitmap = null
           }
           builder.setLargeIcon(largeBitmap)
        } else {
           val largeIcon = compat.h
           f.a_2.c(builder, largeIcon?.toIcon(context))
        }

        builder.setSubText(null)
               .setUsesChronometer(false)
               .setPriority(0)

        // Add actions
        for (action in compat.b) {
             // An action with no icon object but a non-zero resource id gets an IconCompat created
             // from that resource id. The new icon is stored back on the action, so later passes
             // reuse it.
             if (action.b == null) {
                 val iconRes = action.e
                 if (iconRes != 0) {
                     action.b = IconCompat.createWithResource(null, "", iconRes)
                 }
             }
             val actionIcon = action.b
             val actionBuilder = if (Build.VERSION.SDK_INT >= 23) {
                 f.a_2.a(
                     actionIcon?.toIcon(null),
                     action.f_3,
                     action.g
                 )
             } else {
                 Notification.Action.Builder(
                     if (actionIcon != null) actionIcon.resId else 0,
                     action.f_3,
                     action.g
                 )
             }

             val actionExtras = action.a
             // Copies the action's extras into a new Bundle before adding keys, so the action's
             // own bundle is not changed.
             val base = if (actionExtras != null) Bundle(actionExtras) else Bundle()
             val allowGeneratedReplies = action.c
             base.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies)
             
             if (Build.VERSION.SDK_INT >= 24) {
                 f.d_2.b(actionBuilder, allowGeneratedReplies)
             }
             
             // The semantic action is written as 0 into the extras. Builder setters for newer API
             // levels are applied only when the running level allows them.
             base.putInt("android.support.action.semanticAction", 0)
             if (Build.VERSION.SDK_INT >= 28) {
                 f.f_2.i(actionBuilder)
             }
             if (Build.VERSION.SDK_INT >= 29) {
                 f.g_2.e(actionBuilder)
             }
             if (Build.VERSION.SDK_INT >= 31) {
                 f.h_2.a(actionBuilder)
             }
             base.putBoolean("android.support.action.showsUserInterface", action.d)
             actionBuilder.addExtras(base)
             builder.addAction(actionBuilder.build())
        }

        // Merge extras
        val builderExtras = compat.l
        // Extras held by the holder are merged into the local bundle. That bundle is applied to
        // the builder only below API 24.
        if (builderExtras != null) {
            extras.putAll(builderExtras)
        }
        
        // Set properties
        builder.setShowWhen(compat.i)
               .setLocalOnly(false)
               .setGroup(null)
               .setSortKey(null)
               .setGroupSummary(false)
               .setCategory(compat.k)
               .setColor(0)
               .setVisibility(compat.m)
               .setPublicVersion(null)
               .setSound(notification.sound, notification.audioAttributes)
               
        var people: ArrayList<String>? = compat.r
        val persons = compat.c
        
        if (Build.VERSION.SDK_INT < 28) {
            val personUris: ArrayList<String>?
            if (persons == null) {
                personUris = null
            } else {
                personUris = ArrayList(persons.size)
                // person entries cannot be converted here
                val iterator = persons.iterator()
                if (iterator.hasNext()) {
                    iterator.next()
                    throw ClassCastException()
                }
            }
            if (personUris != null) {
                if (people == null) {
                    people = personUris
                } else {
                    val total = personUris.size + people.size
                    val merged = c.f_2<String>()
                    merged.f = d.a_2.a
                    merged.g = d.a_2.b
                    if (total > 0) {
                        c.h_2.a(merged, total)
                    }
                    merged.addAll(personUris)
                    merged.addAll(people)
                    people = ArrayList(merged)
                }
            }
        }
        
        // Each person string left after the pre-28 merge is added to the builder. A null or empty
        // list adds no one.
        if (people != null && !people.isEmpty()) {
            for (p in people) {
                builder.addPerson(p)
            }
        }

        // Invisible actions for car extensions
        val invisibleActions = compat.d
        // Invisible actions are packed under "android.car.EXTENSIONS" as numbered bundles keyed
        // "0", "1" and so on. Each bundle stores the icon resource id, title, intent and extras of
        // one action.
        if (invisibleActions.size > 0) {
             if (compat.l == null) compat.l = Bundle()
             var carExtensions = compat.l.getBundle("android.car.EXTENSIONS")
             if (carExtensions == null) {
                 carExtensions = Bundle()
             }
             // The copy goes into the local extras, which are used only below API 24. The original
             // goes back into compat.l, which the builder receives on API 24 and above.
             val carExtensionsCopy = Bundle(carExtensions)
             val actionsBundle = Bundle()
             var index = 0
             while (index < invisibleActions.size) {
                 val key = index.toString()
                 val action = invisibleActions[index] as f.b_2
                 val actionBundle = Bundle()
                 if (action.b == null) {
                     val iconRes = action.e
                     if (iconRes != 0) {
                         action.b = IconCompat.createWithResource(null, "", iconRes)
                     }
                 }
                 val actionIcon = action.b
                 actionBundle.putInt("icon", if (actionIcon != null) actionIcon.resId else 0)
                 actionBundle.putCharSequence("title", action.f_3)
                 actionBundle.putParcelable("actionIntent", action.g)
                 val actionExtras = action.a
                 val extrasCopy = if (actionExtras != null) Bundle(actionExtras) else Bundle()
                 extrasCopy.putBoolean("android.support.allowGeneratedReplies", action.c)
                 actionBundle.putBundle("extras", extrasCopy)
                 actionBundle.putParcelableArray("remoteInputs", null)
                 actionBundle.putBoolean("showsUserInterface", action.d)
                 actionBundle.putInt("semanticAction", 0)
                 actionsBundle.putBundle(key, actionBundle)
                 index++
             }
             carExtensions.putBundle("invisible_actions", actionsBundle)
             carExtensionsCopy.putBundle("invisible_actions", actionsBundle)
             if (compat.l == null) compat.l = Bundle()
             compat.l.putBundle("android.car.EXTENSIONS", carExtensions)
             extras.putBundle("android.car.EXTENSIONS", carExtensionsCopy)
        }
        
        if (Build.VERSION.SDK_INT >= 23) {
            val smallIcon = compat.q
            if (smallIcon != null) {
                f.a_2.d(builder, smallIcon)
            }
        }
        
        if (Build.VERSION.SDK_INT >= 24) {
             // From API 24 the builder takes its extras from compat.l, so the car-extension bundle
             // written above is included.
             builder.setExtras(compat.l)
             f.d_2.c(builder)
        }

        if (Build.VERSION.SDK_INT >= 26) {
             f.e_2.e(builder)
             f.e_2.g(builder)
             f.e_2.h(builder)
             f.e_2.i(builder)
             f.e_2.f(builder)
             
             // On API 26 and above these are taken from the notification channel, so with a
             // non-empty channel id they are cleared on the builder.
             if (!TextUtils.isEmpty(channel)) {
                 builder.setSound(null)
                        .setDefaults(0)
                        .setLights(0, 0, 0)
                        .setVibrate(null)
             }
        }

        if (Build.VERSION.SDK_INT >= 28) {
            val iterator = persons.iterator()
            if (iterator.hasNext()) {
                iterator.next()
                throw ClassCastException()
            }
        }
        
        if (Build.VERSION.SDK_INT >= 29) {
             f.g_2.c(builder, compat.o)
             f.g_2.d(builder)
        }
        
        val style = compat.j
        if (style != null) {
             // When a style is present it is applied to the builder with its g and h values. On
             // API 34 and above, one more wrapping call is made before the style is applied.
             if (Build.VERSION.SDK_INT >= 34) {
                 t.a_2.d(builder, t.a_2.b(t.b_2.a(t.a_2.a(), null, 0, null, false), style.g as IntArray, style.h as MediaSessionCompat.Token?))
             } else {
                 t.a_2.d(builder, t.a_2.b(t.a_2.a(), style.g as IntArray, style.h as MediaSessionCompat.Token?))
             }
        }
        
        val built: Notification
        // Only below API 24 are the locally merged extras set before build; the newer branches
        // rely on the extras set earlier.
        if (Build.VERSION.SDK_INT >= 26) {
             built = builder.build()
        } else if (Build.VERSION.SDK_INT >= 24) {
             built = builder.build()
        } else {
             builder.setExtras(extras)
             built = builder.build()
        }
        if (style != null) {
             val builtExtras = built.extras
        }
        return built
    }
    
    /**
     * Builds a notification action from an icon, a label and one of the prebuilt intents in
     * actionIntents.
     */
    fun createAction(icon: IconCompat, title: String, action: String): f.b_2 {
        return f.b_2(
            icon,
            title,
            actionIntents.getValue(action)
        )
    }
}
