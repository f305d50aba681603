/*
 * Bound Android service that runs an installed audio-processing module for a client talking
 * through a Messenger. runModule reads and verifies the module's manifest, loads its native
 * library through ModuleNative, creates a native handle, then follows one of three paths chosen by
 * the request bundle: a probe on silent samples, a streaming pass that decodes a track through
 * TrackPcmDecoder, or a chunked pass over raw float PCM copied from an input descriptor. Progress
 * goes to the given CallbackDispatcher, and a finally block frees the handle, the temporary file
 * and both descriptors. Destroying the service ends the hosting process.
 */
package sylario.lkmp.audio.modules;

import app.worker.CallbackDispatcher;

import app.audio.AudioController;
import app.audio.ProcessingException;

import kotlin.jvm.internal.Intrinsics;
import app.refs.LongHolder;

import app.text.StringChecks;

import app.welritia.util.LkmpUtils;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import app.modules.CacheException;
import app.modules.MessageHandler;
import app.modules.ModuleManifest;
import app.modules.ModuleTaskFactory;
import app.modules.ProcessKiller;
import app.modules.TrackPcmDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ModuleWorkerService extends Service {
    public static final int MSG_PROCESS = 0;
    public final AtomicBoolean running = new AtomicBoolean(false);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Incoming messages run on the main looper through a MessageHandler that receives this
     * service; onBind hands out this messenger's binder.
     */
    public final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), new MessageHandler(0, this)));

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
        // Posts a ProcessKiller for this service on the main thread 15000 ms after creation.
        this.mainHandler.postDelayed(new ProcessKiller(this, 0), 15000L);
    }

    @Override // android.app.Service
    public final void onDestroy() {
        super.onDestroy();
        // Ends the whole process, so a library loaded with System.load (ModuleNative.load) in runModule does not
        // outlive the service.
        Process.killProcess(Process.myPid());
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        IBinder binder = this.messenger.getBinder();
        Intrinsics.checkNotNullExpressionValue(binder, "getBinder(...)");
        return binder;
    }

    /**
     * Reads the bundle keys key, probe, stream, input, music, start, location, directory and
     * native; probe wins over stream for the work done, and neither set means full processing from
     * the input descriptor to the music descriptor.
     */
    public final void runModule(Bundle request, CallbackDispatcher callback) throws ProcessingException, CacheException,
            IOException, InterruptedException, NoSuchAlgorithmException, app.modules.UnsupportedFormatException {
        long startedAt = SystemClock.elapsedRealtime();
        // -1 is sent as the progress value while no percentage is known yet.
        Integer indeterminate = -1;
        callback.process("Проверка модуля…", indeterminate);
        AudioController audio = new AudioController(this);
        String folder = request.getString("key");
        if (folder == null) {
            throw new IllegalStateException("Нет модуля");
        }
        // The manifest must exist for the folder named by key before anything is loaded.
        ModuleManifest release = audio.readRelease(audio.releaseDir(folder));
        if (release == null) {
            throw new IllegalStateException("Модуль не установлен");
        }
        // installPath picks the release directory that holds the library and model, and it also
        // tags the timing log line.
        String release2 = release.installPath;
        // Verification runs before any native code from the release is loaded.
        audio.verifyModules(release);
        boolean probe = request.getBoolean("probe");
        ParcelFileDescriptor input = (ParcelFileDescriptor) request.getParcelable("input");
        ParcelFileDescriptor output = (ParcelFileDescriptor) request.getParcelable("music");
        // Scratch file for the copied PCM, deleted in the finally block on every exit path.
        File audio2 = new File(getCacheDir(), "audio-module-input.f32");
        // Holds the native handle where both the finally block and ModuleTaskFactory can reach it,
        // so whichever value is stored last gets destroyed.
        LongHolder staying = new LongHolder();
        try {
            boolean stream = request.getBoolean("stream");
            if (!probe && !stream) {
                if (input == null || output == null) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // Copy the interleaved stereo float PCM into the cache file
                ParcelFileDescriptor.AutoCloseInputStream normalized = new ParcelFileDescriptor.AutoCloseInputStream(input);
                try {
                    FileOutputStream output2 = new FileOutputStream(audio2);
                    try {
                        byte[] buffer = new byte[65536];
                        long total = 0;
                        while (true) {
                            int read = normalized.read(buffer);
                            if (read < 0) {
                                break;
                            }
                            total += read;
                            // Caps the copy at 512 MiB (512*1024*1024 bytes), checked before each
                            // write, so an oversized input stops before filling the cache.
                            if (total > 536870912L) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            output2.write(buffer, 0, read);
                        }
                        // Input must be non-empty and a whole number of 8-byte stereo frames; 16
                        // bytes passes, 12 bytes is rejected.
                        if (total <= 0 || total % 8 != 0) {
                            throw new IllegalArgumentException("Неверный формат PCM");
                        }
                    } catch (Throwable th) {
                        LkmpUtils.closeFinally(output2, th);
                        throw th;
                    }
                    output2.close();
                } catch (Throwable th) {
                    LkmpUtils.closeFinally(normalized, th);
                    throw th;
                }
                normalized.close();
            }
            callback.process("Подготовка нейросети…", indeterminate);
            // The library file is the manifest's entry name inside the release directory.
            ModuleNative.load(new File(audio.releaseDir(release2), release.entry).getAbsolutePath());
            // Must match ModuleNative.API, the version this class's native calls are written for.
            if (ModuleNative.apiVersion() != 2) {
                throw new IllegalStateException("Несовместимый движок");
            }
            File library = audio.releaseDir(release2);
            // The release directory itself is passed as the model path, with 2 threads.
            long handle = ModuleNative.create(library.getAbsolutePath(), 2);
            // Stored before the zero check, so a handle is never lost between creation and the
            // finally block.
            staying.value = handle;
            if (handle == 0L) {
                throw new IllegalStateException("Не удалось загрузить модель");
            }
            if (stream) {
                if (output == null) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                long start = request.getLong("start");
                if (start < 0L) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                String audioPath = request.getString("location");
                if (audioPath == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }
                String directory = request.getString("directory");
                if (directory == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }
                File adaptiveDirectory = new File(directory);
                String canonicalPath = adaptiveDirectory.getCanonicalPath();
                Intrinsics.checkNotNullExpressionValue(canonicalPath, "getCanonicalPath(...)");
                // The working directory must lie inside the cache directory
                if (!StringChecks.startsWith(canonicalPath, getCacheDir().getCanonicalPath() + File.separator, false)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                ParcelFileDescriptor.AutoCloseOutputStream output3 = new ParcelFileDescriptor.AutoCloseOutputStream(output);
                try {
                    // native defaults to true when the key is absent; the output stream is closed
                    // here whether decoding succeeds or fails.
                    TrackPcmDecoder.fetchAudio(audioPath, adaptiveDirectory, start, release.overlapFrames, request.getBoolean("native", true), new ModuleTaskFactory(start, release, output3, staying));
                } catch (Throwable th) {
                    LkmpUtils.closeFinally(output3, th);
                    throw th;
                }
                output3.close();
            } else if (!probe) {
                Intrinsics.checkNotNull(output);
                ParcelFileDescriptor.AutoCloseOutputStream music2 = new ParcelFileDescriptor.AutoCloseOutputStream(output);
                try {
                    RandomAccessFile reader = new RandomAccessFile(audio2, "r");
                    try {
                        // One frame is two little-endian floats (8 bytes)
                        int total2 = (int) (reader.length() / 8);
                        int overlap2 = release.overlapFrames;
                        // Each window emits size frames and reads up to overlapFrames extra on
                        // each side; with maxFrames 1000 and overlap 100, size is 800.
                        int size = release.maxFrames - (overlap2 * 2);
                        callback.process("Удаление вокала", 0);
                        int position = 0;
                        while (position < total2) {
                            // With 2000 frames, size 800 and overlap 100, the windows read frames
                            // 0–900, 700–1700 and 1500–2000, and they emit 0–800, 800–1600 and
                            // 1600–2000.
                            int end = Math.min(total2, position + size);
                            int start2 = Math.max(0, position - overlap2);
                            int frames = Math.min(total2, end + overlap2) - start2;
                            byte[] chunk = new byte[frames * 8];
                            reader.seek(start2 * 8L);
                            reader.readFully(chunk);
                            int sampleCount = frames * 2;
                            float[] chunkSamples = new float[sampleCount];
                            ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer().get(chunkSamples);
                            for (float sample : chunkSamples) {
                                // Fails for NaN, because any comparison with NaN is false, and for
                                // either infinity, so only finite samples reach the module.
                                if (!(Math.abs(sample) <= Float.MAX_VALUE)) {
                                    throw new IllegalArgumentException("Некорректные данные PCM");
                                }
                            }
                            float[] output4 = ModuleNative.process(staying.value, chunkSamples);
                            // The module must return exactly as many samples as it was given, all
                            // of them finite.
                            validateSamples(sampleCount, output4);
                            // Drop the overlap margins and keep only the frames of this window
                            int count = end - position;
                            ByteBuffer buffer2 = ByteBuffer.allocate(count * 8).order(ByteOrder.LITTLE_ENDIAN);
                            // Skips the leading overlap; for the second window above, the offset
                            // is (800-700)*2 = 200 floats and 1600 floats are copied.
                            buffer2.asFloatBuffer().put(output4, (position - start2) * 2, count * 2);
                            music2.write(buffer2.array());
                            // Multiplying as long avoids int overflow on large files; at end 1600
                            // of 2000 this reports 80.
                            callback.process("Удаление вокала", (int) (end * 100L / total2));
                            position = end;
                        }
                    } catch (Throwable th) {
                        LkmpUtils.closeFinally(reader, th);
                        throw th;
                    }
                    reader.close();
                } catch (Throwable th) {
                    LkmpUtils.closeFinally(music2, th);
                    throw th;
                }
                music2.close();
            } else {
                // The probe runs 88200 zero floats, which is 44100 stereo frames, and only checks
                // that the output is well formed.
                validateSamples(88200, ModuleNative.process(handle, new float[88200]));
            }
            long elapsed = SystemClock.elapsedRealtime() - startedAt;
            // Streaming runs log as process too, since only probe changes the label.
            Log.i("AudioModule", release2 + ' ' + (!probe ? "process" : "probe") + ' ' + elapsed + "ms");
        } finally {
            // Runs even if loading or creation failed; a zero handle means nothing was created.
            long handle3 = staying.value;
            if (handle3 != 0L) {
                ModuleNative.destroy(handle3);
            }
            audio2.delete();
            // Close errors are ignored, since the auto-close streams above may already have closed
            // these descriptors.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e3) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e4) {
                }
            }
        }
    }

    /**
     * Throws unless samples is non-null, has exactly length entries and every entry is finite; NaN
     * fails the comparison the same way infinity does.
     */
    public static void validateSamples(int length, float[] samples) {
        if (samples == null || samples.length != length) {
            throw new IllegalStateException("Модуль вернул некорректный звук");
        }
        int index = 0;
        while (true) {
            if (index < samples.length) {
                if (Math.abs(samples[index]) <= Float.MAX_VALUE) {
                    index++;
                } else {
                    throw new IllegalStateException("Модуль вернул некорректный звук");
                }
            } else {
                return;
            }
        }
    }
}
