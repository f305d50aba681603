/*
 * Holds one process-wide PresetLibrary loaded from SharedPreferences and persists it after each
 * change. Callers pass a block to save or one of its aliases. The block mutates the library, and
 * then the whole library is rewritten in the fx-library-1 text format that the PresetLibrary
 * constructor parses. A revision counter is then incremented so observers can react.
 */
package app.effects;

import app.worker.MediaUtils;

import app.functions.ResultCallback;

import app.observable.LiveData;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.URLEncoder;
import java.util.ArrayList;

/** Хранит библиотеку пресетов эффектов в SharedPreferences. */
public final class PresetStore {

    public static final MediaUtils guard = new MediaUtils(23);
    public static volatile PresetStore instance;

    /** Kotlin-style companion for callers that write PresetStore.Companion.getInstance(ctx). */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final PresetStore getInstance(Context ctx) {
            return PresetStore.getInstance(ctx);
        }
    }

    /** The one store of the process, made on first use from the application context. */
    public static PresetStore getInstance(Context ctx) {
        // Double-checked locking: the volatile instance is read once without the lock and again
        // inside it, so concurrent first calls create only one store.
        PresetStore store = instance;
        if (store == null) {
            synchronized (PresetStore.class) {
                store = instance;
                if (store == null) {
                    store = new PresetStore(ctx);
                    instance = store;
                }
            }
        }
        return store;
    }

    public static PresetStore get(Context ctx) {
        return getInstance(ctx);
    }

    public final PresetLibrary library;
    /** The same library under the names the effects pages read it by. */
    public final PresetLibrary repository;
    public final PresetLibrary state;
    public final PresetLibrary presets;
    public final PresetLibrary store;
    public final PresetLibrary mPresets;
    public final SharedPreferences prefs;
    /**
     * Counter that starts at 0 and is incremented after every save that completes.
     */
    public final LiveData revision;

    public PresetStore(Context ctx) {
        // Takes the application context, so the process-wide store keeps that context rather than
        // the caller's.
        SharedPreferences preferences = ctx.getApplicationContext().getSharedPreferences("effect_presets", 0);
        this.prefs = preferences;

        // A missing key yields an empty string, which PresetLibrary treats as having no saved
        // data, so only the built-ins are present.
        String storedPresets = prefs.getString("library", "");
        String library0;
        if (storedPresets != null) {
            library0 = storedPresets;
        } else {
            library0 = "";
        }
        this.library = new PresetLibrary(library0);
        this.repository = this.library;
        this.state = this.library;
        this.presets = this.library;
        this.store = this.library;
        this.mPresets = this.library;
        this.revision = new LiveData(0);
    }

    /** Name the preset pages use for save. */
    public final void edit(ResultCallback block) {
        save(block);
    }

    /** save under the names the preset list's listeners use. */
    public final void dispatch(ResultCallback block) {
        save(block);
    }

    public final void change(ResultCallback block) {
        save(block);
    }

    public final void update(ResultCallback block) {
        save(block);
    }

    /**
     * Runs block on the library, then serializes and writes it. If block throws, nothing is
     * written and the revision is not incremented, but any changes it made before throwing stay in
     * memory.
     */
    public final void save(ResultCallback block) {
        try {
            PresetLibrary library = this.library;
            block.onResult(library);
            SharedPreferences.Editor editor = prefs.edit();
            StringBuilder sb = new StringBuilder("fx-library-1\n");
            String selected = library.selectedId;
            if (selected != null) {
                sb.append("selected\t");
                sb.append(selected);
                sb.append('\n');
            }
            ArrayList presets = library.presets;
            for (Object item : presets) {
                PresetEntry preset = (PresetEntry) item;
                sb.append(preset.builtIn ? "builtin" : "user");
                sb.append('\t');
                sb.append(preset.id);
                sb.append('\t');
                sb.append(preset.favorite ? '1' : '0');
                // Built-in lines store only the id and flag, because their titles and settings
                // come from EffectPresets. User lines add the URL-encoded title, so tabs or
                // newlines in a title cannot break the line format.
                if (!preset.builtIn) {
                    sb.append('\t');
                    sb.append(URLEncoder.encode(preset.title, "UTF-8"));
                    sb.append('\t');
                    sb.append(preset.settings.serialize());
                }
                sb.append('\n');
            }
            editor.putString("library", sb.toString());
            // apply schedules the write asynchronously, and the revision is incremented without
            // waiting for the disk.
            editor.apply();
            revision.postValue(((Number) revision.value).intValue() + 1);
        } catch (Throwable thrown) {
            // Rethrows whatever occurred, including the checked exception that URLEncoder.encode
            // declares, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    // Пробрасывает исключение как есть, без обёртки в RuntimeException
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable escape without a throws clause; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
