/*
 * Packs many small actions into one class: kind picks the branch of b(), which casts target to the
 * type that branch needs. Branches that act on the UI or a service return k_2.c, while the others
 * return a value built from or held by target. invoke and release both just run b(). A kind paired
 * with the wrong target type fails with a ClassCastException.
 */
package preview;

import A.b_2;

import D0.a_2;

import kotlin.jvm.internal.Intrinsics;

import app.auth2.RadioScreen;
import app.core.PresetPanel;
import app.donation.DonationPrompt;
import app.donation.SessionTracker;
import app.modules.CacheSource;
import app.modules.LiveTrackReader;
import app.modules.ModuleManager;
import app.modules.ModuleManifest;
import app.modules.PipeHolder;
import app.modules.StemEntry;
import app.modules.TrackSession;
import app.playback.MediaNotifier;
import app.search.SearchBar;
import app.skin.SkinBinding;
import app.startup.ServiceFactory;
import app.ui.CancellableDialog;
import app.ui.ModulesPage;
import app.ui.SearchController;
import app.ui.TrackPlaylistPage;
import app.worker.TaskRunner;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.common.k_2;

import app.collections2.i_2;

import sylario.lkmp.Main;

import java.util.Iterator;
import java.util.List;

// Runs one of several actions on the target, chosen by kind
public final class TaskAction implements app.actions.RefreshAction {
    /**
     * Values 0 to 13 select their own branches; any other value, negatives included, takes the
     * default branch.
     */
    public final int kind;

    public final Object target;

        public TaskAction(int kind, Object target) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * Called by TaskRunner(6) once the splash view is gone: runs this action (the step Main gave
     * the splash to continue with).
     */
    public final void release() {
        b();
    }

    /** The action as a RefreshAction (the playlist menu runs it after a change). */
    @Override
    public final Object invoke() {
        return b();
    }

        @Override
    public final Object b() {
            switch (this.kind) {
                case 0: {
            ((PreviewSurfaceView) this.target).post(new TaskRunner(6, (PreviewSurfaceView) this.target));
            return k_2.c;
        }
                case 1: {
            ((ServiceFactory) this.target).b();
            return k_2.c;
        }
                case 2: {
            return this.target;
        }
                case 3: {
            ((CancellableDialog) ((PresetPanel) this.target).presets).dismiss();
            return k_2.c;
        }
                case 4: {
            ((SearchController) this.target).trackAdapter.refresh();
            return k_2.c;
        }
                case 5: {
            // Does nothing once the page is released. Otherwise it updates the status text and the
            // refresh button, which is disabled while the manager is busy.
            ModulesPage modulesPage = (ModulesPage) this.target;
            if (!modulesPage.getReleased()) {
                SkinBinding tree = modulesPage.getTemplateHolder();
                String s = ((ModuleManager) modulesPage.getSubscriptionStore()).statusText;
                tree.setTextByName("status", s);
                modulesPage.getTemplateHolder().findView("refresh").setEnabled(!((ModuleManager) modulesPage.getSubscriptionStore()).busy);
                SkinBinding treex = (SkinBinding) modulesPage.getModuleRowsHolder();
                if (treex != null) {
                    ModuleManifest installed = ((ModuleManager) modulesPage.getSubscriptionStore()).installedModule;
                    ModuleManifest module = installed;
                    // The rows describe the installed module, falling back to the selected one.
                    // With neither, the rows are hidden (8 is GONE, 0 is VISIBLE).
                    if (module == null) {
                        module = ((ModuleManager) modulesPage.getSubscriptionStore()).selectedModule;
                    }
                    modulesPage.getTemplateHolder().findView("moduleRows").setVisibility(module == null ? 8 : 0);
                    if (module != null) {
                        treex.setTextByName("moduleTitle", module.title + " " + module.version);
                        ModuleManifest localModuleManifest = ((ModuleManager) modulesPage.getSubscriptionStore()).selectedModule;
                        // The download size prefers the selected module, so an available update
                        // shows its own size. Dividing by 1048576 truncates to whole megabytes,
                        // e.g. 157286400 bytes shows 150.
                        ModuleManifest module2 = localModuleManifest != null ? localModuleManifest : module;
                        long megabytes = module2.archiveBytes / 1048576;
                        treex.setTextByName("moduleDetails", "Удаление вокала · " + megabytes + " МБ для загрузки");
                        String stateText = "Не загружен";
                        // The state shows an update to the selected version when the module is
                        // installed and hasUpdate is true, installed when it is only installed,
                        // and not loaded otherwise. In the update case, the selected module is
                        // checked to be non-null.
                        if (installed != null && ((ModuleManager) modulesPage.getSubscriptionStore()).hasUpdate()) {
                            ModuleManifest source = ((ModuleManager) modulesPage.getSubscriptionStore()).selectedModule;
                            Intrinsics.checkNotNull(source);
                            stateText = "Есть обновление до " + source.version;
                        } else if (installed != null) {
                            stateText = "Установлен";
                        }
                        treex.setTextByName("moduleState", stateText);
                        String buttonText = "Загрузить";
                        if (installed != null) {
                            buttonText = "Обновить";
                        }

                        treex.setTextByName("moduleInstallText", buttonText);
                        // Install is shown when nothing is installed or an update exists, and
                        // delete only when a module is installed. Both buttons are disabled while
                        // the manager is busy.
                        treex.findView("moduleInstall").setVisibility(installed == null || ((ModuleManager) modulesPage.getSubscriptionStore()).hasUpdate() ? 0 : 8);
                        treex.findView("moduleDelete").setVisibility(installed == null ? 8 : 0);

                        Iterator<String> iterator = i_2.s(new String[]{"moduleInstall", "moduleDelete"}).iterator();
                        while (iterator.hasNext()) {
                            treex.findView(iterator.next()).setEnabled(!((ModuleManager) modulesPage.getSubscriptionStore()).busy);
                        }
                    }
                }
            }
            return k_2.c;
        }
                case 6: {
            return ((TrackPlaylistPage) this.target).pageInfo;
        }
                case 7: {
            return ((PipeHolder) this.target).closed;
        }
                case 8: {
            // Kinds 8, 9 and 13 build a new object on every call.
            StemEntry stemEntry = (StemEntry) this.target;
                    return new CacheSource(stemEntry);
        }
                case 9: {
            TrackSession trackSession = (TrackSession) this.target;
                    return new LiveTrackReader(trackSession);
        }
                case 10: {
            return ((List) this.target).iterator();
        }
                case 11: {
            return ((RadioScreen) this.target).main.getServerBridge().allTracks;
        }
                case 12: {
            ((SearchBar) this.target).updateEmptyState();
            return k_2.c;
        }
                case 13: {
            Main main = ((SessionTracker) this.target).app;
                    return new DonationPrompt(main);
        }
        default: {
            // The default branch returns the drawable scaled through b_2.P to 192 by 192. A
            // missing drawable throws IllegalStateException instead of returning null.
            Drawable drawable = ((MediaNotifier) this.target).service.getDrawable(2130968589);
            if (drawable != null) {
                Bitmap.Config config = Bitmap.Config.ARGB_8888;
                return b_2.P(drawable, 192, 192);
            }
            throw new IllegalStateException("Required value was null.");
        }
        }
    }
}
