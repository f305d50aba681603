/*
 * Static wrappers around platform calls with no shared state. Only shutdownExecutor has logic of
 * its own, and closeExecutor forwards to it.
 */
package app.util;

import android.media.MediaCodec;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import app.album.AudioTrack2;

public abstract class CompatUtils {
   public static MediaCodec.CryptoInfo.Pattern createEmptyCryptoPattern() {
      return new MediaCodec.CryptoInfo.Pattern(0, 0);
   }

   public static MediaCodec.CryptoInfo.Pattern createCryptoPattern(int blocksToEncrypt, int blocksToSkip) {
      return new MediaCodec.CryptoInfo.Pattern(blocksToEncrypt, blocksToSkip);
   }

   public static Spanned fromHtml(String html) {
      return Html.fromHtml(html, 256);
   }

   public static void noop() {
   }

   public static void putIfAbsentEntry(LinkedHashMap aggregated, String key, AudioTrack2 track) {
      // A key already present keeps its track and its place in insertion order; the new track is
      // dropped.
      aggregated.putIfAbsent(key, track);
   }

   // Shuts the executor down and waits for it; the common pool is left alone on newer API levels.
   public static void shutdownExecutor(ExecutorService executorService) {
      if (Build.VERSION.SDK_INT <= 23 || executorService != ForkJoinPool.commonPool()) {
         // An already terminated executor is left as it is.
         if (!executorService.isTerminated()) {
            executorService.shutdown();
            boolean interrupted = false;

            // Waits in one-day slices until the executor terminates. The first interrupt escalates
            // to shutdownNow, and later interrupts only keep the wait going.
            while (true) {
               try {
                  if (executorService.awaitTermination(1L, TimeUnit.DAYS)) {
                     break;
                  }
               } catch (InterruptedException e) {
                  if (!interrupted) {
                     interrupted = true;
                     executorService.shutdownNow();
                  }
               }
            }

            // The interrupt was swallowed during the wait, so the flag is set again for the caller
            // to see.
            if (interrupted) {
               Thread.currentThread().interrupt();
            }
         }
      }
   }

   /** The name a caller uses for {@link #shutdownExecutor}. */
   public static void closeExecutor(ExecutorService executorService) {
      shutdownExecutor(executorService);
   }
}
