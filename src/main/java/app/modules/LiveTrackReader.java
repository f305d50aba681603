/*
 * Feeds interleaved stereo frames to a player from a pipeline that processes the track during
 * playback. seek stops any running workers, then starts a buffer thread and a stream worker that
 * fill a fresh PipeHolder. read drains that pipe's queue chunk by chunk and splits each 8-byte
 * frame into a 4-byte left and a 4-byte right sample. cancel and close stop the pipe, and close
 * also closes the TrackSession. read throws until seek has created a pipe.
 */
package app.modules;

import app.worker.DispatchTask;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class LiveTrackReader implements AudioSource, AutoCloseable {

   public final TrackSession track;
   /**
    * Replaced on every seek and cleared by stopWorkers. read takes one snapshot, so a concurrent
    * swap doesn't change the pipe mid-call.
    */
   public volatile PipeHolder liveBuffer;
   /**
    * The chunk being consumed, with chunkOffset as the byte position of its next frame; seek
    * resets both.
    */
   public byte[] currentChunk;
   public int chunkOffset;
   /**
    * Set by cancel and never cleared here, so a cancelled reader refuses every later seek and
    * chunk wait.
    */
   public volatile boolean cancelled;

   public LiveTrackReader(TrackSession track) {
      Intrinsics.checkNotNullParameter(track, "track");
      this.track = track;
      this.currentChunk = new byte[0];
   }

   @Override
   public void seek(long timeMicroseconds) throws IOException, InterruptedException {
      // The previous pipeline is stopped first. stopWorkers returns only after the old pipe's
      // latch is released, and throws otherwise.
      stopWorkers();
      if (this.cancelled) {
         throw new InterruptedException();
      } else {
         // Leftover bytes from the old position are discarded.
         this.currentChunk = new byte[0];
         this.chunkOffset = 0;
         PipeHolder pipe = new PipeHolder();
         this.liveBuffer = pipe;
         new Thread(new DispatchTask(pipe, this, 29), "stem-live-buffer").start();
         new Thread(new StreamOpenTask(this, pipe, timeMicroseconds), "stem-live-worker").start();
      }
   }

   @Override
   public int read(byte[] leftPcmData, byte[] rightPcmData, int maxFrames) throws InterruptedException {
      PipeHolder pipe = this.liveBuffer;
      if (pipe == null) {
         throw new IllegalStateException("Нет потока");
      } else {
         int writtenFrames = 0;

         while(true) {
            if (writtenFrames >= maxFrames) {
               return maxFrames;
            }

            // Chunks are expected to hold whole 8-byte frames; a new one is taken only when the
            // current one is used up.
            if (this.chunkOffset >= this.currentChunk.length) {
               byte[] chunk = null;
               while (true) {
                  if (chunk == null) {
                     if (!this.cancelled && !pipe.closed) {
                        // Polls in 100 ms steps, so cancellation, errors and completion are
                        // noticed between waits instead of blocking indefinitely.
                        chunk = (byte[]) pipe.queue.poll(100L, TimeUnit.MILLISECONDS);
                        if (chunk != null) {
                           continue;
                        }
                        // A worker error surfaces only after a poll finds no chunk, so chunks
                        // queued before the failure are still delivered first.
                        Exception error = pipe.error;
                        if (error != null) {
                           throw new IllegalStateException("Ошибка обработки звука", error);
                        }
                        // complete is set when the stream's end marker arrives; finished is
                        // only the cancel flag, so checking it here never ended the track.
                        if (pipe.complete) {
                           return writtenFrames;
                        }
                        continue;
                     }
                     // Cancellation or a closed pipe ends the wait with InterruptedException, even
                     // when this call has already copied frames.
                     throw new InterruptedException();
                  }
                  this.currentChunk = chunk;
                  this.chunkOffset = 0;
                  break;
               }
            }

            // Example: with chunkOffset 16 and writtenFrames 2, bytes 16-19 go to
            // leftPcmData[8..11], bytes 20-23 go to rightPcmData[8..11], and the offset moves to
            // 24.
            int byteOffset = this.chunkOffset;
            System.arraycopy(this.currentChunk, byteOffset, leftPcmData, writtenFrames * 4, 4);
            System.arraycopy(this.currentChunk, byteOffset + 4, rightPcmData, writtenFrames * 4, 4);
            this.chunkOffset += 8;
            ++writtenFrames;
         }
      }
   }

   @Override
   public void cancel() {
      // Doesn't wait for the workers; close does that through stopWorkers.
      this.cancelled = true;
      PipeHolder pipe = this.liveBuffer;
      if (pipe != null) {
         pipe.closePipe();
      }

   }

   @Override
   public void close() {
      TrackSession session = this.track;
      this.cancel();
      try {
         // The session is closed even if stopping the workers throws or times out.
         this.stopWorkers();
      } finally {
         session.close();
      }
   }

   public void stopWorkers() {
      try {
         PipeHolder pipe = this.liveBuffer;
         if (pipe != null) {
            pipe.closePipe();
            // Waits up to 25 seconds for the pipe's latch. On timeout it throws before clearing
            // liveBuffer, so the old pipe stays referenced.
            if (!pipe.latch.await(25L, TimeUnit.SECONDS)) {
               throw new IllegalStateException("Не удалось остановить обработку");
            }
         }

         this.liveBuffer = null;
      } catch (InterruptedException e) {
         // An interrupt during the wait is rethrown as is, without being declared.
         throw sneakyThrow(e);
      }
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
