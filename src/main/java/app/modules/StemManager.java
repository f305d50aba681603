/*
 * Holds the state of one track preparation and publishes its status. prepareTrack checks the cache
 * and the module, then marks itself busy and runs a PlaySession on a single-thread executor.
 * onFinished clears busy and reports the final message. updateStatus writes the volatile progress
 * and message fields from any thread, then posts a TaskRunner to the main looper.
 */
package app.modules;

import kotlin.jvm.internal.Intrinsics;
import app.worker.TaskRunner;
import app.album.AudioTrack2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StemManager {
    public final Handler lock = new Handler(Looper.getMainLooper());
    public static volatile StemManager instance;
    public static final Companion Companion = new Companion();
    public final Context context;
    /**
     * A single thread, so jobs submitted here run one at a time in submission order.
     */
    public final ExecutorService executor;
    public volatile boolean busy;
    public volatile int progress = -1;
    public volatile String currentTitle = "";
    public volatile String statusMessage = "";
    public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

    public StemManager(Context context) {
        this.context = context;
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Ends a preparation: passes tempDir to A0.j_2.U, clears busy and shows th's message. The
     * fixed completion text is shown instead when th is null or its getMessage returns null.
     */
    public static final void onFinished(File tempDir, StemManager manager, Throwable th) {
        A0.j_2.U(tempDir);
        manager.busy = false;
        String message = th == null ? null : th.getMessage();
        if (message == null) {
            message = "Готово — можно включить удаление вокала";
        }
        manager.updateStatus(-1, message);
    }

    /**
     * synchronized together with the busy check stops two preparations from starting at once; a
     * call while busy returns silently. busy is set only after three checks pass (cache hit,
     * module busy, missing manifest), and each failed check reports a status and returns.
     */
    public final synchronized void prepareTrack(ModuleAccount moduleAccount, AudioTrack2 track) {
        Intrinsics.checkNotNullParameter(moduleAccount, "account");
        if (this.busy) {
            return;
        }
        // Works on a copy of the track, with idKey copied over from the original.
        AudioTrack2 copy = track.copy();
        String str = track.idKey;
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        copy.idKey = str;
        StemCache stemCache = new StemCache(context);
        if (stemCache.find(moduleAccount.userId, copy) != null) {
            this.currentTitle = copy.getReleaseKey();
            updateStatus(-1, "Результат уже есть в кэше");
            return;
        }
        ModuleManager manager = ModuleManager.Companion.getManager(context);
        if (manager.busy) {
            updateStatus(-1, "Дождитесь загрузки модуля");
            return;
        }
        if (manager.moduleStore.getManifest() == null) {
            updateStatus(-1, "Сначала загрузите модуль");
            return;
        }
        this.busy = true;
        this.currentTitle = copy.getReleaseKey();
        updateStatus(-1, "Подготовка трека…");
        // Each preparation gets a fresh work-<random UUID> directory under the cache directory.
        File file = new File(stemCache.directory, "work-" + UUID.randomUUID());
        file.mkdirs();
        this.executor.execute(new PlaySession(stemCache, copy, file, this, manager, moduleAccount, 0));
    }

    /** prepareTrack under the name the vocals panel's process button calls it by. */
    public final void start(ModuleAccount moduleAccount, AudioTrack2 track) {
        prepareTrack(moduleAccount, track);
    }

    /** updateStatus with the arguments in the order ActionLambda passes them. */
    public final void reportProgress(int percent, String stage) {
        updateStatus(percent, stage);
    }

    /** The names the vocals panel reads: a track is being prepared, its release key, the status line. */
    public final boolean getProcessing() {
        return this.busy;
    }

    public final String getProcessingKey() {
        return this.currentTitle;
    }

    public final String getMessage() {
        return this.statusMessage;
    }

    /** listeners under the name the module pages use. */
    public final CopyOnWriteArraySet getObservers() {
        return this.listeners;
    }

    public final void updateStatus(int i, String str) {
        this.progress = i;
        // A non-negative i appends the percent, so (42, "Stage") shows "Stage: 42%"; -1 shows the
        // message alone. progress is written before the message, and the post comes last.
        this.statusMessage = i >= 0 ? str + ": " + i + "%" : str;
        lock.post(new TaskRunner(22, this));
    }

    /** Lock object for creating the shared instance (see app.ui.HostAction). */
    public static final class Companion {
    }
}
