package stubs.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import sylario.lkmp.audio.modules.ModuleNative;

/**
 * Stands in for the vocal-removal module library behind sylario.lkmp.audio.modules.ModuleNative
 * (a downloaded model library, not here). apiVersion is ModuleNative.API; create gives a handle
 * for an existing model directory (0 otherwise); process takes interleaved stereo floats and
 * returns the same number of them, the module's single output "instrumental" (ModuleManifest
 * accepts only ["instrumental"]) made the simple way: the centre (where vocals sit) cancelled,
 * each frame becoming (L - R) / 2 on both channels. An unknown handle gives null, which
 * ModuleWorkerService.validateSamples rejects.
 */
@Implements(value = ModuleNative.class, isInAndroidSdk = false)
public class ShadowModuleNative {
    private static final Set<Long> handles = new HashSet<>();
    private static long nextHandle = 1;

    /** The module library file must exist; nothing is loaded (the methods below stand in for it). */
    @Implementation
    protected static void load(String path) {
        if (!new File(path).isFile()) {
            throw new UnsatisfiedLinkError("no module library at " + path);
        }
    }

    @Implementation
    protected static int apiVersion() {
        return ModuleNative.API;
    }

    @Implementation
    protected static long create(String modelPath, int threads) {
        if (modelPath == null || !new File(modelPath).exists()) {
            return 0L;
        }
        synchronized (handles) {
            long handle = nextHandle++;
            handles.add(handle);
            return handle;
        }
    }

    @Implementation
    protected static void destroy(long handle) {
        synchronized (handles) {
            handles.remove(handle);
        }
    }

    @Implementation
    protected static float[] process(long handle, float[] stereo) {
        synchronized (handles) {
            if (!handles.contains(handle)) {
                return null;
            }
        }
        if (stereo == null) {
            return null;
        }
        float[] out = new float[stereo.length];
        for (int i = 0; i + 1 < stereo.length; i += 2) {
            float side = (stereo[i] - stereo[i + 1]) * 0.5f;
            out[i] = side;
            out[i + 1] = side;
        }
        return out;
    }
}
