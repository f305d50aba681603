/*
 * Opens the effects panel over the running app and works with its preset library page. The first
 * test finds the built-in "bass" row and applies it to the service's effect settings. It then
 * copies the preset's JSON through the row menu and imports it from the clipboard as one new
 * non-built-in entry with equal settings. The second test saves from the panel under a name,
 * changes a control so "update saved" overwrites that preset in memory and in preferences, then
 * saves again from the library page under a second name. The helpers idle the main looper around
 * each tap so dialogs and menus exist when used.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.effects.PresetEntry;
import app.effects.PresetLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;

import static org.robolectric.Shadows.shadowOf;

/** The preset library: opened from the effects panel, a built-in preset applies, its JSON copied and imported back is a new preset. */
@RunWith(RobolectricTestRunner.class)
public class EffectPresetsTest {
    @Test
    public void builtInPresetAppliesAndRoundTripsThroughTheClipboard() throws Exception {
        Main main = AppRun.start(true);
        // The panel applies presets to the service's effect settings, so the service must be bound
        // first.
        AppRun.until("the player service", () -> main.musicService != null);
        EffectsPanel panel = new EffectsPanel(main.getRouteGroup(), null);
        panel.show();
        AppRun.idle();
        ((app.skin.SkinBinding) panel.presetPanel.getResult()).findView("presetLibrary").performClick();
        AppRun.idle();
        EffectPresetsPage page = (EffectPresetsPage) main.getOpenPopup();
        int before = page.getItems().size();
        assertTrue(before > 0);

        int index = 0;
        // Finds the adapter position of the preset with id "bass". The same index then locates its
        // row in the list.
        while (!page.getItems().get(index).id.equals("bass")) {
            index++;
        }
        PresetEntry bass = page.getItems().get(index);
        RecyclerView list = (RecyclerView) page.getViews().findView("list");
        // A tall layout area lets the list bind rows far down. Without layout,
        // findViewHolderForAdapterPosition returns null for rows with no view.
        list.measure(1000, 100000);
        list.layout(0, 0, 1000, 100000);
        AudioViewHolder row = (AudioViewHolder) list.findViewHolderForAdapterPosition(index);
        row.binding.findView("preset").performClick();
        AppRun.idle();
        // Settings are compared through their serialized form.
        assertEquals(bass.settings.serialize(), main.musicService.effectSettings.serialize());

        row.binding.findView("options").performClick();
        menu(main, "Копировать JSON");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the format marker in the copied text is checked, not the whole JSON.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("lkmp.effects-preset"));

        page.getViews().findView("importPreset").performClick();
        menu(main, "Из буфера обмена");
        // the name dialog offers the preset's own name
        AppRun.until("the name dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The positive button is pressed without typing, which keeps the offered name.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The import finishes asynchronously. A count exactly one higher shows a single entry was
        // added.
        AppRun.until("the imported preset", () -> page.getItems().size() == before + 1);
        PresetEntry imported = null;
        for (PresetEntry entry : page.getItems()) {
            // The last entry that is not built in is taken as the imported one.
            if (!entry.builtIn) {
                imported = entry;
            }
        }
        assertFalse(imported.builtIn);
        assertEquals(bass.settings.serialize(), imported.settings.serialize());
    }

    @Test
    public void bothSaveButtonsSaveAPresetAndUpdateSavedOverwritesIt() throws Exception {
        Main main = AppRun.start(true);
        AppRun.until("the player service", () -> main.musicService != null);
        EffectsPanel panel = new EffectsPanel(main.getRouteGroup(), null);
        panel.show();
        AppRun.idle();

        // the panel's save button: the named preset holds the state and becomes the panel's own
        panel.layout.findView("saveCurrentPreset").performClick();
        name(main, "Мой звук");
        // After saving, the panel's presetKey is expected to point at the new preset.
        PresetEntry saved = panel.presetStore.library.find(panel.presetKey);
        assertEquals("Мой звук", saved.title);
        assertFalse(saved.builtIn);
        assertEquals(panel.effectState.normalized(), saved.settings);

        // a change offers "update saved", which overwrites that preset with the new state
        panel.layout.findView("master").performClick();
        AppRun.idle();
        View update = panel.layout.findView("updateSavedPreset");
        assertTrue(update.isEnabled());
        update.performClick();
        AppRun.idle();
        assertEquals(panel.effectState.normalized(), panel.presetStore.library.find(saved.id).settings);
        // The overwritten settings must differ from those first saved, proving new data was
        // written. The button disables again once state and preset match.
        assertNotEquals(saved.settings, panel.presetStore.library.find(saved.id).settings);
        assertFalse(update.isEnabled());
        // the library is stored: read back as the store reads it on start, it has the update
        String stored = panel.presetStore.prefs.getString("library", "");
        // A new PresetLibrary built from the stored string must hold the update, so the change
        // reached storage and not just memory.
        assertEquals(panel.effectState.normalized(), new PresetLibrary(stored).find(saved.id).settings);

        // the preset library's save button adds the current settings under a new name
        ((app.skin.SkinBinding) panel.presetPanel.getResult()).findView("presetLibrary").performClick();
        AppRun.idle();
        EffectPresetsPage page = (EffectPresetsPage) main.getOpenPopup();
        int before = page.getItems().size();
        page.getViews().findView("saveCurrent").performClick();
        name(main, "Второй");
        // The entry appears asynchronously, so the count is polled until it rises by one.
        AppRun.until("the saved preset", () -> page.getItems().size() == before + 1);
        PresetEntry second = null;
        for (PresetEntry entry : page.getItems()) {
            if ("Второй".equals(entry.title)) {
                second = entry;
            }
        }
        // Saving from the library page stores the service's current settings in normalized form.
        assertEquals(main.musicService.effectSettings.normalized(), second.settings);
    }

    /** Types the name into the latest name dialog and confirms it. */
    private static void name(Main main, String text) {
        // Idles first so the dialog opened by the last tap exists. The first child of its view is
        // taken as the name field.
        AppRun.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }

    /** Taps the option window's row with this title. */
    private static void menu(Main main, String title) {
        AppRun.idle();
        // Scans the option window's rows, matching each row's title view by its resource id. The
        // first match is clicked, and the looper is idled so its action runs.
        ViewGroup rows = main.optionWindow.listContainer;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(2131034203)).getText().toString())) {
                row.performClick();
                AppRun.idle();
                return;
            }
        }
        // When no row matches, the test fails with the missing title in the message.
        throw new AssertionError("no menu row " + title);
    }
}
