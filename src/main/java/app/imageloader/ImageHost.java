package app.imageloader;

/**
 * State of one small image loader (the login captcha): the pool that downloads, the handler results
 * go to, the cache folder, and the name of the image currently wanted (guarded by lock).
 */
public final class ImageHost {
    public final int kind;
    public Object executor;
    public Object handler;
    public Object cacheDir;
    public Object lock = new Object();
    public String fileName = "";

    public ImageHost(int kind) {
        this.kind = kind;
    }
}
