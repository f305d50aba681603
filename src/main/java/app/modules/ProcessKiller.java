/*
 * Ends the worker's process. Mode 0 kills it only if no job has claimed the running flag, so an
 * idle worker exits while a busy one keeps running; any other mode stops the service and then
 * kills the process whatever its state.
 */
package app.modules;

import sylario.lkmp.audio.modules.ModuleWorkerService;

public final class ProcessKiller implements Runnable {
   public final int mode;
   public final ModuleWorkerService service;

   public ProcessKiller(ModuleWorkerService service, int mode) {
      this.mode = mode;
      this.service = service;
   }

   @Override
   public final void run() {
      ModuleWorkerService service = this.service;
      switch (mode) {
         case 0:
            // exit if no job has been started
            if (!service.running.get()) {
               android.os.Process.killProcess(android.os.Process.myPid());
            }
            return;
         default:
            service.stopSelf();
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
      }
   }
}
