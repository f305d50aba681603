package android.support.v4.media.session

import B.p0_2
import B.q0_2
import B.r0_2
import B.t0_2
import B.u0_2
import O.A_2
import O.w_2
import android.animation.LayoutTransition
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.BadParcelableException
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import api.VkApiClient
import b0.C_2
import b0.N_2
import b0.y_2
import credentials.SessionInfo
import app.download.DownloadCancelListener as FormatCancelListener
import app.download.DownloadConfirmListener as FormatConfirmListener
import app.download.OptionClickListener as FormatDialogListener
import app.effects.Preset as EffectPreset
import app.image.ImageLoader
import skin.view.attr.ColorAttributeSetter as ColorSetter
import skin.view.attr.DimensionConverter
import skin.view.attr.ElementNode
import skin.view.attr.ViewAttributeSetter as ElementNodeSetter
import skin.view.attr.AttributeSetter as ViewAttributeSetter
import skin.view.attr.AttributeValue
import android.util.ArrayMap
import inflater.ViewRegistry
import j0.L_2
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.IOException
import java.lang.reflect.Constructor
import java.util.Collections
import java.util.regex.Matcher
import kotlin.jvm.internal.Ref
import kotlin.random.Random
import listeners.ChangeListener
import app.album.AudioCollection
import app.album.AudioTrack2
import app.album.Playlist
import app.player.BigPlayerController
import app.audio2.PlaylistFollowCallback
import seek.SeekListener
import selection.SelectionListener
import app.settings.PermissionSwitchListener
import app.settings.SettingsFragment
import skin.ISkin
import app.skin.SkinBinding
import skin.SkinComponent
import skin.SkinInflater
import app.skin.SlideAdapter
import app.skin.VisibilityQueue
import sylario.lkmp.Main
import sylario.lkmp.skinner.BlurLayout
import sylario.lkmp.skinner.Switch
import sylario.lkmp.skinner.c.swipe.SwipeRevealLayout
import sylario.lkmp.space.http.PostParams
import sylario.mp3decoder.Mp3Encoder
import toggles.Callback
import app.ui.ControlCard
import app.ui.EffectsPanel
import app.ui.FriendPlaylistView
import app.welritia.util.LkmpUtils

/*
 * h (SelectionListener) is the pick listener of a preset chooser on an effect card of an earlier
 * panel. Nothing registers q_2 as a SelectionListener, and today's cards (ControlCard) are single
 * sliders without a preset list. The names h reads, on today's panel and card:
 */
/** The panel counts as locked while it writes its own sliders (refreshControls). */
private val EffectsPanel.isLocked: Boolean
    get() = updatingSliders

/** A pick marks the panel for a refresh, as the chain's drag does. */
private var EffectsPanel.isChanged: Boolean
    get() = pendingRefresh
    set(value) {
        // Any write, true or false, goes straight to pendingRefresh; in the shown code only h
        // writes it, and only with true.
        pendingRefresh = value
    }

/** The preset in force: picking one puts its settings into the panel's state. */
private var EffectsPanel.preset: EffectPreset
    get() = EffectPreset(presetKey.orEmpty(), effectState)
    set(value) {
        // Only the preset's settings are kept and its key is not written; the getter rebuilds a
        // preset from presetKey, or an empty key when that is null, together with the current
        // state.
        effectState = value.settings
    }

/** Sends the state to the service without storing it and redraws, as the preset panel does. */
private fun EffectsPanel.applyPreset() {
    applyState(false)
    refreshControls()
}

/** A slider card offers no presets, so none of them is selected. */
private val ControlCard.presets: List<EffectPreset>
    get() = emptyList()
/**
 * Each read builds a fresh AtomicInteger holding -1, so the selection always reads -1 and any pick
 * at position zero or above differs from it in h.
 */
private val ControlCard.selection: java.util.concurrent.atomic.AtomicInteger
    get() = java.util.concurrent.atomic.AtomicInteger(-1)

/**
 * f and g are untyped slots whose contents depend on the constructor and kind that built the
 * instance; every method casts them to the types its own kind stored, so a method meant for
 * another kind fails with a cast error, and after t() every cast to a non-null type fails too.
 */
class q_2(
    @JvmField var f: Any?,
    @JvmField var g: Any?
) : SkinComponent, C_2, ChangeListener, w_2, SlideAdapter, SkinInflater, SelectionListener, SeekListener,
    Callback, L_2, f0.q_2, j0.l_2, app.playlist.Callback {

    // Kind 27 pairs Main with the set of playlist keys that a0 uses to hold back repeated
    // requests; every other kind pairs it with the callback queue that y fills while a format
    // dialog is open.
    constructor(main: Main, kind: Int) : this(null, null) {
        when (kind) {
            27 -> {
                f = main
                g = LinkedHashSet<Pair<Int, Int>>()
            }
            else -> {
                f = main
                g = ArrayList<() -> Unit>()
            }
        }
    }

    // Kind 16 is the 5x5 board, 19 a byte buffer with a data stream writing into it, 25 a single
    // map in f with g left null, and 29 the current thread's Choreographer and Looper; any other
    // kind gets two maps.
    constructor(kind: Int, flag: Boolean) : this(null, null) {
        when (kind) {
            16 -> {
                f = Random.Default
                g = IntArray(25)
                // B reads the random source from f and the board from g, so both must be set
                // before it runs; the board is filled before the constructor returns.
                B()
            }
            19 -> {
                val stream = ByteArrayOutputStream(512)
                f = stream
                g = DataOutputStream(stream)
            }
            25 -> f = HashMap<Any?, Any?>()
            29 -> {
                f = Choreographer.getInstance()
                g = Looper.myLooper()
            }
            else -> {
                f = HashMap<Any?, Any?>()
                g = HashMap<Any?, Any?>()
            }
        }
    }

    // The matcher goes into f; the input string is not kept.
    constructor(matcher: Matcher, input: String) : this(matcher, null)

    // Kind 8 is the skin inflater (a context plus the setter table that P fills on first use), 24
    // a data-source factory over the application context, and 26 the two preference stores; any
    // other kind sets up the media session below.
    constructor(kind: Int, context: Context?) : this(null, null) {
        when (kind) {
            8 -> {
                f = context
                g = HashMap<Any?, Any?>()
            }
            24 -> {
                val factory = N.e_2(1)
                f = context!!.applicationContext
                g = factory
            }
            26 -> {
                // f is the named private preference file read and written by R, V, S, J, L and X;
                // g is the default preferences used by W, Y and getBoolean.
                f = context!!.getSharedPreferences("vkmp_lite", 0)
                g = PreferenceManager.getDefaultSharedPreferences(context)
            }
            else -> {
                // Media-session branch: it finds the package's one media-button receiver, builds
                // the session implementation for the running API level and wires in its callback
                // and button intent.
                g = ArrayList<Any?>()
                if (context == null) {
                    throw IllegalArgumentException("context must not be null")
                }
                if (TextUtils.isEmpty("AudioPlayer")) {
                    throw IllegalArgumentException("tag must not be null or empty")
                }
                val intent = Intent("android.intent.action.MEDIA_BUTTON")
                intent.setPackage(context.packageName)
                // Only receivers in this app's own package are found, because the intent is
                // limited to context.packageName.
                val receivers = context.packageManager.queryBroadcastReceivers(intent, 0)
                var buttonReceiverIntent: PendingIntent? = null
                val name: ComponentName?
                if (receivers.size == 1) {
                    val activityInfo = receivers[0].activityInfo
                    name = ComponentName(activityInfo.packageName, activityInfo.name)
                } else {
                    if (receivers.size > 1) {
                        Log.w(
                            "MediaButtonReceiver",
                            "More than one BroadcastReceiver that handles android.intent.action.MEDIA_BUTTON was found, returning null."
                        )
                    }
                    name = null
                }
                if (name == null) {
                    Log.w(
                        "MediaSessionCompat",
                        "Couldn't find a unique registered media button receiver in the given context."
                    )
                }
                if (name != null) {
                    val buttonIntent = Intent("android.intent.action.MEDIA_BUTTON")
                    buttonIntent.component = name
                    // On API 31 and above an extra flag value is passed for the broadcast
                    // PendingIntent; below that the flags are 0.
                    buttonReceiverIntent = PendingIntent.getBroadcast(
                        context, 0, buttonIntent,
                        if (Build.VERSION.SDK_INT >= 31) 33554432 else 0
                    )
                }
                val sdk = Build.VERSION.SDK_INT
                // The newest matching implementation is picked: 29 and above, then 28, then 22 to
                // 27, then anything older; the casts to l_2 below require each of them to be an
                // l_2.
                if (sdk >= 29) {
                    f = o_2(context)
                } else if (sdk >= 28) {
                    f = n_2(context)
                } else if (sdk >= 22) {
                    f = m_2(context)
                } else {
                    f = l_2(context)
                }
                // Callbacks run on the calling thread's looper when it has one, otherwise on the
                // main looper.
                val handler = Handler(if (Looper.myLooper() != null) Looper.myLooper()!! else Looper.getMainLooper())
                val sessionCallback = h_2()
                (f as l_2).e(sessionCallback, handler)
                (f as l_2).a.setMediaButtonReceiver(buttonReceiverIntent)
                // The session must hold a token once e has run; a null token throws here and stops
                // the construction.
                val token = (f as l_2).c ?: throw IllegalArgumentException("sessionToken must not be null")
                Collections.synchronizedSet(HashSet<Any?>())
                if (sdk >= 29) {
                    g_2(context, token)
                } else {
                    f_2(context, token)
                }
                // h is computed once per process, on the first media-session build: 320 dp in
                // pixels, rounded by adding 0.5 before truncating, e.g. 640 at density 2.0 and 840
                // at density 2.625.
                if (h == 0) {
                    h = (TypedValue.applyDimension(1, 320.0f, context.resources.displayMetrics) + 0.5f).toInt()
                }
            }
        }
    }

    constructor() : this(null, null)

    // Drops both references; any method that casts f or g to a non-null type fails afterwards.
    fun t() {
        f = null
        g = null
    }

    // Maps a child's event onto the combined coordinates: periodId's d is looked for among
    // holder.c, and on a match periodId is rebuilt through its b with the pair (holder.b,
    // periodId.a); the window index is shifted by holder.d, e.g. 2 with holder.d 5 gives 7.
    fun H(windowIndex: Int, periodId: y_2?): android.util.Pair<Int, y_2?>? {
        val holder = f as t0_2
        var childPeriodId: y_2? = null
        if (periodId != null) {
            var index = 0
            while (index < holder.c.size) {
                if ((holder.c[index] as y_2).d == periodId.d) {
                    val uid = holder.b
                    childPeriodId = periodId.b(android.util.Pair.create(uid, periodId.a))
                    break
                }
                index++
            }
            // A period matching nothing in holder.c drops the event by returning null; a null
            // periodId passes through with a null period.
            if (childPeriodId == null) return null
        }
        return android.util.Pair.create(windowIndex + holder.d, childPeriodId)
    }

    override fun a(windowIndex: Int, periodId: y_2?, loadData: b0.t_2) {
        // Like d, m, o, r and v, this forwards only events that H can map, posting a q0_2 tagged 0
        // to g's i; d posts the same with tag 1.
        val pair = H(windowIndex, periodId) ?: return
        (g as u0_2).i.c(q0_2(this, pair, loadData, 0))
    }

    override fun b(timestampAdjuster: k0.v_2, output: G.i_2, idGenerator: O.C_2) {}

    // Reads the program association table and registers a section reader for each program map PID.
    override fun c(data: k0.p_2) {
        // Only a section whose first byte is 0 and whose second byte has its top bit set is
        // parsed; anything else is ignored.
        if (data.r() == 0 && (data.r() and 0x80) != 0) {
            data.C(6)
            // After 6 bytes are skipped, the rest is read as 4-byte entries, e.g. 12 remaining
            // bytes give 3 entries, and a partial trailing entry is lost to the integer division.
            val programCount = data.a() / 4
            var index = 0
            var extractor: A_2
            while (true) {
                // extractor is read before the bound check, so it is set even when there are no
                // entries and the loop exits at once.
                extractor = g as A_2
                if (index >= programCount) {
                    break
                }
                val bits = f as G.u_2
                data.c(bits.b, 0, 4)
                bits.p(0)
                // Each entry is a 16-bit program number, 3 skipped bits and a 13-bit PID.
                val programNumber = bits.i(16)
                bits.s(3)
                // Program 0 has no program map reader, so its 13 bits are skipped.
                if (programNumber == 0) {
                    bits.s(13)
                } else {
                    val pid = bits.i(13)
                    // A PID that already has a reader keeps it and is not counted again; a new PID
                    // gets a reader and raises extractor.l by one.
                    if (extractor.f.get(pid) == null) {
                        extractor.f.put(pid, O.x_2(N.j_2(extractor, pid)))
                        extractor.l++
                    }
                }
                index++
            }
            // Unless extractor.a is 2, the reader at PID 0 is removed once this table has been
            // read.
            if (extractor.a != 2) {
                extractor.f.remove(0)
            }
        }
    }

    override fun d(windowIndex: Int, periodId: y_2?, loadData: b0.t_2) {
        val pair = H(windowIndex, periodId) ?: return
        (g as u0_2).i.c(q0_2(this, pair, loadData, 1))
    }

    @Throws(IOException::class)
    override fun e(uri: Uri, input: j0.o_2): f0.n_2 {
        // f parses the playlist; when g holds a non-empty key list, the result is narrowed through
        // playlist.a(keys), otherwise it is returned as parsed.
        val playlist = (f as L_2).e(uri, input)
        val keys = g as List<*>?
        return if (keys != null && !keys.isEmpty()) playlist.a(keys) as f0.n_2 else playlist
    }

    override fun f(): j0.m_2 {
        // Each call builds a new source: the upstream comes from the factory in g and is wrapped
        // with the application context in f.
        val upstream = (g as N.e_2).f()
        val context = f as Context
        return j0.t_2(context, upstream)
    }

    fun I(): List<*> {
        // Built on the first call, then reused from g.
        if (g == null) {
            g = M0.d_2(0, this)
        }
        return g as M0.d_2
    }

    @Synchronized
    fun K(): Map<*, *> {
        // The first call freezes a copy of f's map, so later changes to f never show in the
        // returned map; the method is synchronized, so two concurrent first calls cannot build two
        // copies.
        if (g == null) {
            g = Collections.unmodifiableMap(HashMap(f as HashMap<*, *>))
        }
        return g as Map<*, *>
    }

    override fun h(position: Int) {
        val panel = f as EffectsPanel
        // Picks are ignored while the panel writes its own sliders, so programmatic updates are
        // not taken for user picks.
        if (!panel.isLocked) {
            val card = g as ControlCard
            if (position != (card.selection.get() as Number).toInt()) {
                // The refresh flag is set first, then the preset's settings go into the state,
                // which is sent without storing and redrawn, and update(false) runs last.
                panel.isChanged = true
                panel.preset = card.presets.get(position) as EffectPreset
                panel.applyPreset()
                panel.update(false)
            }
        }
    }

    override fun i(checked: Boolean) {
        val settings = f as SettingsFragment
        // Turning the switch on requests the audio permission matching the API level
        // (READ_MEDIA_AUDIO from 33, otherwise READ_EXTERNAL_STORAGE) and returns; PERM_AUDIO is
        // not written on this path.
        if (checked) {
            val permission = if (Build.VERSION.SDK_INT >= 33) {
                "android.permission.READ_MEDIA_AUDIO"
            } else {
                "android.permission.READ_EXTERNAL_STORAGE"
            }
            val main = settings.host as Main
            val permissions = arrayOf(permission)
            val listener = PermissionSwitchListener(settings, g as Switch)
            main.permissionManager.requestPermissions(
                permissions,
                "Доступ",
                "Для доступа к mp3 на телефоне нужен доступ к хранилищу.",
                listener
            )
            return
        }
        // Turning the switch off writes false straight into the default preferences; no permission
        // is revoked.
        settings.prefs.W("PERM_AUDIO", false)
    }

    // Gates a download on the AAC format choice: onProceed runs at once when the encoder library
    // is not loaded or the choice is already saved; otherwise the callback is queued in g and the
    // dialog shows only for the first request in the queue.
    fun y(onProceed: () -> Unit) {
        if (!Mp3Encoder.nativeLoaded) {
            onProceed()
            return
        }
        val main = f as Main
        if ((main.getPrefs().g as SharedPreferences).getBoolean("download_format_chosen", false)) {
            onProceed()
            return
        }
        val pending = g as ArrayList<() -> Unit>
        // Queued before the size check, so a call made while the dialog is up waits with the
        // first, e.g. two taps leave size 2 and only one dialog.
        pending.add(onProceed)
        // A dialog is already showing for an earlier request.
        if (pending.size > 1) {
            return
        }
        // Starts false, matching the preselected first item, so confirming without touching the
        // list keeps the original format (the listeners read and write a BooleanRef).
        val choice = E0.k_2()
        AlertDialog.Builder(main)
            .setTitle("Как сохранять AAC?")
            .setSingleChoiceItems(
                arrayOf<CharSequence>("Оставлять исходный формат (быстрее)", "Конвертировать AAC в MP3"),
                0, FormatDialogListener(0, choice)
            )
            .setPositiveButton("Скачать", FormatConfirmListener(this, choice))
            .setNegativeButton("Отмена", FormatDialogListener(1, this))
            .setOnCancelListener(FormatCancelListener(this))
            .show()
    }

    // Inflates a skin layout by id; the skin's prefixed name wins when the parsed layouts hold it,
    // else the plain id is used, e.g. with prefix p the id x is looked up as px first.
    fun N(id: String, group: ViewGroup?, scope: SkinBinding, z2: Boolean = false): View {
        val context = f as Context
        val skin = (context as ISkin).getSkin()
        // The parsed skin XML (file name -> root node); this inflater's own g is its setter table.
        val layouts = skin.skinResources
        val nodes = layouts.g as HashMap<*, *>
        val prefixed = "${skin.layoutPrefix}$id"
        // A layout found under neither name throws a NullPointerException from !!.
        val node = nodes[if ((layouts.g as HashMap<*, *>).containsKey(prefixed)) prefixed else id]!! as ElementNode
        // z2 is inverted on its way to P: true here attaches the view to group, false (the
        // default) does not; either way scope collects the view.
        if (z2) {
            return P(node, group, scope, false)!!
        }
        // A root that is a text node yields null, which throws an Error on this path and a
        // NullPointerException on the z2 path.
        return P(node, group, scope, true) ?: throw Error("failed inflate view node")
    }

    // Builds one view and its subtree from a node: it resolves and caches a constructor by class
    // name, registers the view in scope, applies layout, binding and setter attributes, then
    // recurses into the children, which are always attached to their parent.
    fun P(node: ElementNode, group: ViewGroup?, scope: SkinBinding, z2: Boolean): View? {
        // Text nodes make no view.
        if (node.isTextNode) return null

        val attrs = node.attrs
        val constructors = ViewRegistry.constructors
        var className = node.tag
        val context = f as Context
        // A bare tag such as TextView becomes android.widget.TextView; a name containing a dot is
        // used as written.
        if (!className.contains('.')) className = "android.widget.$className"

        val view: View
        // Classes whose name contains skinner. get a (Context, Map) constructor and receive the
        // node's attributes at construction; all others are built with the context alone.
        if (className.contains("skinner.")) {
            val skinConstructors = ViewRegistry.skinConstructors
            var constructor = skinConstructors[className] as Constructor<*>?
            if (constructor == null) {
                constructor = Class.forName(className).asSubclass(View::class.java)
                    .getConstructor(Context::class.java, Map::class.java)
                constructor.isAccessible = true
                // Constructors are cached per class name in ViewRegistry, which every inflater
                // reaches statically, so each class is looked up by reflection once.
                skinConstructors[className] = constructor
            }
            view = constructor!!.newInstance(context, attrs) as View
        } else {
            var constructor = constructors[className] as Constructor<*>?
            if (constructor == null) {
                constructor = Class.forName(className).asSubclass(View::class.java)
                    .getConstructor(Context::class.java)
                constructor.isAccessible = true
                constructors[className] = constructor
            }
            view = constructor!!.newInstance(context) as View
        }

        // Every inflated view, root or child, goes into scope.rootViews, because P recurses with
        // the same scope.
        scope.rootViews.add(view)
        if (!z2 && group != null) {
            group.addView(view)
        }

        val viewAttrs = node.attrs
        // The setter table is built on the first inflation through this instance and reused
        // afterwards; a key found in it goes to its setter along with the full attribute map.
        if ((g as HashMap<*, *>).isEmpty()) {
            val map = HashMap<String, ViewAttributeSetter>(30)
            g = map
            map["scaleType"] = ElementNodeSetter(9)
            map["orientation"] = ElementNodeSetter(10)
            map["text"] = ElementNodeSetter(11)
            map["textSize"] = ElementNodeSetter(12)
            map["textColor"] = ColorSetter(this, 0)
            map["includeFontPadding"] = ElementNodeSetter(13)
            map["textColorHint"] = ColorSetter(this, 1)
            map["imeOptions"] = ElementNodeSetter(14)
            map["textStyle"] = ElementNodeSetter(15)
            map["textAlignment"] = ElementNodeSetter(0)
            map["ellipsize"] = ElementNodeSetter(1)
            map["singleLine"] = ElementNodeSetter(2)
            map["hint"] = ElementNodeSetter(3)
            map["scrollbars"] = ElementNodeSetter(4)
            map["inputType"] = ElementNodeSetter(5)
            map["visibility"] = ElementNodeSetter(6)
            map["clickable"] = ElementNodeSetter(7)
            map["tag"] = ElementNodeSetter(8)
        }

        // All four choices below are MarginLayoutParams, so the margins gathered in the loop are
        // applied for any parent.
        var layoutParams = view.layoutParams
        if (layoutParams == null) {
            // The parent's own kind of params, so ^LG and ^E below can set gravity and weight and
            // the margins are kept; a view without a known parent gets margin params.
            layoutParams = when (group) {
                is LinearLayout -> LinearLayout.LayoutParams(0, 0)
                is FrameLayout -> FrameLayout.LayoutParams(0, 0)
                is RelativeLayout -> RelativeLayout.LayoutParams(0, 0)
                else -> ViewGroup.MarginLayoutParams(0, 0)
            }
        }

        // Margins and paddings are gathered during the loop and applied once after it; sides not
        // given stay 0.
        var marginStart = 0
        var marginTop = 0
        var marginEnd = 0
        var marginBottom = 0
        var paddingStart = 0
        var paddingEnd = 0
        var paddingTop = 0
        var paddingBottom = 0

        // The loop follows the ArrayMap's own key order, so where keys overlap (^M with ^MS, ^P
        // with ^PS) whichever comes later in that order wins.
        for ((key, attributeValue) in viewAttrs as ArrayMap<String, AttributeValue>) {
            val bindings = scope.nameToViews as HashMap<Any?, Any?>
            when (key) {
                "app:binder" -> {
                    val s = attributeValue.asString()
                    if (bindings.containsKey(s)) {
                        (bindings[s] as VisibilityQueue).addEntry(view, false)
                        continue
                    }
                    val queue = VisibilityQueue()
                    queue.addEntry(view, false)
                    bindings[s] = queue
                    continue
                }
                "app:lstate" -> {
                    val s = attributeValue.asString()
                    if (bindings.containsKey(s)) {
                        (bindings[s] as VisibilityQueue).addEntry(view, false)
                        continue
                    }
                    val queue = VisibilityQueue()
                    queue.addEntry(view, false)
                    bindings[s] = queue
                    continue
                }
                "overScrollMode" -> {
                    if (attributeValue.asString() == "never") {
                        // Other values leave the default.
                        view.overScrollMode = View.OVER_SCROLL_NEVER
                    }
                    continue
                }
                "app:lvisible" -> {
                    // A leading ! marks the entry inverted under the bare name, e.g. !playing
                    // joins the playing queue with inverted true.
                    var s = attributeValue.asString()
                    val inverted: Boolean
                    if (s.startsWith("!")) {
                        s = s.substring(1)
                        inverted = true
                    } else {
                        inverted = false
                    }
                    if (bindings.containsKey(s)) {
                        (bindings[s] as VisibilityQueue).addEntry(view, inverted)
                        continue
                    }
                    val queue = VisibilityQueue()
                    queue.addEntry(view, inverted)
                    bindings[s] = queue
                    continue
                }
            }

            // These boolean keys are parsed with toBoolean, so any text other than true, in any
            // letter case, yields false.
            if (key == "clickable") {
                view.isClickable = attributeValue.asString().toBoolean()
                continue
            }
            if (key == "focusable") {
                view.isFocusable = attributeValue.asString().toBoolean()
                continue
            }
            if (key == "clipToPadding") {
                val viewGroup = view as? ViewGroup
                viewGroup?.clipToPadding = attributeValue.asString().toBoolean()
                continue
            }
            // Any value turns the transition on, with one transition type turned off; the view is
            // cast to ViewGroup.
            if (key == "animateLayoutChanges") {
                val transition = LayoutTransition()
                transition.disableTransitionType(3)
                (view as ViewGroup).layoutTransition = transition
                continue
            }
            if (key == "focusableInTouchMode") {
                view.isFocusableInTouchMode = attributeValue.asString().toBoolean()
                continue
            }
            // A key held by the setter table is handled there and skips the layout keys below.
            if ((g as HashMap<*, *>).containsKey(key)) {
                val setter = (g as HashMap<String, ViewAttributeSetter>)[key]!!
                setter.apply(view, attributeValue.asString(), viewAttrs)
                continue
            }

            // ^W and ^H take ^W for wrap_content (-2), ^M for match_parent (-1), or a dimension
            // that DimensionConverter turns into pixels or a percent of group; the boolean it gets
            // is true for horizontal keys (width, start, end) and false for vertical ones.
            if (key == "^W") {
                when (attributeValue.asString()) {
                    "^W" -> layoutParams.width = -2
                    "^M" -> layoutParams.width = -1
                    else -> layoutParams.width = DimensionConverter.toPixelsOrPercent(
                        attributeValue.asString(), view.resources.displayMetrics, group, true
                    )
                }
            } else if (key == "^H") {
                when (attributeValue.asString()) {
                    "^W" -> layoutParams.height = -2
                    "^M" -> layoutParams.height = -1
                    else -> layoutParams.height = DimensionConverter.toPixelsOrPercent(
                        attributeValue.asString(), view.resources.displayMetrics, group, false
                    )
                }
            } else if (key == "^LG") {
                // Gravity is set only under a LinearLayout or FrameLayout parent and weight only
                // under a LinearLayout; under other parents these keys are ignored.
                if (group is LinearLayout) {
                    (layoutParams as LinearLayout.LayoutParams).gravity = attributeValue.asInt()
                } else if (group is FrameLayout) {
                    (layoutParams as FrameLayout.LayoutParams).gravity = attributeValue.asInt()
                }
            } else if (key == "^E") {
                if (group is LinearLayout) {
                    (layoutParams as LinearLayout.LayoutParams).weight = attributeValue.asString().toFloat()
                }
            } else if (key == "^G") {
                // ^G sets the view's own content gravity, and only for a TextView, LinearLayout or
                // RelativeLayout.
                if (view is TextView) {
                    view.gravity = attributeValue.asInt()
                } else if (view is LinearLayout) {
                    view.gravity = attributeValue.asInt()
                } else if (view is RelativeLayout) {
                    view.gravity = attributeValue.asInt()
                }
            } else if (key == "^M") {
                // ^M and ^P set all four sides at once through plain pixel conversion; single-side
                // margin keys also accept percents, while padding keys never do.
                marginStart = DimensionConverter.toPixels(attributeValue.asString(), view.resources.displayMetrics)
                marginTop = marginStart
                marginEnd = marginTop
                marginBottom = marginEnd
            } else if (key == "^MS") {
                marginStart = DimensionConverter.toPixelsOrPercent(attributeValue.asString(), view.resources.displayMetrics, group, true)
            } else if (key == "^MT") {
                marginTop = DimensionConverter.toPixelsOrPercent(attributeValue.asString(), view.resources.displayMetrics, group, false)
            } else if (key == "^ME") {
                marginEnd = DimensionConverter.toPixelsOrPercent(attributeValue.asString(), view.resources.displayMetrics, group, true)
            } else if (key == "^MB") {
                marginBottom = DimensionConverter.toPixelsOrPercent(attributeValue.asString(), view.resources.displayMetrics, group, false)
            } else if (key == "^P") {
                paddingStart = DimensionConverter.toPixels(attributeValue.asString(), view.resources.displayMetrics)
                paddingEnd = paddingStart
                paddingTop = paddingEnd
                paddingBottom = paddingTop
            } else if (key == "^PS") {
                paddingStart = DimensionConverter.toPixels(attributeValue.asString(), view.resources.displayMetrics)
            } else if (key == "^PT") {
                paddingTop = DimensionConverter.toPixels(attributeValue.asString(), view.resources.displayMetrics)
            } else if (key == "^PE") {
                paddingEnd = DimensionConverter.toPixels(attributeValue.asString(), view.resources.displayMetrics)
            } else if (key == "^PB") {
                paddingBottom = DimensionConverter.toPixels(attributeValue.asString(), view.resources.displayMetrics)
            }

            // This check runs on every pass of the loop; only a #-prefixed background is applied,
            // and any other form leaves the background as it was.
            if (viewAttrs.containsKey("background")) {
                val s = (viewAttrs["background"] as AttributeValue).asString()
                if (s.startsWith("#")) {
                    view.setBackgroundColor(Color.parseColor(s))
                }
            }
        }

        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.setMargins(marginStart, marginTop, marginEnd, marginBottom)
        }
        // Padding is always set, so any side the node does not give gets 0 in place of the view's
        // built-in default.
        view.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
        view.layoutParams = layoutParams

        // Children of a view that is not a ViewGroup are skipped.
        if (!node.children.isEmpty() && view is ViewGroup) {
            val size = node.children.size
            for (index in 0 until size) {
                P(node.children[index] as ElementNode, view, scope, false)
            }
        }

        // SwipeRevealLayout is notified only after its children exist and its params are set.
        if (view is SwipeRevealLayout) {
            view.onInflated()
        }

        return view
    }

    override fun m(windowIndex: Int, periodId: y_2?, loadInfo: b0.o_2, loadData: b0.t_2) {
        val pair = H(windowIndex, periodId) ?: return
        (g as u0_2).i.c(p0_2(this, pair, loadInfo, loadData, 1))
    }

    override fun o(windowIndex: Int, periodId: y_2?, loadInfo: b0.o_2, loadData: b0.t_2) {
        val pair = H(windowIndex, periodId) ?: return
        (g as u0_2).i.c(p0_2(this, pair, loadInfo, loadData, 0))
    }

    override fun r(windowIndex: Int, periodId: y_2?, loadInfo: b0.o_2, loadData: b0.t_2) {
        val pair = H(windowIndex, periodId) ?: return
        (g as u0_2).i.c(p0_2(this, pair, loadInfo, loadData, 2))
    }

    override fun v(
        windowIndex: Int,
        periodId: y_2?,
        loadInfo: b0.o_2,
        loadData: b0.t_2,
        error: IOException,
        wasCanceled: Boolean
    ) {
        val pair = H(windowIndex, periodId) ?: return
        (g as u0_2).i.c(r0_2(this, pair, loadInfo, loadData, error, wasCanceled, 0))
    }

    override fun E(): L_2 {
        return q_2(f0.p_2(), g as List<*>)
    }

    override fun k(multivariantPlaylist: f0.m_2, previousPlaylist: f0.j_2?): L_2 {
        return q_2(f0.p_2(multivariantPlaylist, previousPlaylist), g as List<*>)
    }

    // Only changes not made by the user call update(true); user changes do nothing here.
    override fun p(value: Int, fromUser: Boolean) {
        if (!fromUser) {
            (f as EffectsPanel).update(true)
        }
    }

    override fun bindCoverImage(view: View, position: Int) = j(view, position)

    // Binds a pager page's cover: a radio cover only for the radio track now playing, else a local
    // file or cached local image, else the album cover, else the placeholder; with no playlist the
    // page is left as it is.
    fun j(view: View, position: Int) {
        Log.d("slideView", "bindView: $position")
        val controller = f as BigPlayerController
        val playlist = controller.playerState.playlist.value as AudioCollection?

        if (playlist != null) {
            val track = playlist.tracks.getItem(position) as AudioTrack2
            // The page's first child must be the ImageView.
            val imageView = (view as ViewGroup).getChildAt(0) as ImageView

            var coverUrl: String? = track.radioCoverUrl
            val isRadio = track.isRadio()
            var albumCoverUrl: String? = null
            // A radio track that is not the current one, and any non-radio track, drop
            // radioCoverUrl, e.g. a radio track at position 3 while position 1 plays falls through
            // to the local and album branches.
            if (isRadio) {
                val current = controller.playerState.track.value as AudioTrack2?
                if (current?.trackId != track.trackId) {
                    coverUrl = null
                }
            } else {
                coverUrl = null
            }

            // Null becomes empty, so the single length check below covers both.
            if (coverUrl == null) coverUrl = ""

            val length = coverUrl.length
            val loader = g as ImageLoader
            val main = controller.main

            if (length > 0) {
                val placeholder = main.getPlaceholder()
                // Radio covers are requested at size 600 and cached under radio_song_ plus the
                // radio id plus BIG, a key distinct from the trackId keys used below.
                val url = LkmpUtils.sizedUrl(600, coverUrl)
                val radioInfo = track.radioInfo!!
                loader.load(placeholder, imageView, url, "radio_song_" + radioInfo.id + "BIG", true)
                return
            }
            // Local tracks never reach the album branch: one with its own cover loads from
            // localPath, and one without goes to loadLocal under its cache key.
            if (track.isLocal) {
                if (track.hasLocalCover()) {
                    val placeholder = main.getPlaceholder()
                    val key = "${track.trackId}BIG"
                    loader.load(placeholder, imageView, track.localPath, key, false)
                    return
                }
                loader.loadLocal(main.getPlaceholder(), track.cacheKey() + "BIG", imageView, "")
                return
            }
            val album = track.album
            if (album != null) {
                val albumCover = album.coverUrl!!
                if (albumCover.length > 0) {
                    val placeholder = main.getPlaceholder()
                    val currentAlbum = track.album
                    if (currentAlbum != null) {
                        albumCoverUrl = currentAlbum.coverUrl
                    }
                    loader.load(placeholder, imageView, albumCoverUrl!!, "${track.trackId}BIG", track.isRadio())
                    return
                }
            }
            // No cover available: cancel any pending load and show the placeholder.
            loader.requests.remove(imageView)
            imageView.setImageDrawable(main.getPlaceholder())
        }
    }

    override fun q(bitmap: Bitmap) {
        // Bitmaps that arrive after the view is released are dropped.
        if ((f as FriendPlaylistView).isReleased) return
        val blur = g as BlurLayout
        blur.invalidate()
        blur.setBitmap(bitmap)
    }

    fun w(counters: E.d_2) {
        // Synchronizing on the counters publishes their latest values to the handler thread.
        synchronized(counters) { }
        val handler = f as Handler?
        handler?.post(B.y_2(this, counters, 2))
    }

    // Follows or deletes a playlist: only playlists that pass l go on, the saved state picks
    // audio.followPlaylist or audio.deletePlaylist, and the owner and id to send are resolved
    // below.
    fun a0(p: AudioCollection, updated: () -> Unit) {
        if (!l(p)) return

        val ownKey = Z(p)
        val saved = F(p)
        val copy = A(p)
        val main = f as Main

        // Not saved: follow under the original's identity. Saved: target the user's own cached
        // copy, else p.followed when it belongs to the user and has a positive id, else p when the
        // user owns it; for someone else's playlist an editable p or copy shows a message and
        // sends nothing, otherwise the original's identity is used.
        val target: Pair<Int, Int> = run resolve@{
            if (!saved) return@resolve ownKey

            if (copy != null) {
                val copyOwnerId = copy.ownerId
                val userId = M()
                if (userId != null && copyOwnerId == userId) {
                    return@resolve Pair(copy.ownerId, copy.playlistId)
                }
            }

            val followedOwnerId = p.followed.ownerId
            val userId = M()
            val followed = p.followed
            if (userId != null && followedOwnerId == userId && followed.playlistId > 0) {
                return@resolve Pair(followed.ownerId, p.followed.playlistId)
            }

            val ownerId = p.ownerId
            val currentUserId = M()
            if (currentUserId == null || ownerId != currentUserId) {
                if (p.permissions.canEdit) {
                    main.showMessage("Не удалось определить сохранённую копию плейлиста")
                    return
                }
                if (copy != null) {
                    val permissions = copy.permissions
                    if (permissions != null && permissions.canEdit) {
                        main.showMessage("Не удалось определить сохранённую копию плейлиста")
                        return
                    }
                }
                return@resolve ownKey
            }
            Pair(p.ownerId, p.playlistId)
        }

        // The set holds playlists with a request in flight, so a repeated tap sends nothing.
        if ((g as LinkedHashSet<Pair<Int, Int>>).add(ownKey)) {
            val userId = M()
            val params = PostParams()
            params.set("owner_id", target.first)
            params.set("playlist_id", target.second)

            // A request on the original identity sends the original's access key, or p's own when
            // that one is blank; a request on another id sends the copy's key or an empty one.
            val accessKey: String = if (target == ownKey) {
                val originalKey = p.original.accessKey
                if (originalKey.isBlank()) p.accessKey else originalKey
            } else {
                copy?.accessKey ?: ""
            }
            params.setIs("access_key", accessKey)

            val api = main.getApi()
            val method = if (saved) "audio.deletePlaylist" else "audio.followPlaylist"
            // The callback gets ownKey, the user id and the saved flag along with p and updated.
            val callback = PlaylistFollowCallback(this, ownKey, userId, p, saved, updated)
            (api.client as VkApiClient).call(method, params, callback)
        }
    }

    // Returns the first playlist in the user's cached list with the same identity (Z) as playlist,
    // or null when none matches.
    fun A(playlist: AudioCollection): AudioCollection? {
        val playlists = ((f as Main).dataCaches.playlists as Playlist).content.playlists
        val size = playlists.size
        var index = 0
        while (index < size) {
            val item = playlists[index] as AudioCollection
            index++
            if (Z(item) == Z(playlist)) {
                return item
            }
        }
        return null
    }

    // Saved means p.isFollowed, or, for a playlist the user does not own (or with no user id), a
    // match in the cached list; an unfollowed playlist owned by the user is never saved.
    fun F(p: AudioCollection): Boolean {
        if (!p.isFollowed) {
            val ownerId = Z(p).first
            val userId = M()
            if (userId != null && ownerId == userId || A(p) == null) {
                return false
            }
        }
        return true
    }

    // Follow and delete are offered only for a playlist passing U whose original owner is not the
    // user and that can be followed or is already saved; with no user id the owner test passes.
    fun l(p: AudioCollection): Boolean {
        if (U(p)) {
            val ownerId = Z(p).first
            val userId = M()
            if ((userId == null || ownerId != userId) && (p.permissions.canFollow || F(p))) {
                return true
            }
        }
        return false
    }

    // Gives the position of the input Q made last, or -1 before Q has run.
    fun G(): Long {
        val input = g as G.f_2?
        if (input != null) {
            return input.d
        }
        return -1L
    }

    fun L(key: String): String {
        // A missing key reads as an empty string.
        return (f as SharedPreferences).getString(key, "").toString()
    }

    /** L under the names the effects pages read it (EffectsPanel, EffectPresetsPage, StemMixPanel). */
    fun getString(key: String): String = L(key)

    fun getStringPref(key: String): String = L(key)

    // Null when the account's id is not a number, such as an empty id.
    fun M(): Int? {
        val client = (f as Main).getApi().client as VkApiClient
        return client.account.userId.toIntOrNull()
    }

    // Adjacency on the 5x5 board: both indexes in range and exactly one step apart by row plus
    // column, e.g. 7 and 12 (same column, next row) pass, while 4 and 5 fail because they sit at
    // opposite ends of two rows.
    fun g(first: Int, second: Int): Boolean {
        if (first >= 0) {
            val cells = this.g as IntArray
            if (first < cells.size && second >= 0 && second < cells.size) {
                val rowDistance = Math.abs(first / 5 - second / 5)
                if (Math.abs(first % 5 - second % 5) + rowDistance == 1) {
                    return true
                }
            }
        }
        return false
    }

    // Flags every cell that belongs to a run of three in a row or column; a run is tested only
    // from cells where three fit (column or row at most 2), and a run of four is flagged from both
    // of its starting cells.
    fun C(): BooleanArray {
        val cells = g as IntArray
        val matches = BooleanArray(cells.size)
        for (index in cells.indices) {
            if (index % 5 <= 2) {
                D(this, matches, index, 1)
            }
            if (index / 5 <= 2) {
                D(this, matches, index, 5)
            }
        }
        return matches
    }

    // A move exists when swapping some cell with its right or lower neighbour makes a run; s
    // rejects pairs that wrap or leave the board, e.g. 4 and 5, or 22 and 27.
    fun n(): Boolean {
        val cells = g as IntArray
        return cells.indices.any { index -> s(this, index, index + 1) || s(this, index, index + 5) }
    }

    // Fills the 5x5 board without ready-made lines of three, retrying until at least one move exists.
    fun B() {
        do {
            val cells = g as IntArray
            for (index in cells.indices) {
                val column = index % 5
                var verticalBlocked = -1
                val horizontalBlocked: Int
                // Columns 0 and 1 have no two cells to their left; elsewhere two equal left
                // neighbours bar that colour, e.g. 2 and 2 bar colour 2.
                if (column < 2 || cells[index - 1] != cells[index - 2]) {
                    horizontalBlocked = -1
                } else {
                    horizontalBlocked = cells[index - 1]
                }
                // From row 2 on, two equal cells above bar their colour as well.
                if (index >= 10) {
                    val above = cells[index - 5]
                    if (above == cells[index - 10]) {
                        verticalBlocked = above
                    }
                }
                var color: Int
                do {
                    // Colours run from 0 to 3 and at most two are barred, so at least two stay
                    // open for the draw.
                    color = (f as Random).nextInt(4)
                } while (color == horizontalBlocked || color == verticalBlocked)
                cells[index] = color
            }
        } while (!n())
    }

    // Chooses and keeps an extractor: once f holds one, later calls reuse it; the first call tries
    // candidates for the Content-Type first, then for the uri's type, then the fixed list minus
    // those two.
    @Throws(J.d_2::class)
    fun Q(
        dataReader: j0.m_2,
        uri: Uri,
        responseHeaders: Map<String, List<String>>,
        position: Long,
        length: Long,
        output: N_2
    ) {
        val input = G.f_2(dataReader, position, length)
        // g is replaced on every call, even when an extractor is already chosen, so G reports the
        // newest input.
        g = input
        if ((f as G.h_2?) != null) return

        val extractorList = ArrayList<G.h_2>(13)
        val contentTypes = responseHeaders["Content-Type"]
        // Only the first Content-Type header counts; a missing or empty header gives the type
        // lookup null.
        val mimeType = k0.a_2.r(if (contentTypes != null && !contentTypes.isEmpty()) contentTypes[0] else null)
        val uriType = k0.a_2.s(uri)
        z1.a_2.a(mimeType, extractorList)
        if (uriType != mimeType) {
            z1.a_2.a(uriType, extractorList)
        }
        val order = z1.a_2.b
        // All 12 entries of z1.a_2.b are visited, skipping the two types already added, so no type
        // is added twice.
        for (index in 0 until 12) {
            val type = order[index]
            if (type != mimeType && type != uriType) {
                z1.a_2.a(type, extractorList)
            }
        }

        val extractors = extractorList.toTypedArray()
        // A single candidate is used without sniffing; with several, each is sniffed in turn and
        // the first whose j accepts the input wins.
        if (extractors.size != 1) {
            for (extractor in extractors) {
                try {
                    if (extractor.j(input)) {
                        f = extractor
                        break
                    }
                } catch (e: EOFException) {
                    // The stream ended while sniffing; the next extractor is tried.
                } finally {
                    // After every attempt, whether it succeeded, failed or hit EOF, k0.a_2.g is
                    // called with whether an extractor is chosen or the input still sits at
                    // position, and input.f is set to 0 before the next attempt.
                    k0.a_2.g((f as G.h_2?) != null || input.d == position)
                    input.f = 0
                }
            }
            // If no candidate accepts, the error names every candidate by simple class name,
            // joined by a comma and a space.
            if ((f as G.h_2?) == null) {
                val builder = StringBuilder("None of the available extractors (")
                val names = StringBuilder()
                for (index in extractors.indices) {
                    names.append(extractors[index].javaClass.simpleName)
                    if (index < extractors.size - 1) {
                        names.append(", ")
                    }
                }
                val message = builder.append(names.toString()).append(") could read the stream.").toString()
                throw J.d_2(message, null, false, 1)
            }
        } else {
            f = extractors[0]
        }
        (f as G.h_2).g(output)
    }

    // Fills credentials from f: a into login, b into token, c into secret and ex into expires;
    // returns true only when token and secret are both non-empty.
    fun R(credentials: SessionInfo): Boolean {
        val prefs = f as SharedPreferences
        val expires = prefs.getString("ex", "").toString()
        val login = prefs.getString("a", "").toString()
        val token = prefs.getString("b", "").toString()
        val secret = prefs.getString("c", "").toString()
        credentials.token = token
        credentials.expires = expires
        credentials.secret = secret
        credentials.login = login
        return credentials.token.length > 0 && credentials.secret.length > 0
    }

    // Writes to g, the default preferences, asynchronously through apply.
    fun W(key: String, value: Boolean) {
        val edit = (g as SharedPreferences).edit()
        edit.putBoolean(key, value)
        edit.apply()
    }

    /** W and a read of the same default preferences, under the names the download code uses (kind 26). */
    fun putBoolean(key: String, value: Boolean) = W(key, value)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = (g as SharedPreferences).getBoolean(key, defaultValue)

    // X writes strings to f; Y below writes them to g.
    fun X(key: String, value: String) {
        val edit = (f as SharedPreferences).edit()
        edit.putString(key, value)
        edit.apply()
    }

    fun Y(key: String, value: String) {
        val edit = (g as SharedPreferences).edit()
        edit.putString(key, value)
        edit.apply()
    }

    // On logout, the credential and user keys are removed from f in one apply, then user_send_data
    // is set to false in the default preferences.
    fun S() {
        val edit = (f as SharedPreferences).edit()
        edit.remove("a")
        edit.remove("b")
        edit.remove("c")
        edit.remove("ua")
        edit.remove("ub")
        edit.remove("uc")
        edit.remove("ud")
        edit.remove("ue")
        edit.remove("uf")
        edit.remove("ur")
        // The user id as AuthFlow writes it now, and the account level/importance of the
        // backend's reply, so nothing of the old account survives the logout.
        edit.remove("ur64")
        edit.remove("usa")
        edit.remove("usb")
        edit.remove("ux")
        edit.remove("uy")
        edit.remove("session_uid")
        edit.apply()
        W("user_send_data", false)
    }

    // Stores expires, token and secret; the login under a is left as it was, although R reads it.
    fun V(credentials: SessionInfo) {
        val edit = (f as SharedPreferences).edit()
        edit.putString("ex", credentials.expires)
        edit.putString("b", credentials.token)
        edit.putString("c", credentials.secret)
        edit.apply()
    }

    // Returns the stored session uid only when the saved config version equals the current one; a
    // first run records the version and returns empty, and any other version clears session_uid,
    // records the current version and returns empty, so a uid stored under an older version is
    // lost.
    fun J(): String {
        val prefs = f as SharedPreferences
        val version = prefs.getString("config_version", "").toString()
        val sessionUid = prefs.getString("session_uid", "").toString()
        val edit = prefs.edit()
        if (version.length == 0) {
            edit.putString("config_version", "38_2.0.5a")
            edit.apply()
            return ""
        }
        if (version == "38_2.0.5a") {
            if (sessionUid.length > 0) {
                return sessionUid
            }
            return ""
        }
        if (version != "38_2.0.5a") {
            edit.putString("session_uid", "")
            edit.putString("config_version", "38_2.0.5a")
            edit.apply()
        }
        return ""
    }

    companion object {
        /**
         * Shared by all instances; it stays 0 until the first media-session construction sets it.
         */
        @JvmField
        var h: Int = 0

        /**
         * Static form of N as callers use it: inflater is the layout inflater (SkinManager.fileCache,
         * built as q_2(8, context)); bit 8 of mask leaves z2 at its default, false.
         */
        @JvmStatic
        @JvmOverloads
        fun O(inflater: q_2, id: String, group: ViewGroup?, scope: SkinBinding, z2: Boolean = false, mask: Int = 0): View =
            inflater.N(id, group, scope, if (mask and 8 != 0) false else z2)

        /**
         * Marks start, start+step and start+2*step when all three hold the same value; step 1
         * tests a row and step 5 a column, and C only passes starts for which start+2*step stays
         * on the board.
         */
        @JvmStatic
        fun D(board: q_2, matches: BooleanArray, start: Int, step: Int) {
            val cells = board.g as IntArray
            val value = cells[start]
            val second = start + step
            if (value == cells[second]) {
                val third = step * 2 + start
                if (value == cells[third]) {
                    matches[start] = true
                    matches[second] = true
                    matches[third] = true
                }
            }
        }

        @JvmStatic
        fun T(view: View, text: String): Int {
            if (text.startsWith("@color/")) {
                val resources = view.resources
                val name = text.substring(7)
                return resources.getColor(resources.getIdentifier(name, "color", view.context.packageName))
            }
            val color = if (text.length == 4 && text.startsWith("#")) {
                "#" + text[1] + text[1] + text[2] + text[2] + text[3] + text[3]
            } else text
            return Color.parseColor(color)
        }

        /**
         * A playlist passes only with no blocked tracks, a non-zero owner, a positive id, a type
         * that neither starts with MAIN nor equals Liked, and a source other than offline.
         */
        @JvmStatic
        fun U(playlist: AudioCollection): Boolean {
            return playlist.blockedCount == 0 && playlist.ownerId != 0 && playlist.playlistId > 0 &&
                !playlist.type.startsWith("MAIN") &&
                playlist.type != "Liked" &&
                playlist.source != "offline"
        }

        /**
         * Gives a playlist's identity: the original's owner and id when the original has a
         * non-zero owner and a positive id, else the playlist's own.
         */
        @JvmStatic
        fun Z(playlist: AudioCollection): Pair<Int, Int> {
            val original = playlist.original
            val originalOwnerId = original.ownerId
            if (originalOwnerId != 0 && original.playlistId > 0) {
                return Pair(originalOwnerId, playlist.original.playlistId)
            }
            return Pair(playlist.ownerId, playlist.playlistId)
        }

        /**
         * Returns the bundle ready for use, or null when it is null or cannot be unparcelled.
         */
        @JvmStatic
        fun b0(bundle: Bundle?): Bundle? {
            if (bundle == null) return null
            // The class loader is set first, so unparcelling can find this app's classes.
            z(bundle)
            try {
                // Forces unparcelling so a broken parcel is caught here.
                bundle.isEmpty()
                return bundle
            } catch (e: BadParcelableException) {
                Log.e("MediaSessionCompat", "Could not unparcel the data.")
                return null
            }
        }

        /**
         * Tests a swap without keeping it: the two cells are swapped, C runs, and they are swapped
         * back before returning; B leaves no runs, so on a freshly filled board any run found
         * comes from the swap.
         */
        @JvmStatic
        fun s(board: q_2, first: Int, second: Int): Boolean {
            if (!board.g(first, second)) {
                return false
            }
            var found = false
            val cells = board.g as IntArray
            val swapped = cells[first]
            cells[first] = cells[second]
            cells[second] = swapped
            val matches = board.C()
            for (match in matches) {
                if (match) {
                    found = true
                    break
                }
            }
            val restored = cells[first]
            cells[first] = cells[second]
            cells[second] = restored
            return found
        }

        /**
         * True only for a playlist that passes U, is editable, and is not a copy, meaning its
         * identity equals its own owner and id.
         */
        @JvmStatic
        fun u(p: AudioCollection): Boolean {
            if (U(p) && p.permissions.canEdit) {
                if (Z(p) == Pair(p.ownerId, p.playlistId)) {
                    return true
                }
            }
            return false
        }

        /**
         * True for any playlist with blocked tracks, whatever U says, or for one that passes U and
         * is editable.
         */
        @JvmStatic
        fun x(p: AudioCollection): Boolean {
            return p.blockedCount > 0 || U(p) && p.permissions.canEdit
        }

        @JvmStatic
        fun z(bundle: Bundle?) {
            bundle?.setClassLoader(q_2::class.java.classLoader)
        }
    }
}
