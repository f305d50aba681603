package app.ui;

/** Runs when a window opened from the preset list closes: redraws the list (its preset may have changed). */
public final class PresetsRefreshTask implements Runnable {
    public final EffectPresetsPage page;

    public PresetsRefreshTask(EffectPresetsPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.refreshItems();
    }
}
