/*
 * Zero-argument callback bound to a stem mix panel; the kind fixed at construction picks its job.
 * Kinds 0 to 5 return an object built from the panel's host activity: the preset store, module
 * manager, stem manager, audio service, a new stem cache or account details. Kind 6 refreshes the
 * panel, and any other kind swaps the panel for the effect preset page. Every result is returned
 * as Object, and the action kinds return Unit.
 */
package app.ui;

import android.content.Context;
import kotlin.jvm.internal.Intrinsics;
import android.view.ViewGroup;

import api.VkApiClient;
import app.effects.PresetStore;
import app.modules.AudioService;
import app.modules.ModuleAccount;
import app.modules.ModuleManager;
import app.modules.StemCache;
import app.modules.StemManager;
import app.player.SlideWindow;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import sylario.lkmp.Main;

public final class HostAction implements callback.LoadCallback {
    public final int kind;
    public final StemMixPanel host;

    public HostAction(StemMixPanel sheet, int kind) {
        this.kind = kind;
        this.host = sheet;
    }

    @Override public final Object invoke() {
        StemMixPanel sheet = this.host;
        switch (kind) {
            case 0: {
                PresetStore.Companion companion = PresetStore.Companion;
                return companion.getInstance(sheet.host);
            }
            case 1: {
                ModuleManager.Companion companion = ModuleManager.Companion;
                return companion.getInstance(sheet.host);
            }
            case 2: {
                StemManager.Companion companion = StemManager.Companion;
                Main lkhp = sheet.host;
                StemManager inst = StemManager.instance;
                // Shared instance, created once under the companion lock
                if (inst == null) {
                    // Reading the field again inside the lock stops two threads that both saw null
                    // from each building a StemManager.
                    synchronized (companion) {
                        inst = StemManager.instance;
                        if (inst == null) {
                            // The shared instance is built from the application context, not from
                            // the activity itself.
                            Context app = lkhp.getApplicationContext();
                            Intrinsics.checkNotNullExpressionValue(app, "getApplicationContext(...)");
                            inst = new StemManager(app);
                            StemManager.instance = inst;
                        }
                    }
                }
                return inst;
            }
            case 3: {
                AudioService.Companion companion = AudioService.Companion;
                return companion.getInstance(sheet.host);
            }
            case 4: {
                // Each call builds a new StemCache; nothing is reused here.
                StemCache cache = new StemCache(sheet.host);
                return cache;
            }
            case 5: {
                // The session id comes from getVkmpServer, and the token and user id come from the
                // auth module's client credentials, read at call time.
                String str2 = sheet.host.getVkmpServer().sessionId;
                Main lkhp2 = sheet.host;
                String token = ((VkApiClient) lkhp2.getAuthModule().client).credentials.token;
                String userId = ((VkApiClient) lkhp2.getAuthModule().client).credentials.userId;
                return new ModuleAccount(str2, token, userId);
            }
            case 6: {
                // Refreshes only while the dialog is showing and the vocals tab is selected;
                // otherwise this kind just returns Unit.
                if (sheet.dialog.isShowing() && sheet.vocalsTabSelected)
                    sheet.refreshUi();
                return Unit.INSTANCE;
            }
            default: {
                Main lkhp3 = sheet.host;
                ViewGroup group = lkhp3.getRouteGroup();
                // With no active route group there is nowhere to attach the page, so the dialog
                // stays open and nothing else happens.
                if (group != null) {
                    // The dialog closes and the player is hidden before the page opens.
                    // DismissTask kind 1 shows the player again on closeEnd, but only if this
                    // group is still current.
                    sheet.dialog.dismiss();
                    lkhp3.getPlayerContainer().setVisible(false);
                    // The preset strip's "presetLibrary" button opens the effect preset library.
                    SlideWindow player = new EffectPresetsPage(group);
                    DismissTask task = new DismissTask(sheet, group, 1);
                    player.getEventBus().on("closeEnd", task);
                    player.postOpen();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
