/*
 * Carries out one action on a preset from the effects presets page, picked by variant: apply and
 * open the editor, save as new, export to a file, copy to the clipboard, rename, update with
 * current settings, or delete. Variants 5 and 6 only show a confirm dialog whose button runs
 * another action object. Any variant other than 0 to 6 performs the delete itself. Every branch
 * returns UnitMarker.INSTANCE.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.regex.Pattern;

import app.common.UnitMarker;
import app.util.ColorMath;
import app.effects.NativeEffectsSettings;
import app.effects.PresetEntry;
import app.effects.PresetJson;
import app.player.SlideWindow;
import app.playback.MediaPlaybackService;
import app.functions.LoadCallback;
import app.strings.BuilderUtils;
import app.text.StringHelpers;
import app.db.AppUtils;
import app.util.InputDialogs;
import sylario.lkmp.Main;

public final class PresetActions implements LoadCallback {
    public final int variant;
    public final EffectPresetsPage page;
    public final PresetEntry preset;

    public PresetActions(EffectPresetsPage page, PresetEntry preset, int variant) {
        this.variant = variant;
        this.page = page;
        this.preset = preset;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                {
                    PresetEntry preset = this.preset;
                    EffectPresetsPage page = this.page;
                    Main main = page.main;
                    MediaPlaybackService service = main.musicService;
                    // Without a running service the settings are neither applied nor recorded, but
                    // the editor below still opens.
                    if (service != null) {
                        service.setEffectSettings(preset.settings, true);
                        PresetChange operation = new PresetChange(preset, 3);
                        page.library.edit(operation);
                        AppUtils.notifyEffectsChanged(main);
                    }
                    // Built-in presets pass null, so the panel gets no preset id for them.
                    String presetId = !preset.builtIn ? preset.id : null;
                    SlideWindow window = new EffectsPanel((ViewGroup) page.container, presetId);
                    PresetsRefreshTask onClosed = new PresetsRefreshTask(page);
                    // When the panel finishes closing, PresetsRefreshTask runs for this page.
                    window.getEventBus().subscribe("closeEnd", onClosed);
                    window.open();
                    return UnitMarker.INSTANCE;
                }
            case 1:
                {
                    PresetEntry preset = this.preset;
                    EffectPresetsPage page = this.page;
                    ActionLambda task = new ActionLambda(page, preset.settings, 7);
                    // The name prompt starts empty, and the task holds this preset's settings.
                    InputDialogs.showTextInput(page.main, "Сохранить пресет", "", task);
                    return UnitMarker.INSTANCE;
                }
            case 2:
                {
                    PresetDialogHelper transfer = this.page.main.getPresetTransfer();
                    PresetEntry preset = this.preset;
                    // Same guard as the imports: nothing happens while busy or while another
                    // export is waiting for its file.
                    if (!transfer.busy && transfer.pendingExport == null) {
                        // The JSON is built before the picker opens, so the pending export holds
                        // the preset as it is at this moment.
                        transfer.pendingExport = PresetJson.toJson(preset);
                        // characters that are not allowed in file names
                        Pattern pattern = Pattern.compile("[\\p{Cntrl}\\\\/:*?\"<>|]");
                        String name = preset.name;
                        // For example, "Bass: Loud/Hard" becomes "Bass_ Loud_Hard"; trimming, the
                        // 60-char cut and the file suffix follow.
                        String safeName = pattern.matcher(name).replaceAll("_");
                        String title = StringHelpers.take(60, StringHelpers.trim(safeName).toString());
                        Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT")
                                .addCategory("android.intent.category.OPENABLE").setType("application/json")
                                .putExtra("android.intent.extra.TITLE", title.concat(".lkmp-fx.json"));
                        try {
                            transfer.activity.startActivityForResult(intent, 7302);
                        } catch (Exception e) {
                            // Cleared on failure, because a non-null pendingExport would block
                            // every later import and export at the guards.
                            transfer.pendingExport = null;
                            transfer.showError("Не удалось открыть выбор файла");
                        }
                    }
                    return UnitMarker.INSTANCE;
                }
            case 3:
                {
                    PresetDialogHelper transfer = this.page.main.getPresetTransfer();
                    Context context = transfer.activity;
                    PresetEntry preset = this.preset;
                    try {
                        Object systemService = context.getSystemService("clipboard");
                        ClipboardManager manager;
                        if (systemService instanceof ClipboardManager) {
                            manager = (ClipboardManager) systemService;
                        } else {
                            manager = null;
                        }
                        if (manager == null) {
                            // Thrown so that a missing clipboard shows the same error message as a
                            // failed copy.
                            throw new IllegalStateException("Clipboard unavailable");
                        }
                        // The clip label is the preset name, and the text is the same JSON the
                        // file export stores in pendingExport.
                        manager.setPrimaryClip(ClipData.newPlainText(preset.name, PresetJson.toJson(preset)));
                        // From API 33 the system shows its own confirmation for clipboard copies,
                        // so the toast is only shown on older versions.
                        if (Build.VERSION.SDK_INT < 33) {
                            Toast.makeText(context, "JSON пресета скопирован", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        transfer.showError("Не удалось скопировать пресет в буфер обмена");
                    }
                    return UnitMarker.INSTANCE;
                }
            case 4:
                {
                    EffectPresetsPage page = this.page;
                    Main main = page.main;
                    PresetEntry preset = this.preset;
                    ActionLambda task = new ActionLambda(page, preset, 10);
                    // The prompt is prefilled with the current name, and ActionLambda variant 10
                    // receives the preset.
                    InputDialogs.showTextInput(main, "Название пресета", preset.name, task);
                    return UnitMarker.INSTANCE;
                }
            case 5:
                {
                    EffectPresetsPage page = this.page;
                    // The settings are taken when the dialog opens, so confirming saves them as
                    // they were then, even if they change while the dialog is up.
                    NativeEffectsSettings settings = page.getCurrentSettings();
                    StringBuilder builder = new StringBuilder("Обновить «");
                    PresetEntry preset = this.preset;
                    String title = BuilderUtils.appendAndBuild(builder, preset.name, "»?");
                    // BoundAction variant 0 writes those settings into this preset through the
                    // library.
                    BoundAction onConfirm = new BoundAction(page, preset, settings, 0);
                    ColorMath.showMessageDialog(page.main, title,
                            "Сохранённые настройки будут заменены текущими.",
                            "Обновить", "Отмена",
                            onConfirm);
                    return UnitMarker.INSTANCE;
                }
            case 6:
                {
                    EffectPresetsPage page = this.page;
                    Main main = page.main;
                    StringBuilder builder = new StringBuilder("Удалить «");
                    PresetEntry preset = this.preset;
                    ColorMath.showMessageDialog(main, BuilderUtils.appendAndBuild(builder, preset.name, "»?"),
                            "Пресет будет удалён из библиотеки.",
                            "Удалить", "Отмена",
                            new PresetActions(page, preset, 7));
                    return UnitMarker.INSTANCE;
                }
            default:
                // The confirmed delete goes through the library as PresetChange kind 2.
                this.page.library.edit(new PresetChange(this.preset, 2));
                return UnitMarker.INSTANCE;
        }
    }
}
