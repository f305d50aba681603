/*
 * Reacts to a boolean result for Main in one of two modes chosen by kind: kind 0 either opens the
 * main flow or reruns a startup step, and every other kind can show the modules page.
 */
package app.startup;

import app.core.Callback;
import app.player.BigPlayerController;
import app.ui.BooleanCallback;
import app.ui.ModulesPage;

import sylario.lkmp.Main;

public final class BottomPanelCallback
        implements BooleanCallback {

    public final int kind;
    public final Main main;

    public BottomPanelCallback(Main main, int kind) {
        this.kind = kind;
        this.main = main;
    }

    @Override
    public final void onChanged(boolean z) {
        Main main = this.main;
        switch (kind) {
            case 0:
                // A true result marks the bottom panel in the player container's view host,
                // refreshes the SessionTracker, starts loading and then routes to liked tracks.
                if (z) {
                    int marker = Main.initMarker;
                    BigPlayerController bigPlayer =
                            main.getPlayerContainer();
                    Boolean boolTrue = Boolean.TRUE;
                    bigPlayer.viewHost.put("bottomPanel", boolTrue);
                    main.getVkmpServer().refresh();
                    main.startLoad();
                    main.selectRoute(PlaySource.USER_LIKED);
                    return;
                }
                // A false result opens nothing and instead queues MainStartupTask kind 2 on the
                // background executor under the "initApp" key.
                int marker = Main.initMarker;
                MainStartupTask startupTask = new MainStartupTask(main, 2);
                main.backgroundExecutor.enqueue("initApp", startupTask);
                break;
            default:
                int marker1 = Main.initMarker;
                // For these kinds a false result does nothing.
                if (z) {
                    new ModulesPage(main.getRootContent(), new Callback(20)).show();
                }

                break;
        }
    }

}
