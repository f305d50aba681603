package app.ui;

import android.widget.Toast;

import app.effects.NativeEffectsSettings;
import app.effects.PresetEntry;
import app.effects.PresetLibrary;
import app.effects.PresetStore;
import app.functions.ResultCallback;
import kotlin.Unit;

/**
 * Preset library edits. As a name-input callback: kind 7 saves the settings as a new preset under
 * the name typed (page, settings), kind 5 the same from the effects panel (panel, settings), kind 10 renames the preset (page, preset); a name the library
 * refuses is shown as a toast and nothing changes. As a library edit: kind 9 overwrites the
 * preset's settings (preset, settings), kind 8 adds a preset (name, settings), kind 11 renames
 * (preset, name).
 */
public final class PresetTask implements ResultCallback {
    public final Object first;
    public final Object second;
    public final int kind;

    public PresetTask(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object input) {
        switch (kind) {
            case 5:
            case 7:
            case 10: {
                sylario.lkmp.Main main = kind == 5 ? ((EffectsPanel) first).getMain() : ((EffectPresetsPage) first).getMain();
                String name = (String) input;
                PresetStore store = PresetStore.get(main);
                String ignoredId = kind == 10 ? ((PresetEntry) second).id : null;
                String error = store.library.validateName(name, ignoredId);
                if (error != null) {
                    Toast.makeText(main, error, Toast.LENGTH_SHORT).show();
                } else if (kind != 10) {
                    store.edit(new PresetTask(name, second, 8));
                } else {
                    store.edit(new PresetTask(second, name, 11));
                }
                return Unit.INSTANCE;
            }
            case 8: {
                ((PresetLibrary) input).addPreset((String) first, (NativeEffectsSettings) second);
                return Unit.INSTANCE;
            }
            case 11: {
                PresetLibrary library = (PresetLibrary) input;
                PresetEntry preset = (PresetEntry) first;
                int index = library.indexOfUserPreset(preset.id);
                library.presets.set(index, new PresetEntry(preset.id, PresetLibrary.normalizeName((String) second),
                        preset.settings, preset.favorite, preset.builtIn, preset.description));
                return Unit.INSTANCE;
            }
            default: {
                PresetEntry preset = (PresetEntry) first;
                ((PresetLibrary) input).updatePreset(preset.id, (NativeEffectsSettings) second);
                return Unit.INSTANCE;
            }
        }
    }
}
