package sylario.lkmp;

import android.app.Application;
import android.support.v4.media.session.q_2;
import android.util.Log;

import core.ApiHosts;

/**
 * The application: holds the one preferences object (q_2 kind 26: "vkmp_lite" file and the
 * default preferences) that the activity, the player service and the settings share.
 */
public class VKMPLite extends Application {

    /** The running application; set in onCreate. */
    public static VKMPLite instance;
    public static VKMPLite INSTANCE;
    public static VKMPLite app;

    public q_2 storageUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = INSTANCE = app = this;
        ApiHosts.init(this);
        storageUtil = new q_2(26, this);
    }

    public q_2 getStorageUtil() { return storageUtil; }
    public q_2 storage() { return storageUtil; }
    public q_2 getSettings() { return storageUtil; }

    /**
     * Salt pieces of the server's subscription-level hash. Their values are not part of this
     * source, so there is no key: each piece is a random value made for this process, which no
     * server can know, so the level check never trusts a level and it stays 0.
     */
    public String getStartKey(int n) {
        return startKeys.computeIfAbsent(n, k -> java.util.UUID.randomUUID().toString());
    }

    private final java.util.Map<Integer, String> startKeys = new java.util.concurrent.ConcurrentHashMap<>();

    /** Turns the app's diagnostic logging (pref "enableLogging") on or off. */
    public void log(boolean enabled) {
        logging = enabled;
        Log.i("LKMP", enabled ? "logging on" : "logging off");
    }

    public boolean logging;
}
