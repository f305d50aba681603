package sylario.lkmp.audio.modules;

public final class ModuleNative {
    /**
     * apiVersion of the loaded library must return this value.
     */
    public static final int API = 2;

    private ModuleNative() {
    }

    /** Loads the downloaded module library (its absolute path) that the native methods below live in. */
    public static void load(String path) {
        System.load(path);
    }

    public static native int apiVersion();

    /**
     * Returns 0 when the model cannot be created.
     */
    public static native long create(String modelPath, int threads);

    public static native void destroy(long handle);

    public static native float[] process(long handle, float[] stereo);
}
