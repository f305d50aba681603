package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.effects.PresetEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;

/** The preset library: opened from the effects panel, a built-in preset applies, its JSON copied and imported back is a new preset. */
@RunWith(RobolectricTestRunner.class)
public class EffectPresetsTest {
    @Test
    public void builtInPresetAppliesAndRoundTripsThroughTheClipboard() throws Exception {
        Main main = AppRun.start(true);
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
        while (!page.getItems().get(index).id.equals("bass")) {
            index++;
        }
        PresetEntry bass = page.getItems().get(index);
        RecyclerView list = (RecyclerView) page.getViews().findView("list");
        list.measure(1000, 100000);
        list.layout(0, 0, 1000, 100000);
        AudioViewHolder row = (AudioViewHolder) list.findViewHolderForAdapterPosition(index);
        row.binding.findView("preset").performClick();
        AppRun.idle();
        assertEquals(bass.settings.serialize(), main.musicService.effectSettings.serialize());

        row.binding.findView("options").performClick();
        menu(main, "Копировать JSON");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("lkmp.effects-preset"));

        page.getViews().findView("importPreset").performClick();
        menu(main, "Из буфера обмена");
        // the name dialog offers the preset's own name
        AppRun.until("the name dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.until("the imported preset", () -> page.getItems().size() == before + 1);
        PresetEntry imported = null;
        for (PresetEntry entry : page.getItems()) {
            if (!entry.builtIn) {
                imported = entry;
            }
        }
        assertFalse(imported.builtIn);
        assertEquals(bass.settings.serialize(), imported.settings.serialize());
    }

    /** Taps the option window's row with this title. */
    private static void menu(Main main, String title) {
        AppRun.idle();
        ViewGroup rows = main.optionWindow.listContainer;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(2131034203)).getText().toString())) {
                row.performClick();
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("no menu row " + title);
    }
}
