package app.ui;

import android.os.Handler;
import android.os.Looper;

import app.modules.AccessChecker;
import app.modules.AccessStatus;
import app.modules.ModuleAccount;
import sylario.lkmp.Main;

/**
 * Fetches the vocal-removal access status for the modules page off the main thread and writes
 * it into the page's "accessStatus" line on the main thread.
 */
public final class ModuleAccessTask implements Runnable {
    public final ModulesPage page;
    public final ModuleAccount account;
    public final Main main;

    public ModuleAccessTask(ModulesPage page, ModuleAccount account, Main main) {
        this.page = page;
        this.account = account;
        this.main = main;
    }

    @Override
    public void run() {
        String text;
        try {
            AccessStatus status = AccessChecker.refresh(main, account);
            if (status.premium) {
                text = "Premium · без лимита";
            } else {
                text = "Демо: осталось " + status.remaining + " из " + status.limit + " треков";
            }
        } catch (Throwable e) {
            text = "Не удалось узнать статус доступа";
        }
        final String line = text;
        new Handler(Looper.getMainLooper()).post(() -> page.binding.setText("accessStatus", line));
    }
}
