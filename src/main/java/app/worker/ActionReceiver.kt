/*
 * Dispatches on kind, fixed at construction, to one of four jobs and casts target to the type that
 * job needs: post an action to a handler, update a sleep timer view from the broadcast's time,
 * finish the Main task, or classify the active network and report it. The network path first maps
 * the connection to a numeric code. On Android S and later an LTE result is handed to a telephony
 * callback; every other result goes straight to NetworkTypeReporter.
 */
package app.worker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import app.db.formatTime
import app.network.NetworkTypeReporter
import app.network.TelephonyCallbackImpl
import app.network.Util
import settings.SleepTimerView
import sylario.lkmp.Main
import sylario.lkmp.skinner.c.MSlider

/**
 * target must match kind (PostingHolder for 0, SleepTimerView for 1, Main for 2,
 * NetworkTypeReporter otherwise), or the cast throws ClassCastException.
 */
class ActionReceiver(val kind:Int,val target : Any) :BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when(kind){
            // The work runs later on the holder's handler, not inside onReceive; PostedAction gets
            // code 0 and the same target.
            0->(target as PostingHolder).handler.post(PostedAction(0,target))
            1-> {
                // A missing extra gives 0, which shows formatTime(0) and sets the slider to 0; for
                // example time 61 sets the slider to (61+59)/60 = 2. A null intent throws here.
                val time = intent!!.getIntExtra("time",0)
                target as SleepTimerView
                // While registered is true the view is left untouched.
                if(target.registered) return
                val layout = target.views
                layout.setText("currentTime", formatTime(time))
                val slider = layout.findView("slider") as MSlider
                // seconds rounded up to whole minutes
                slider.setProgress((time + 59) / 60, false)
            }
            2->(target as Main).finishAndRemoveTask()
            else-> {
                // 0 unknown, 1 offline, 2 wifi, 3 2G, 4 3G, 5 4G, 6 other cellular, 7 ethernet, 8 other, 9 5G
                val network_state = when(val manager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?) {
                    // With no ConnectivityManager the code is 0 (unknown).
                    null->0
                    else->{
                        // A SecurityException from the query is caught and turned into 0 rather
                        // than passed on.
                        try {
                            when(val info = manager.activeNetworkInfo) {
                                // No active network and a network that is not connected both count
                                // as offline (1).
                                null->1
                                else-> {
                                    if (!info.isConnected) 1
                                    else {
                                        when (info.type) {
                                            ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN, ConnectivityManager.TYPE_MOBILE_HIPRI -> {
                                                when (info.subtype) {
                                                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE -> 3
                                                    TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_CDMA,
                                                    TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
                                                    TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_HSDPA,
                                                    TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
                                                    TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_EVDO_B,
                                                    TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
                                                    TelephonyManager.NETWORK_TYPE_TD_SCDMA
                                                     -> 4

                                                    TelephonyManager.NETWORK_TYPE_LTE
                                                        -> 5

                                                    // IWLAN is mobile-typed but is reported as wifi (2).
                                                    TelephonyManager.NETWORK_TYPE_IWLAN -> 2

                                                    TelephonyManager.NETWORK_TYPE_NR ->{
                                                        // NR reports 9 only from SDK 29 on; below that it is
                                                        // 0.
                                                        if (Util.SDK_INT >= 29) 9
                                                        else 0
                                                    }

                                                    else -> 6
                                                }
                                            }

                                            ConnectivityManager.TYPE_WIFI -> 2
                                            // Raw type values are matched directly: 6 reports as 5
                                            // and 9 as 7. Any other connected type falls to 8.
                                            6 -> 5
                                            9 -> 7
                                            else->8
                                        }
                                    }
                                }
                            }
                        } catch (error:SecurityException){
                            0
                        }
                    }
                }
                // Only an LTE code (5) on Android S or later takes this path, and no report is
                // made here directly.
                if (Util.SDK_INT >= Build.VERSION_CODES.S && network_state == 5) {
                    try {
                        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        val callback = TelephonyCallbackImpl(target as NetworkTypeReporter)
                        // The callback wraps the reporter, is registered on the main executor and
                        // is unregistered straight after.
                        telephonyManager.registerTelephonyCallback(context.mainExecutor,callback)
                        telephonyManager.unregisterTelephonyCallback(callback)
                    } catch (error:RuntimeException){
                        // If registering or unregistering throws, the plain LTE code 5 is reported
                        // instead.
                        NetworkTypeReporter.Companion.report(target as NetworkTypeReporter, 5)
                    }
                } else {
                    // Every other code, including 5 below Android S, is reported unchanged.
                    NetworkTypeReporter.Companion.report(target as NetworkTypeReporter,network_state)
                }
            }
        }
    }
}
