package B;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** StreamVolumeManager.VolumeChangeReceiver; the real player registers its own. */
public final class K0_2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
