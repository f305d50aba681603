/*
 * One-argument callback for a stem mix panel. Kind 0 takes a chosen PresetEntry, applies its
 * settings to the playback service, records the choice in the preset store and refreshes the
 * effects view. Any other kind takes a Throwable and shows its message as the panel's status.
 */
package app.ui;

import app.effects.PresetEntry;
import app.effects.PresetStore;
import app.playback.MediaPlaybackService;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import sylario.lkmp.Main;

public final class ResultFunction implements Function1<Object, Unit> {
    public final int kind;
    public final StemMixPanel host;

    public ResultFunction(StemMixPanel sheet, int kind) {
        this.kind = kind;
        this.host = sheet;
    }

    @Override public final Unit invoke(Object input) {
        StemMixPanel sheet = this.host;
        switch (kind) {
            case 0: {
                Main lkhp;
                MediaPlaybackService service;
                PresetEntry preset = (PresetEntry) input;
                Intrinsics.checkNotNullParameter(preset, "preset");
                lkhp = sheet.host;
                service = lkhp.musicService;
                // With no running music service, nothing is applied and the choice is not saved
                // either.
                if (service != null) {
                    service.setEffectSettings(preset.settings, true);
                    kotlin.Lazy storeLazy = sheet.getStateLazy();
                    Object value = storeLazy.getValue();
                    PresetStore store = (PresetStore) value;
                    // When the store runs it, PresetChange kind 0 selects this preset's id.
                    PresetChange edit = new PresetChange(preset, 0);
                    store.save(edit);
                    sheet.refreshEffects();
                }
                return Unit.INSTANCE;
            }
            default: {
                Throwable error = (Throwable) input;
                // A null error leaves the status untouched.
                if (error != null) {
                    String text;
                    String msg = error.getMessage();
                    String capNullMsg = "Не удалось загрузить модуль";
                    // A null message falls back to a fixed module-load failure text.
                    text = msg == null ? capNullMsg : msg;
                    sheet.overrideStatus = text;
                    // The text is stored before trackListener runs, so the listener sees the new
                    // status.
                    sheet.trackListener.run();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
