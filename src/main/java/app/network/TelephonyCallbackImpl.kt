/*
 * Turns display-info updates from the telephony system into a network type code for the shared
 * NetworkTypeReporter.
 */
package app.network

import android.os.Build
import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import androidx.annotation.RequiresApi

/** On Android 12+, tells 5G NSA (10) from plain LTE (5) through the display info override type. */
@RequiresApi(Build.VERSION_CODES.S)
class TelephonyCallbackImpl(private val reporter: NetworkTypeReporter) : TelephonyCallback(),
    TelephonyCallback.DisplayInfoListener {
    override fun onDisplayInfoChanged(displayInfo: TelephonyDisplayInfo) {
        val override = displayInfo.overrideNetworkType
        // Any of the three NR overrides counts as 5G NSA. Every other override, including none or
        // LTE carrier aggregation, reports 5; report drops a code equal to the current one.
        val isNr = override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA ||
            override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE ||
            override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED
        NetworkTypeReporter.report(reporter, if (isNr) 10 else 5)
    }
}
