package app.ui;

import app.loading.LoadCallback;
import app.worker.TaskRunner;
import kotlin.Unit;

/**
 * Told when the library's tracks change while an artists (kind 3) or genres (kind 4) page is open:
 * posts the page's refresh once, dropping a refresh still waiting, so a burst of changes redraws
 * the list one time.
 */
public final class SwitchListener implements LoadCallback {
    public final PageController page;
    public final TaskRunner refresh;
    public final int kind;

    public SwitchListener(PageController page, TaskRunner refresh, int kind) {
        this.page = page;
        this.refresh = refresh;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        page.getHandler().removeCallbacks(refresh);
        page.getHandler().post(refresh);
        return Unit.INSTANCE;
    }
}
