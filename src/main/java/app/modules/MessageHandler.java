/*
 * Handles messages in one of two modes fixed at construction. Mode 0 treats the target as the
 * worker service and starts at most one background job per process on a what-1 request, passing on
 * the request's data and reply messenger. Any other mode treats the target as a listener registry
 * and flushes each listener's pending event, stopping early when another flush message is already
 * queued.
 */
package app.modules;

import app.events.EventFlags;
import app.events.EventFlagsBuilder;
import app.events.ListenerEntry;
import app.events.ListenerRegistry;
import app.worker.BackgroundTask;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;

import java.util.concurrent.CopyOnWriteArraySet;

import sylario.lkmp.audio.modules.ModuleWorkerService;

public final class MessageHandler implements Handler.Callback {
   public final int mode;
   public final Object target;

   public MessageHandler(int mode, Object target) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final boolean handleMessage(Message message) {
      Object target = this.target;
      switch (mode) {
         case 0: {
            if (message.what == 1) {
               ModuleWorkerService service = (ModuleWorkerService) target;
               // only one job per worker process
               if (service.running.compareAndSet(false, true)) {
                  Messenger replyTo = message.replyTo;
                  Bundle data = message.getData();
                  // The bundle can carry ParcelFileDescriptor values, so its class loader is set
                  // before the background task reads them out of it.
                  data.setClassLoader(ParcelFileDescriptor.class.getClassLoader());
                  new Thread(new BackgroundTask(service, data, replyTo, 14), "audio-module").start();
               }
            }
            return true;
         }
         default: {
            ListenerRegistry registry = (ListenerRegistry) target;
            for (ListenerEntry entry : (CopyOnWriteArraySet<ListenerEntry>) registry.listeners) {
               if (!entry.released && entry.pendingEvent) {
                  EventFlags flags = entry.flagsBuilder.build();
                  // A fresh builder and a cleared flag make later changes collect into the next
                  // flush rather than the one just delivered.
                  entry.flagsBuilder = new EventFlagsBuilder();
                  entry.pendingEvent = false;
                  Object listener = entry.listener;
                  registry.finishedEvent.onFinished(listener, flags);
               }
               // Once another what-0 message is queued, that message will run this loop again, so
               // the rest of the listeners are left to it.
               if (registry.handlerHolder.handler.hasMessages(0)) {
                  break;
               }
            }
            return true;
         }
      }
   }
}
