/*
 * Keeps a ring of timestamped values so a caller can read the audio level that was current a set
 * latency ago. levelAt records the newest level at the write position and re-checks the output
 * latency at most once per second, using a longer delay for Bluetooth outputs. It then scans back
 * for the newest entry at or before now minus that latency. push, pop and clear treat head as the
 * oldest entry and double the arrays when full.
 */
package app.funnel;

import app.welritia.util.LkmpUtils;
import app.util.LogUtils;
import app.worker.AudioDevices;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.util.Arrays;

import sylario.lkmp.VKMPLite;

// 带时间戳的环形缓冲；levelAt 按输出设备的延迟取回对应时刻的音量等级
public final class VisualDelayBuffer {
    public int head;
    public int count;
    public long[] timestamps;
    public Object values;

    public VisualDelayBuffer() {
        timestamps = new long[128];
        values = new Object[128];
    }

    public synchronized void push(long t, Object value) {
        int c = this.count;
        if (c > 0) {
            // A timestamp not newer than the last stored one empties the buffer first, so stored
            // times stay strictly increasing.
            int last = (this.head + c - 1) % ((Object[]) this.values).length;
            if (t <= timestamps[last]) {
                clear();
            }
        }
        grow();
        Object[] vs = (Object[]) this.values;
        int tail = (this.head + this.count) % vs.length;
        this.timestamps[tail] = t;
        vs[tail] = value;
        this.count = this.count + 1;
    }

    public synchronized void clear() {
        this.head = 0;
        this.count = 0;
        Arrays.fill((Object[]) this.values, null);
    }

    /**
     * With count at capacity it doubles both arrays and unrolls the ring so the oldest entry lands
     * at index 0.
     */
    public void grow() {
        int capacity = ((Object[]) this.values).length;
        if (this.count < capacity) {
            return;
        }
        int newCapacity = capacity * 2;
        long[] ts = new long[newCapacity];
        Object[] vs = new Object[newCapacity];
        // The run from head to the end is copied first, and the wrapped run from 0 up to head
        // follows it.
        System.arraycopy(this.timestamps, this.head, ts, 0, capacity - this.head);
        System.arraycopy((Object[]) this.values, this.head, vs, 0, capacity - this.head);
        if (this.head > 0) {
            System.arraycopy(this.timestamps, 0, ts, capacity - this.head, this.head);
            System.arraycopy((Object[]) this.values, 0, vs, capacity - this.head, this.head);
        }
        this.timestamps = ts;
        this.values = vs;
        this.head = 0;
    }

    public synchronized Object pop() {
        return this.count == 0 ? null : removeHead();
    }

    public Object removeHead() {
        boolean nonEmpty = false;
        if (0 < this.count) {
            nonEmpty = true;
        }
        LogUtils.check(nonEmpty);
        Object[] vs = (Object[]) this.values;
        Object v = vs[this.head];
        vs[this.head] = null;
        this.head = (this.head + 1) % vs.length;
        this.count--;
        return v;
    }

    public int levelAt(int peak, long now) {
        timestamps[this.head] = now;
        ((Object[]) values)[this.head] = peak;
        // levelAt wraps at a fixed 128 and caps count at 128, overwriting the oldest slot instead
        // of growing.
        this.head = (this.head + 1) % 128;
        if (this.count < 128) {
            this.count++;
        }
        long t = SystemClock.elapsedRealtime();
        // 每秒最多重新检测一次输出设备
        if (cachedDelayMs < 0 || t - lastDelayCheckMs > 1000) {
            lastDelayCheckMs = t;
            boolean bt = isBluetoothOutputActive();
            int i = bt ? 320 : 200;
            if (i != cachedDelayMs) {
                Log.i("VisualDelay", (bt ? "bluetooth" : "local") + " output -> visual delay " + i + " ms");
            }
            cachedDelayMs = i;
        }
        // With a 200 ms delay and now at 5,000,000,000 ns, the target is 4,800,000,000 ns.
        long targetNs = now - (((long) cachedDelayMs) * 1000000);
        int c = this.count;
        // Scans from newest to oldest; when no entry is that old yet, as in the first frames, the
        // level is 0.
        for (int ago = 1; ago <= c; ago++) {
            int idx = ((this.head - ago) + 128) % 128;
            if (timestamps[idx] <= targetNs) {
                return (Integer) ((Object[]) values)[idx];
            }
        }
        return 0;
    }

    public VisualDelayBuffer(int ignored) {
        this();
    }

    /**
     * Static, so every instance shares one delay and one check time.
     */
    public static volatile int cachedDelayMs = -1;

    public static volatile long lastDelayCheckMs;

    private static boolean isBluetoothOutputActive() {
        VKMPLite lite = VKMPLite.INSTANCE;
        Object systemService = LkmpUtils.getApp().getSystemService("audio");
        AudioManager am = null;
        if (systemService instanceof AudioManager) {
            am = (AudioManager) systemService;
        }
        if (am == null) {
            return false;
        }
        // Before API 23 there is no device list to scan, so the A2DP flag decides.
        if (Build.VERSION.SDK_INT < 23) {
            return am.isBluetoothA2dpOn();
        }
        // 蓝牙类输出设备
        for (AudioDeviceInfo d : AudioDevices.getDevices(am)) {
            if (d.getType() == 8 || d.getType() == 23 || d.getType() == 26 || d.getType() == 27) {
                return true;
            }
        }
        return false;
    }
}
