package app.callbacks;

import org.json.JSONObject;

import app.modules.ModuleFile;
import app.refs.LongHolder;
import kotlin.jvm.functions.Function1;
import sylario.lkmp.audio.modules.ModuleNative;

/**
 * Module helpers chosen by kind. Kind 3 (target: the manifest's "files" object) maps a file path
 * to its ModuleFile, reading the entry's "size" and "sha256". Kind 5 (target: the LongHolder with
 * the native model handle) runs one block of interleaved stereo samples through the loaded
 * module.
 */
public final class ProgressListener implements Function1 {
    public final int kind;
    public final Object target;

    public ProgressListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object value) {
        switch (kind) {
            case 3:
                return toFile((String) value);
            default:
                return process((float[]) value);
        }
    }

    /** Kind 5: the module's output block, the same length as the input. */
    public float[] process(float[] samples) {
        return ModuleNative.process(((LongHolder) target).value, samples);
    }

    private ModuleFile toFile(String path) {
        try {
            JSONObject entry = ((JSONObject) target).getJSONObject(path);
            return new ModuleFile(path, entry.getLong("size"), entry.getString("sha256"));
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
