/*
 * Signs in, opens the colour picker from the account menu, and collects every ColorPreview in the
 * window by walking the view tree. It expects one preview per style name and at least three.
 * Tapping preview 1 applies that scheme and stores its name under "current_select_scheme". Tapping
 * preview 2 leaves the scheme unchanged and shows an alert, and the day/night entry then switches
 * to another scheme and stores it.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import app.auth2.UserMenuScreen;
import app.skin.SkinManager;
import app.startup.PlaySource;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.SignedIn;
import sylario.lkmp.skinner.ColorPreview;

/** Colour schemes from the account menu: a free scheme applies, a premium one stays gated (level 0), day/night switches. */
@RunWith(RobolectricTestRunner.class)
public class ColorSchemesTest {
    /**
     * Depth-first walk. A ColorPreview is collected but not descended into, so nested previews
     * would not be counted.
     */
    static void previews(View v, List<ColorPreview> out) {
        if (v instanceof ColorPreview) {
            out.add((ColorPreview) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                previews(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void freeSchemeAppliesPremiumStaysGatedDayNightSwitches() throws Exception {
        Main main = SignedIn.start();
        main.selectRoute(PlaySource.USER_MENU);
        AppRun.idle();
        UserMenuScreen menu = (UserMenuScreen) SignedIn.screen(main);
        SkinManager skin = main.getSkin();
        menu.bindings.findView("menu_select_color").performClick();
        AppRun.idle();
        List<ColorPreview> grid = new ArrayList<>();
        previews(main.getWindow().getDecorView(), grid);
        // One preview per style name, in the same order, so grid index 1 matches styleNames index
        // 1.
        assertEquals(skin.styleNames.size(), grid.size());
        assertTrue(grid.size() > 2);

        grid.get(1).performClick();
        assertEquals(skin.styleNames.get(1), skin.schemeName);
        assertEquals(skin.styleNames.get(1), main.getStorage().L("current_select_scheme"));

        // At level 0 this scheme is gated: it must not apply, and an alert dialog is shown
        // instead.
        grid.get(2).performClick();
        assertEquals(skin.styleNames.get(1), skin.schemeName);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Captured after the refused tap, so the comparison covers only the day/night switch.
        String before = skin.schemeName;
        menu.bindings.findView("menu_changeTheme").performClick();
        AppRun.idle();
        assertNotEquals(before, skin.schemeName);
        assertEquals(skin.schemeName, main.getStorage().L("current_select_scheme"));
        // The active style object must be the one mapped to the new scheme name.
        assertEquals(skin.styles.get(skin.schemeName), skin.currentStyle);
    }
}
