/*
 * Interface for a component that is attached to a Looper and dispatcher, reports a supported count
 * per Format, and creates handles and sessions tied to an EventDispatcher.
 */
package app.media;

import app.worker.Format;
import app.worker.MediaUtils;

import app.core.DrmEventDispatcher;

import app.settings.AppAdapter;

import android.os.Looper;

public interface Loader {
   MediaUtils DEFAULT = new MediaUtils(2);

   void release();

   void reset();

   void attachLooper(Looper looper, DrmEventDispatcher dispatcher);

   int getSupportedCount(Format format);

   DrmKitResult createHandle(EventDispatcher eventDispatcher, Format format);

   AppAdapter createSession(EventDispatcher eventDispatcher, Format format);
}
