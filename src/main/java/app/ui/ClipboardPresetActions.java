/*
 * Starts a preset import for the presets page, from the clipboard in variant 0 or from a document
 * picker otherwise. Both paths do nothing while the transfer helper is busy or an export is
 * pending. The clipboard path checks the text, then hands it to a background DispatchTask.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;

import app.player.Action;
import app.text.StringHelpers;
import app.util.ExecutorHolder;
import app.worker.DispatchTask;

public final class ClipboardPresetActions implements Action {
    public final int variant;
    public final EffectPresetsPage page;

    public ClipboardPresetActions(EffectPresetsPage page, int variant) {
        this.variant = variant;
        this.page = page;
    }

    @Override
    public final void perform() {
        switch (variant) {
            case 0:
                {
                    PresetDialogHelper transfer = page.main.getPresetTransfer();
                    if (!transfer.busy && transfer.pendingExport == null) {
                        CharSequence text;
                        try {
                            // A service that is not a ClipboardManager is treated like a missing
                            // one, which leaves text null.
                            Object systemService = transfer.activity.getSystemService("clipboard");
                            text = null;
                            ClipboardManager manager;
                            if (systemService instanceof ClipboardManager) {
                                manager = (ClipboardManager) systemService;
                            } else {
                                manager = null;
                            }
                            ClipData primaryClip;
                            if (manager != null) {
                                primaryClip = manager.getPrimaryClip();
                            } else {
                                primaryClip = null;
                            }
                            // Only the first clip item is read; an empty clip leaves text null.
                            if (primaryClip != null && primaryClip.getItemCount() > 0) {
                                text = primaryClip.getItemAt(0).getText();
                            }
                        } catch (Exception e) {
                            transfer.showError("Не удалось прочитать буфер обмена");
                            return;
                        }
                        if (text != null && text.length() != 0) {
                            // The limit counts UTF-16 chars, not bytes. It is checked before
                            // blankness, so 70000 spaces report as too large rather than as
                            // missing text.
                            if (text.length() > 65536) {
                                transfer.showError("JSON пресета слишком большой (максимум 64 КБ)");
                            } else if (StringHelpers.isBlank(text)) {
                                transfer.showError("В буфере обмена нет текста JSON-пресета");
                            } else {
                                String json = text.toString();
                                // Set before the task is queued, so a second tap before the task
                                // runs already hits the guard above.
                                transfer.busy = true;
                                ExecutorHolder.executor.execute(new DispatchTask(transfer, json, 14));
                            }
                        } else {
                            transfer.showError("В буфере обмена нет текста JSON-пресета");
                        }
                    }
                    return;
                }
            default:
                {
                    PresetDialogHelper transfer = page.main.getPresetTransfer();
                    if (!transfer.busy && transfer.pendingExport == null) {
                        // Any openable document type is accepted, and the choice returns to the
                        // activity under request code 7301.
                        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT")
                                .addCategory("android.intent.category.OPENABLE").setType("*/*");
                        try {
                            transfer.activity.startActivityForResult(intent, 7301);
                        } catch (Exception e) {
                            transfer.pendingExport = null;
                            transfer.showError("Не удалось открыть выбор файла");
                        }
                    }
                    return;
                }
        }
    }
}
