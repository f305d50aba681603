/*
 * Builds the settings screen as a slide window. bindContentView reads each switch's and field's
 * state from the preferences store in prefs and attaches a listener that writes changes back and
 * sets the changed or restartNeeded flags. When the slide is removed, onSlideRemoved saves global
 * settings and restarts the activity according to those flags. Listeners are told apart by a kind
 * number, so each switch must be paired with the kind that writes its own key.
 */
package app.settings

import android.content.SharedPreferences
import android.support.v4.media.session.q_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.auth2.RestartAfterLogoutAction
import app.player.SlideWindow
import app.skin.BackgroundSurfaceView
import app.skin.SkinManager
import sylario.lkmp.Main
import sylario.lkmp.R
import sylario.lkmp.VKMPLite
import sylario.lkmp.skinner.ISkin
import sylario.lkmp.skinner.Switch
import sylario.mp3decoder.Mp3Encoder

class SettingsFragment : SlideWindow {
    @JvmField
    val root: ViewGroup
    val container2: RestartAfterLogoutAction

    /**
     * Set by listeners when a setting needs the activity recreated. On close it triggers a
     * task-removing relaunch, unless restartNeeded is also set.
     */
    @JvmField
    var changed: Boolean = false
    /**
     * Set when a change also needs the music service stopped, and takes precedence over changed on
     * close.
     */
    @JvmField
    var restartNeeded: Boolean = false

    /**
     * Store shared with the listeners; its g field is read as the SharedPreferences backing it.
     */
    @JvmField
    val prefs: q_2

    /** The activity it is shown in, under the name the storage permission switch reads. */
    val host: Any?
        get() = ctx

    constructor(root: ViewGroup, container: RestartAfterLogoutAction) : super(16, root, true) {
        this.root = root
        container2 = container
        this.backgroundColor =
            SkinManager.getColor("main_background", ((ctx as ISkin) as Main).skin.currentStyle!!)
        val collapsedSlides: MutableList<SlideWindow?> =
            ArrayList<SlideWindow?>()
        // prefs is the application's storage, the same object the stream_visual switch and its
        // listener reach through the application context.
        prefs = (ctx.applicationContext as VKMPLite).storageUtil
    }

    override fun bindContentView(view: View) {
        val state = prefs.g as SharedPreferences
        val welcome =
            view.findViewById<Switch>(R.id.welcome_screen_toggle)!!
        welcome.setChecked(
            state.getBoolean(
                "logo_splash_every_launch",
                false
            )
        )
        welcome.setEventListener(SettingSwitchListener(this, 0))

        val encodeMp3 =
            view.findViewById<Switch>(R.id.encode_to_mp3)!!
        // Without the native encoder the switch is disabled, its row is drawn at half opacity, and
        // it shows unchecked even if the pref is true. The subtitle is also replaced with a
        // notice.
        val mp3Supported = Mp3Encoder.nativeLoaded
        encodeMp3.setEnabled(mp3Supported)
        val mp3Container =
            encodeMp3.getParent() as View
        mp3Container.setAlpha(if (mp3Supported) 1.0f else 0.5f)
        val mp3Enabled = mp3Supported && state.getBoolean(
            "download_convert_aac_mp3",
            false
        )
        encodeMp3.setChecked(mp3Enabled)
        if (!mp3Supported) {
            val warning =
                view.findViewById<TextView>(R.id.encode_subtitle)!!
            warning.setText("На этом устройстве файлы сохраняются в исходном формате.")
        }
        encodeMp3.setContentDescription("Конвертировать AAC в MP3 при скачивании")
        encodeMp3.setEventListener(SettingSwitchListener(this, 1))

        val opts =
            view.findViewById<View>(R.id.openLinks)!!
        // Two action rows share ActionClickListener and are told apart by kinds 0 and 1.
        opts.setOnClickListener(ActionClickListener(this, 0))
        val search =
            view.findViewById<View>(R.id.searchSources)!!
        search.setOnClickListener(ActionClickListener(this, 1))

        val rounded = view.findViewById<Switch>(R.id.roundedCorners)!!
        rounded.setChecked(state.getBoolean("image_radius", true))
        rounded.setEventListener(PrefSwitchListener(this, 1))

        val borders = view.findViewById<Switch>(R.id.trackBorders)!!
        borders.setChecked(state.getBoolean("border", true))
        borders.setEventListener(PrefSwitchListener(this, 2))

        // These three switches default to on and are wired through bindSwitch.
        bindSwitch(view, this, R.id.track_blur_switch, "blur_player", "Подложка обложки")
        bindSwitch(view, this, R.id.trackpage_blur_toggle, "interface_blur", "Размытие панелей")
        bindSwitch(
            view,
            this,
            R.id.trackpage_blur_toggle2,
            "track_background_color",
            "Фон по цвету трека"
        )

        val wave =
            view.findViewById<Switch>(R.id.trackpage_blur_toggle3)!!
        wave.setContentDescription("Волна в стриме")
        val vis =
            BackgroundSurfaceView.attachedViews
        val vkg = ctx.applicationContext as VKMPLite
        // Defaults to on, matching the default the listener uses when it refreshes the background
        // views.
        wave.setChecked(
            (vkg.storageUtil.g as SharedPreferences).getBoolean(
                "stream_visual",
                true
            )
        )
        wave.setEventListener(SettingSwitchListener(this, 2))

        val swipePlayer = view.findViewById<Switch>(R.id.trackpage_swipe)!!
        swipePlayer.setChecked(state.getBoolean("swipe_audio", true))
        swipePlayer.setEventListener(PrefSwitchListener(this, 3))

        val keepInBackground =
            view.findViewById<Switch>(R.id.keep_in_background)!!
        keepInBackground.setChecked(
            state.getBoolean("stop_audio_service", false)
        )
        keepInBackground.setEventListener(PrefSwitchListener(this, 4))

        val stopOnPause =
            view.findViewById<Switch>(R.id.stop_service_on_paused)!!
        stopOnPause.setContentDescription("Останавливать сервис при закрытии приложения на паузе")
        stopOnPause.setChecked(
            state.getBoolean("stop_audio_service_on_pause", true)
        )
        stopOnPause.setEventListener(SettingSwitchListener(this, 3))

        val logging = view.findViewById<Switch>(R.id.logsEnable)!!
        logging.setChecked(state.getBoolean("enableLogging", false))
        logging.setEventListener(PrefSwitchListener(this, 0))

        val volumeFilter = view.findViewById<Switch>(R.id.volumeMode)!!
        volumeFilter.setChecked(state.getBoolean("decreaseVolume", false))
        volumeFilter.setEventListener(SettingSwitchListener(this, 4))

        val localAudioPerm = view.findViewById<Switch>(R.id.permaudio)!!
        localAudioPerm.setChecked(state.getBoolean("PERM_AUDIO", false))
        localAudioPerm.setEventListener(q_2(this, localAudioPerm))

        val selfInput = view.findViewById<EditText>(R.id.loading_main_self)!!
        // Both counts are kept as strings with a default of 2000. LoadingCountWatcher kinds 0 and
        // 1 keep the two fields apart.
        selfInput.setText("${state.getString("loading_main_self", "2000")}")
        selfInput.addTextChangedListener(LoadingCountWatcher(this, 0))

        val friendsInput =
            view.findViewById<EditText>(R.id.loading_main_friends)!!
        friendsInput.setText(
            "${
                state.getString(
                    "loading_main_friends",
                    "2000"
                )
            }"
        )
        friendsInput.addTextChangedListener(LoadingCountWatcher(this, 1))
    }

    override fun inflateContent(inflater: LayoutInflater, root: ViewGroup): View {
        val view = inflater.inflate(R.layout.fragment_settings, root, false)
        view.setBackgroundColor(
            SkinManager.getColor("main_background", ((ctx as ISkin) as Main).skin.currentStyle!!)
        )
        return view
    }

    override fun onSlideRemoved() {
        val main = container2.owner.main

        // Global settings are saved before any restart, so live values such as decreaseVolume are
        // not lost when the activity finishes.
        main.globalSettings.save()

        // Restart case: the music service is stopped and unbound, the whole affinity is finished,
        // and the activity is started again with its own intent.
        if (this.restartNeeded) {
            val intent = main.intent
            val vkf = main.musicService
            if (vkf != null) {
                vkf.stopSelf()
            }
            main.unbindMusicService()
            main.finishAffinity()
            main.startActivity(intent)
        } else if (this.changed) {
            val restartIntent = main.intent
            main.finishAndRemoveTask()
            main.startActivity(restartIntent)
        }
    }

    companion object {
        /**
         * Binds one boolean switch: it sets the accessibility description, checks the switch from
         * prefKey with a default of true, and hands changes to a DispatchAdapter for that key.
         */
        fun bindSwitch(
            host: View,
            panel: SettingsFragment,
            viewId: Int,
            prefKey: String,
            description: String
        ) {
            val toggle = host.findViewById<Switch>(viewId)!!
            toggle.setContentDescription(description)
            toggle.setChecked((panel.prefs.g as SharedPreferences).getBoolean(prefKey, true))
            toggle.setEventListener(DispatchAdapter(panel, prefKey, 0))
        }
    }
}
