/*
 * Click handler for a ModulesPage, chosen by kind. Kind 0 closes the page; kinds 1 and 2 run a
 * ModuleTask of the same type through the page's subscription store; any other kind runs a type 0
 * task.
 */
package app.ui;

import android.view.View;

import app.modules.ModuleManager;
import app.modules.ModuleTask;

public final class PlaybackButtonListener implements View.OnClickListener {
    public final int kind;
    public final ModulesPage owner;

    public PlaybackButtonListener(ModulesPage modulesPage, int type) {
        this.kind = type;
        this.owner = modulesPage;
    }

    @Override
    public final void onClick(View view) {
        ModulesPage modulesPage;
        int n = this.kind;
        switch (n) {
            case 0:
                modulesPage = this.owner;
                modulesPage.close();
                break;
            case 1: {
                modulesPage = this.owner;
                // The subscription store is cast to ModuleManager; a store of another type would
                // throw ClassCastException.
                ModuleManager moduleManager = (ModuleManager)modulesPage.getSubscriptionStore();
                // Only kind 1 calls checkAccessStatus after running its task.
                moduleManager.runExclusive(new ModuleTask(moduleManager, 1), null);
                modulesPage.checkAccessStatus();
                break;
            }
            case 2: {
                modulesPage = this.owner;
                ModuleManager moduleManager = (ModuleManager)modulesPage.getSubscriptionStore();
                moduleManager.runExclusive(new ModuleTask(moduleManager, 2), null);
                break;
            }
            default: {
                modulesPage = this.owner;
                ModuleManager moduleManager = (ModuleManager)modulesPage.getSubscriptionStore();
                // This branch handles every kind other than 0, 1 and 2.
                moduleManager.runExclusive(new ModuleTask(moduleManager, 0), null);
            }
        }
    }
}
