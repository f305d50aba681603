package app.media.crypto

import android.media.MediaCodec

/** ExoPlayer's CryptoInfo: the platform CryptoInfo it fills for queueSecureInputBuffer. */
class SampleCryptoInfo {
    @JvmField val platformInfo = MediaCodec.CryptoInfo()
}
