/*
 * Keeps the ordered list of effect presets, built-in entries first and user entries after them,
 * plus the id of the selected one. The constructor seeds the list from EffectPresets.PRESETS. It
 * then replays a tab-separated text library line by line, adding user presets and changing
 * built-in flags. Finally it drops a selected id that matches no entry. Lookups by id, name or
 * settings scan the list in order, so the first match wins; select, addPreset and updatePreset
 * change this object in place, and PresetStore writes the same text format back after them.
 */
package app.effects;

import app.sequences.ServiceCallback;

import app.sequences.SequenceIterator;

import app.lambdas.IterableSequence;

import app.zalmevio.ColorMath;

import CharsetKit.LineIterator;
import CharsetKit.NumberParser;
import CharsetKit.StringChecks;
import CharsetKit.StringUtils;

import kotlin.jvm.internal.Intrinsics;

import app.collections2.CollectionUtils;
import app.collections2.IndexedValue;
import app.collections2.ListUtils;
import app.collections2.ListUtils2;
import app.collections2.SetOperationsKt;

import app.common.Failure;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/** Библиотека пресетов эффектов: встроенные и пользовательские пресеты, разбор формата fx-library-1. */
public final class PresetLibrary {

    /**
     * Built-in entries fill the leading slots in EffectPresets.PRESETS order; user entries come
     * after them, in file order when parsed and at the end when added.
     */
    public final ArrayList presets;

    /**
     * Null when nothing is selected; the constructor ensures it names an existing entry, but
     * setSelectedId stores any value without checking.
     */
    public String selectedId;

    /** Marks the preset with this id as the selected one (saved with the library). */
    public final void setSelectedId(String id) {
        this.selectedId = id;
    }
    /**
     * Ids whose built-in entry is created with its boolean flag set to true before any saved line
     * is applied.
     */
    public final Set builtinNames = SetOperationsKt.setOf(new String[]{"original", "balanced", "bass", "punch", "night", "air"});

    public PresetLibrary(String data) {
        ArrayList source = EffectPresets.PRESETS;
        ArrayList list0 = new ArrayList(CollectionUtils.collectionSizeOrDefault(source, 10));
        for (Object item : source) {
            EqPreset f = (EqPreset) item;
            list0.add(new PresetEntry(f.id, f.title, f.settings, builtinNames.contains(f.id), true, f.description));
        }
        presets = (ArrayList) ListUtils.mutableCopy(list0);

        // Anything other than the exact header "fx-library-1" on the first line, including empty
        // data, skips parsing and leaves only the built-ins with no selection.
        LineIterator iter = new LineIterator(data);
        if (iter.hasNext() && Intrinsics.areEqual(iter.next(), "fx-library-1")) {
            block3:
            while (iter.hasNext()) {
                // Each line is split on tabs and the first field is the command; unknown commands
                // match no case and the line is ignored.
                List parts = StringUtils.splitChars((String) iter.next(), new char[]{'\t'});
                String command = (String) ListUtils.firstOrNull(parts);
                if (command == null) {
                    continue;
                }
                // A string switch compiled to hashCode cases; each case repeats the equals check
                // so a hash collision cannot pick the wrong branch.
                switch (command.hashCode()) {
                    case 3599307: {
                        // A user line needs exactly five fields: command, id, a "0"/"1" flag, the
                        // URL-encoded title and the comma-separated settings.
                        if (!command.equals("user") || parts.size() != 5) {
                            continue block3;
                        }
                        CharSequence sequence = (CharSequence) parts.get(1);
                        // The id must have the shape addPreset produces: "user_" followed by
                        // letters, digits or hyphens, which a random UUID string satisfies.
                        Pattern pattern = Pattern.compile("user_[a-zA-Z0-9-]+");
                        if (!pattern.matcher(sequence).matches()) {
                            continue block3;
                        }
                        if (!ListUtils2.toSet(new String[]{"0", "1"}).contains(parts.get(2))) {
                            continue block3;
                        }
                        ArrayList presets = this.presets;
                        // An id already taken, by a built-in or an earlier user line, causes the
                        // later line to be skipped, so the first occurrence wins.
                        if (presets != null && !presets.isEmpty()) {
                            for (Object element : presets) {
                                if (Intrinsics.areEqual(((PresetEntry) element).id, parts.get(1))) {
                                    continue block3;
                                }
                            } // проверка на совпадение id с уже существующим пресетом
                        }
                        Object title0;
                        // A title that fails to decode becomes null and the line is dropped;
                        // otherwise it is whitespace-normalized, e.g. "Deep%20%20Bass" decodes to
                        // "Deep  Bass" and is stored as "Deep Bass".
                        try {
                            String nonstrictDecode = URLDecoder.decode((String) parts.get(3), "UTF-8");
                            Intrinsics.checkNotNullExpressionValue(nonstrictDecode, "decode(...)");
                            title0 = normalizeName(nonstrictDecode);
                        } catch (Throwable e) {
                            title0 = new Failure(e);
                        }
                        if (title0 instanceof Failure) {
                            title0 = null;
                        }
                        String title = (String) title0;
                        List eq2 = StringUtils.splitChars((CharSequence) parts.get(4), new char[]{','});
                        if (title == null || title.length() <= 0) {
                            continue block3;
                        }
                        // 1) проверка количества значений
                        int intCount = eq2.size();
                        // Accepts only 14 or 15 comma-separated values; a list of 13 or 16 values
                        // rejects the whole line.
                        if (14 > intCount || intCount >= 16) {
                            continue block3;
                        }
                        // 2) проверка метки версии
                        if (!Intrinsics.areEqual(eq2.get(4), "fv2")) {
                            continue block3;
                        }
                        // 3) проверка чисел (позиция 4 — строка версии — пропускаем)
                        ServiceCallback indexedValues = new ServiceCallback(1, new IterableSequence(10, eq2));
                        // Every value except the one at index 4 must parse as a number; a single
                        // bad value drops the whole line.
                        if (!((Object) indexedValues instanceof Collection) || !((Collection) (Object) indexedValues).isEmpty()) {
                            Iterator iterator = indexedValues.iterator();
                            while (true) {
                                SequenceIterator indexedIter = (SequenceIterator) iterator;
                                if (!indexedIter.delegate.hasNext()) {
                                    break;
                                }
                                IndexedValue indexedValue = (IndexedValue) indexedIter.next();
                                if (indexedValue.index != 4 && NumberParser.parseOrNull((String) indexedValue.value) == null) {
                                    continue block3;
                                }
                            }
                        }
                        // The settings text is parsed only after all checks pass, and the flag
                        // becomes true only for "1".
                        presets.add(new PresetEntry((String) parts.get(1), title, ColorMath.parseStreamParams((String) parts.get(4)), Intrinsics.areEqual(parts.get(2), "1")));
                        continue block3;
                    }
                    case 230960163: {
                        // A builtin line carries only the command, the id and a "0"/"1" flag. Only
                        // the flag of an existing built-in with that id is changed, and unknown
                        // ids are ignored.
                        if (!command.equals("builtin") || parts.size() != 3 || !ListUtils2.toSet(new String[]{"0", "1"}).contains(parts.get(2))) {
                            continue block3;
                        }
                        ArrayList preset4 = this.presets;
                        int j8 = 0;
                        int j10 = -1;
                        for (Object element : preset4) {
                            if (((PresetEntry) element).builtIn && Intrinsics.areEqual(((PresetEntry) element).id, parts.get(1))) {
                                j10 = j8;
                                break;
                            }
                            j8++;
                        }
                        if (j10 >= 0) {
                            ArrayList presets = this.presets;
                            presets.set(j10, PresetEntry.copy((PresetEntry) presets.get(j10), null, null, Intrinsics.areEqual(parts.get(2), "1"), 55));
                        }
                        continue block3;
                    }
                    case 1191572123: {
                        if (command.equals("selected")) {
                            // A line without a second field sets the selection to null, and a
                            // later selected line overrides an earlier one.
                            selectedId = (String) ListUtils.getOrNullAt(1, parts);
                        }
                        break;
                    }
                }
            }
        }
        // выбранный id сбрасывается, если пресета с таким id нет
        for (Object element : this.presets) {
            if (Intrinsics.areEqual(((PresetEntry) element).id, selectedId)) {
                return;
            }
        }
        selectedId = null;
    }

    /** The selected id and findBySettings under the names the preset page's close task (app.worker.DispatchTask kind 17) reads. */
    public final String getActiveId() {
        return selectedId;
    }

    public final PresetEntry bindingFor(NativeEffectsSettings s) {
        return findBySettings(s);
    }

    // find is the name the effects panels use, by id or by settings.
    public final PresetEntry find(String id) {
        return findById(id);
    }

    public final PresetEntry find(NativeEffectsSettings s) {
        return findBySettings(s);
    }

    /** findById / findBySettings under the names the preset list's listeners use. */
    public final PresetEntry getPreset(String id) {
        return findById(id);
    }

    public final PresetEntry findPreset(NativeEffectsSettings s) {
        return findBySettings(s);
    }

    /**
     * Linear scan in list order returning the first entry with an equal id, or null when none has
     * it.
     */
    public final PresetEntry findById(String id) {
        Object element;
        Iterator iterator = presets.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }
            element = iterator.next();
            if (Intrinsics.areEqual(((PresetEntry) element).id, id)) {
                break;
            }
        }
        return (PresetEntry) element;
    }

    /**
     * Compares each preset's stored base settings with a key built from the normalized settings,
     * with the other create arguments fixed. The selected preset is checked first, so when several
     * presets share the same settings the selected one is returned. Otherwise the first match in
     * list order is returned, or null when none matches.
     */
    public final PresetEntry findBySettings(NativeEffectsSettings s) {
        Object presetBySettings;
        Intrinsics.checkNotNullParameter(s, "settings");
        NativeEffectsSettings key = NativeEffectsSettings.create(s.normalized(), true, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, null, false, 0, 0,
                8388606);
        presetBySettings = findById(selectedId);
        if (presetBySettings != null) {
            if (!Intrinsics.areEqual(((PresetEntry) (presetBySettings)).baseSettings, key)) {
                presetBySettings = null;
            }
            if (presetBySettings != null) {
                return (PresetEntry) presetBySettings;
            }
        }
        Iterator iterator = presets.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                presetBySettings = null;
                break;
            }
            presetBySettings = iterator.next();
            if (Intrinsics.areEqual(((PresetEntry) (presetBySettings)).baseSettings, key)) {
                break;
            }
        }
        return (PresetEntry) presetBySettings;
    }

    /**
     * Trims the name and collapses each run of whitespace to one space, e.g. "  Night   Mode "
     * becomes "Night Mode"; titles are stored and compared in this form.
     */
    public static String normalizeName(String name) {
        return Pattern.compile("\\s+").matcher(StringUtils.trim(name).toString()).replaceAll(" ");
    }

    /**
     * The preset (built-ins included) whose title equals the normalized name, ignoring case and
     * the entry with ignoredId; null when none (the import dialog picks a free name with it).
     */
    public final PresetEntry findByName(String name, String ignoredId) {
        String normalized = normalizeName(name);
        for (Object element : this.presets) {
            PresetEntry preset = (PresetEntry) element;
            if (!Intrinsics.areEqual(preset.id, ignoredId) && StringChecks.equalsIgnoreCase(preset.title, normalized)) {
                return preset;
            }
        }
        return null;
    }

    /**
     * Returns a user-facing error message, or null when the name is acceptable. The limits apply
     * to the normalized name, so a name padded with spaces can still pass. Duplicates are checked
     * case-insensitively against every title, built-ins included, skipping the entry with
     * ignoredId so that a rename can keep the preset's own name.
     */
    public final String validateName(String name, String ignoredId) {
        Intrinsics.checkNotNullParameter(name, "name");
        String normalized = normalizeName(name);
        if (normalized.length() == 0) {
            return "Введи название пресета";
        }
        if (normalized.length() > 60) {
            return "Название — до 60 символов";
        }
        ArrayList presets = this.presets;
        Object element;
        Iterator iterator = presets.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }
            element = iterator.next();
            PresetEntry preset = (PresetEntry) element;
            if (!Intrinsics.areEqual(preset.id, ignoredId) && StringChecks.equalsIgnoreCase(preset.title, normalized)) {
                break;
            }
        }
        if (element != null) {
            return "Пресет с таким названием уже есть";
        }
        return null;
    }

    /** select under the name the effects panel actions call. */
    public final void selectPreset(String id) {
        select(id);
    }

    /**
     * Unlike setSelectedId, refuses an id that no entry has, throwing IllegalArgumentException and
     * leaving the selection unchanged.
     */
    public final void select(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        if (findById(id) == null) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        selectedId = id;
    }

    /**
     * Index of the user preset with this id; throws IllegalArgumentException when the id is
     * unknown or belongs to a built-in, so built-in settings cannot be edited through it.
     */
    public final int indexOfUserPreset(String id) {
        int found = -1;
        int size = presets.size();
        for (int i = 0; i < size; i++) {
            PresetEntry preset = (PresetEntry) presets.get(i);
            if (Intrinsics.areEqual(preset.id, id) && !preset.builtIn) {
                found = i;
                break;
            }
        }
        if (found < 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        return found;
    }

    /**
     * Replaces the settings of an existing user preset with their normalized form and keeps its
     * position, id and title; throws for built-in or unknown ids.
     */
    public final void updatePreset(String id, NativeEffectsSettings settings) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(settings, "settings");
        int i2 = indexOfUserPreset(id);
        ArrayList list0 = this.presets;
        list0.set(i2, PresetEntry.copy((PresetEntry) list0.get(i2), null, settings.normalized(), false, 59));
    }

    /**
     * Rejects an invalid or already-used name, using the validateName message as the exception
     * text. It then appends a new user preset with a random "user_" id and the normalized name,
     * and that id passes the constructor's id pattern on reload.
     */
    public final PresetEntry addPreset(String name, NativeEffectsSettings settings) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(settings, "settings");
        if (validateName(name, null) != null) {
            String error = validateName(name, null);
            String message = error == null ? "" : error;
            throw new IllegalArgumentException(message.toString());
        }
        PresetEntry preset = new PresetEntry("user_" + UUID.randomUUID(), normalizeName(name), settings.normalized(), true);
        presets.add(preset);
        return preset;
    }
}
