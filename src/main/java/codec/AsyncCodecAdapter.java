package codec;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * A MediaCodec run in asynchronous mode: its callbacks arrive on callbackThread. The callback is
 * set by the user of the codec; this class starts the threads, configures, starts and releases.
 */
public final class AsyncCodecAdapter implements CodecAdapterResult {
    public final MediaCodec codec;
    public final HandlerThread callbackThread;
    public final HandlerThread queueingThread;
    public MediaCodec.Callback callback;
    private boolean released;

    public AsyncCodecAdapter(MediaCodec codec, HandlerThread callbackThread, HandlerThread queueingThread) {
        this.codec = codec;
        this.callbackThread = callbackThread;
        this.queueingThread = queueingThread;
    }

    public static void configure(AsyncCodecAdapter adapter, MediaFormat mediaFormat, MediaCrypto crypto) {
        adapter.callbackThread.start();
        adapter.queueingThread.start();
        if (adapter.callback != null) {
            adapter.codec.setCallback(adapter.callback, new Handler(adapter.callbackThread.getLooper()));
        }
        adapter.codec.configure(mediaFormat, null, crypto, 0);
        adapter.codec.start();
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        try {
            codec.release();
        } finally {
            callbackThread.quit();
            queueingThread.quit();
        }
    }
}
