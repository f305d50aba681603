package stubs.natives;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowProcess;

/**
 * Stands in for the system ending a process (android.os.Process.killProcess). On a device the
 * vocal-removal worker (sylario.lkmp.audio.modules.ModuleWorkerService, android:process=":modules")
 * ends its own process when a job is done, and the system then tells the app that bound it. Here
 * app and worker share one process: the kill is recorded as Robolectric records it, and the start
 * (sylario.lkmp.AppRun) is told through onEnd, to tell the app as the system would.
 */
@Implements(Process.class)
public class ShadowWorkerProcess extends ShadowProcess {
    public static volatile Runnable onEnd;

    @Implementation
    protected static void killProcess(int pid) {
        ShadowProcess.killProcess(pid);
        Runnable end = onEnd;
        if (end != null) {
            end.run();
        }
    }

    @Resetter
    public static void reset() {
        ShadowProcess.reset();
        onEnd = null;
    }
}
