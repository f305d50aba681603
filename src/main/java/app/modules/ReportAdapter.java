/*
 * Turns a two-argument (message, percent) call into ModuleManager.notifyProgress for one manager
 * and reporter; ModuleInstallTask hands it to the module service.
 */
package app.modules;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ReportAdapter extends E0.f_2 implements Function2, ModuleEventHandler {
   public final ModuleManager manager;
   public final ProgressReporter callback;

   public ReportAdapter(ModuleManager manager, ProgressReporter callback) {
      super(2, E0.g_2.class, "report", "separate$lambda$21$report(Lexample/lkmp/audio/modules/ModuleManager;Lkotlin/jvm/functions/Function2;Ljava/lang/String;I)V");
      this.manager = manager;
      this.callback = callback;
   }

   @Override
   public Object invoke(Object text, Object progress) {
      String message = (String) text;
      // percent may be any Number and is truncated by intValue; a null message fails the check
      // below.
      int percent = ((Number) progress).intValue();
      Intrinsics.checkNotNullParameter(message, "p0");
      ModuleManager.notifyProgress(this.manager, this.callback, message, percent);
      return Unit.INSTANCE;
   }
}
