/*
 * Receives little-endian stereo float frames as an OutputStream and runs them through processor in
 * overlapping windows. Each block is written as 16-bit PCM, original and processed samples side by
 * side. A window is one block plus lookahead frames of context on each side. Only the block's own
 * frames are written, then the buffer slides forward, keeping lookahead frames before the next
 * block. Input before bufferStart is counted but skipped, so output can resume at writtenFrames
 * while input restarts at startFrame. close fixes the length, writes the last short block and ends
 * with a zero length.
 */
package app.modules;

import app.callbacks.ProgressListener;
import app.welritia.util.LkmpUtils;
import app.welritia.util.MediaUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class PcmEncoder extends OutputStream implements AutoCloseable {

   public final DataOutputStream output;
   public final long startFrame;
   public final ProgressListener processor;
   /**
    * Frames written per window: windowFrames minus lookahead on each side. For example,
    * windowFrames 4096 with lookahead 512 gives 3072.
    */
   public final int blockFrames;
   public final int lookahead;
   /**
    * Interleaved L/R samples. pendingFrames frames are filled, and the first of them is input
    * frame bufferStart.
    */
   public final float[] frameBuffer;
   /**
    * First frame not yet written; each block starts here.
    */
   public long writtenFrames;
   public long bufferStart;
   public int pendingFrames;
   /**
    * Index of the next incoming frame, counted from startFrame.
    */
   public long frameCount;
   /**
    * -1 while the length is unknown; close sets it to the number of frames received.
    */
   public long totalFrames;
   public boolean closed;

   /**
    * Buffering starts lookahead frames before writtenFrames so the first block has left context,
    * but never before startFrame. Example: startFrame 0, writtenFrames 1000 and lookahead 256 give
    * bufferStart 744; writtenFrames 100 gives 0.
    */
   public PcmEncoder(long writtenFrames, int windowFrames, int lookahead,
                     DataOutputStream output, long startFrame, ProgressListener processor) {
      this.output = output;
      this.startFrame = startFrame;
      this.processor = processor;
      this.blockFrames = windowFrames - lookahead * 2;
      this.lookahead = lookahead;
      this.totalFrames = -1L;
      this.frameBuffer = new float[windowFrames * 2];
      this.writtenFrames = writtenFrames;
      long firstBuffered = writtenFrames - (long)lookahead;
      if (firstBuffered < startFrame) {
         firstBuffered = startFrame;
      }

      this.bufferStart = firstBuffered;
      this.frameCount = startFrame;
   }

   @Override
   public void write(int b) {
      // A single byte can't form a frame, so only the array form is accepted.
      throw new IllegalStateException("PCM must be written in complete stereo frames");
   }

   @Override
   public void write(byte[] bytes, int offset, int length) throws IOException {
      Intrinsics.checkNotNullParameter(bytes, "bytes");
      // length must cover whole 8-byte frames, each made of two 4-byte floats.
      if (length % 8 != 0) {
         throw new IllegalArgumentException("Failed requirement.");
      } else {
         ByteBuffer reader = ByteBuffer.wrap(bytes, offset, length).order(ByteOrder.LITTLE_ENDIAN);

         while(reader.hasRemaining()) {
            float left = reader.getFloat();
            float right = reader.getFloat();
            long inputFrame = this.frameCount++;
            // The length test only matters after close has set totalFrames; before that, only the
            // bufferStart bound applies.
            if (inputFrame >= this.bufferStart && (this.totalFrames < 0L || this.writtenFrames < this.totalFrames)) {
               this.frameBuffer[this.pendingFrames * 2] = left;
               this.frameBuffer[this.pendingFrames * 2 + 1] = right;
               ++this.pendingFrames;
               // Called after every stored frame, so a block goes out as soon as its lookahead has
               // arrived.
               this.emitBlocks();
            }
         }

      }
   }

   @Override
   public void close() throws IOException {
      if (!this.closed) {
         this.closed = true;
         if (this.totalFrames < 0L) {
            this.totalFrames = this.frameCount;
         }

         if (this.frameCount != this.totalFrames) {
            throw new IllegalStateException("Длина декодированного трека изменилась");
         } else {
            // With the length known, the last block and its lookahead are clipped to totalFrames,
            // so a short final block can be written.
            this.emitBlocks();
            if (this.writtenFrames < this.totalFrames) {
               throw new IllegalStateException("Поток завершился до обработки последнего блока");
            } else {
               // A zero block length marks the end of the stream.
               this.output.writeInt(0);
               this.output.flush();
            }
         }
      }
   }

   public final void emitBlocks() throws IOException {
      while(true) {
         if (this.totalFrames < 0L || this.writtenFrames < this.totalFrames) {
            long ownedFrom = this.writtenFrames;
            long endFrame;
            if (this.totalFrames < 0L) {
               // Before close the block end isn't clipped, so write only ever emits full blocks.
               endFrame = ownedFrom + (long)this.blockFrames;
            } else {
               endFrame = Math.min(this.totalFrames, ownedFrom + (long)this.blockFrames);
            }

            long total = this.totalFrames;
            // Example: bufferStart 744, writtenFrames 1000, blockFrames 3072 and lookahead 256
            // give endFrame 4072 and sourceEndFrame 4328. The block waits until 4328 - 744 = 3584
            // frames are pending, which is exactly windowFrames.
            long sourceEndFrame = (long)this.lookahead + endFrame;
            if (total >= 0L) {
               sourceEndFrame = Math.min(total, sourceEndFrame);
            }

            // Wait until the block and its lookahead are fully buffered.
            if ((long)this.pendingFrames != sourceEndFrame - this.bufferStart) {
               // Equality is enough because write calls this after each stored frame, so
               // pendingFrames reaches the target exactly.
               return;
            }

            // The processor gets a copy holding only the filled frames, so the buffer that later
            // windows reuse stays unchanged.
            float[] frames = Arrays.copyOf(this.frameBuffer, this.pendingFrames * 2);
            Intrinsics.checkNotNullExpressionValue(frames, "copyOf(...)");
            float[] result = (float[]) this.processor.process(frames);
            boolean valid;
            // The result must match the input length and contain no NaN or infinite samples. The
            // negated <= test is what catches NaN.
            if (result.length == frames.length) {
               valid = true;
               for (float sample : result) {
                  if (!(Math.abs(sample) <= 3.4028235E38F)) {
                     valid = false;
                     break;
                  }
               }
            } else {
               valid = false;
            }

            if (!valid) {
               throw new IllegalStateException("Check failed.");
            }

            // offset skips the left context. Example: bufferStart 744 and ownedFrom 1000 give an
            // offset of 512 floats, which is 256 frames.
            int blockLength = (int)(endFrame - ownedFrom);
            ByteBuffer raw = ByteBuffer.allocate(blockLength * 8).order(ByteOrder.LITTLE_ENDIAN);
            int offset = (int)((ownedFrom - this.bufferStart) * 2L);

            for(int frame = 0; frame < blockLength; ++frame) {
               int source = frame * 2 + offset;
               // Each frame is written as original left, original right, processed left, processed
               // right, in little-endian shorts. The writeInt length before the block is
               // big-endian, as DataOutputStream writes it.
               raw.putShort(PcmEncoder.toPcm16(frames[source]));
               raw.putShort(PcmEncoder.toPcm16(frames[source + 1]));
               raw.putShort(PcmEncoder.toPcm16(result[source]));
               raw.putShort(PcmEncoder.toPcm16(result[source + 1]));
            }

            this.output.writeInt(blockLength);
            this.output.write(raw.array());
            this.output.flush();
            this.writtenFrames = endFrame;
            // Keeps lookahead frames before the next block as its left context. Example: endFrame
            // 4072 and lookahead 256 keep frames from 3816 on, dropping 3816 - 744 = 3072 frames.
            long keepFrom = endFrame - (long)this.lookahead;
            if (keepFrom < this.startFrame) {
               keepFrom = this.startFrame;
            }

            // Drop frames that are no longer needed as lookahead context.
            int dropFrames = (int)(keepFrom - this.bufferStart);
            int sourceStart = dropFrames * 2;
            int copyLength = this.pendingFrames * 2 - sourceStart;
            System.arraycopy(this.frameBuffer, sourceStart, this.frameBuffer, 0, copyLength);
            this.pendingFrames -= dropFrames;
            this.bufferStart = keepFrom;
            continue;
         }

         return;
      }
   }

   /**
    * Clamps to [-1, 1], scales by 32768, rounds, then clamps to the short range. So 1.0 gives
    * 32768, which is cut to 32767; -1.0 gives -32768; and 0.5 gives 16384.
    */
   public static final short toPcm16(float value) {
      return (short) LkmpUtils.coerceIn(MediaUtils.roundToInt(LkmpUtils.coerceIn(value, -1.0F, 1.0F) * (float)32768), -32768, 32767);
   }
}
