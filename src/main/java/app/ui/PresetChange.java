/*
 * One edit step on a PresetLibrary, bound to a single preset and a kind; invoke expects the
 * library as its argument. Kinds 0, 1 and 3 select the preset by id, kind 2 removes it from the
 * library's presets, and any other kind toggles its favorite flag in place. ResultFunction passes
 * a kind-0 instance to PresetStore.save.
 */
package app.ui;

import java.util.ArrayList;

import app.effects.PresetEntry;
import app.effects.PresetLibrary;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PresetChange implements app.functions.ResultCallback {
    public final int kind;
    public final PresetEntry preset;

    public PresetChange(PresetEntry preset, int kind) {
        this.kind = kind;
        this.preset = preset;
    }

    @Override public final Object invoke(Object input) {
        String id = preset.id;
        int kind = this.kind;
        PresetLibrary library = (PresetLibrary) input;
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(library, "$this$change");
                library.select(id);
                return Unit.INSTANCE;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(library, "$this$change");
                library.select(id);
                return Unit.INSTANCE;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(library, "$this$change");
                int idx = library.indexOfUserPreset(id);
                library.presets.remove(idx);
                // The selection is cleared only if it pointed at the removed id. Deleting a preset
                // that is not selected keeps the current choice.
                boolean selected = Intrinsics.areEqual(library.selectedId, id);
                if (selected) {
                    library.selectedId = null;
                }
                return Unit.INSTANCE;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(library, "$this$change");
                library.select(id);
                return Unit.INSTANCE;
            }
            default: {
                Intrinsics.checkNotNullParameter(library, "$this$change");
                PresetEntry p = preset;
                boolean newFav = !p.favorite;
                String capValueMsg = "Failed requirement.";
                ArrayList cloned = library.presets;
                // Position of the preset with this id, or -1
                int index = -1;
                for (int i = 0; i < cloned.size(); i++) {
                    if (Intrinsics.areEqual(((PresetEntry) cloned.get(i)).id, id)) {
                        index = i;
                        break;
                    }
                }
                // A missing id throws IllegalArgumentException, so toggling a preset that is no
                // longer in the list fails rather than doing nothing.
                boolean foundIndex = index >= 0;
                if (!foundIndex) {
                    throw new IllegalArgumentException(capValueMsg);
                }
                // The new flag comes from the captured preset, not the stored entry. If the
                // captured preset has favorite false, the stored entry is replaced by a copy with
                // favorite true at the same index, which keeps the list order.
                PresetEntry replacement = PresetEntry.copy$default((PresetEntry)
                    cloned.get(index), null, null, newFav, 55);
                cloned.set(index, (Object) replacement);
                return Unit.INSTANCE;
            }
        }
    }
}
