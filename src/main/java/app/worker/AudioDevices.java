package app.worker;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

/** The audio output devices (API 23+), as the visualiser's Bluetooth check walks them. */
public final class AudioDevices {
    private AudioDevices() {
    }

    public static AudioDeviceInfo[] getDevices(AudioManager audioManager) {
        return audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
    }
}
