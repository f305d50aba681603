/*
 * Puts a 44100-frame look-behind window in front of another AudioSource, so seeks that land inside
 * it need no upstream seek. Each frame takes 4 bytes per channel array; the window covers
 * [bufferStart, bufferEnd), and byte 0 of bufferLeft and bufferRight always holds frame
 * bufferStart. fillBuffer appends upstream frames to the window, read serves from the window at
 * readPosition and then straight from upstream, and seek stays in the window when it can.
 */
package app.modules;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class RingBufferSource implements AudioSource, AutoCloseable {
    public final byte[] bufferLeft;
    public final byte[] bufferRight;
    public long bufferEnd;
    public long bufferStart;
    public final AudioSource upstream;
    /**
     * Scratch space for 4096 frames, the most fillBuffer asks upstream for at once.
     */
    public final byte[] scratchLeft = new byte[16384];
    public final byte[] scratchRight = new byte[16384];
    public long readPosition = 0;

    public RingBufferSource(AudioSource upstream) {
        Intrinsics.checkNotNullParameter(upstream, "upstream");
        this.upstream = upstream;
        // Capacity is 44100 frames, which is 176400 bytes per channel array.
        byte[] bArr = new byte[44100 * 4];
        this.bufferLeft = bArr;
        this.bufferRight = new byte[bArr.length];
    }

    @Override
    public final void cancel() {
        this.upstream.cancel();
    }

    @Override // java.lang.AutoCloseable
    public final void close() throws IOException {
        this.upstream.close();
    }

    @Override
    public final void seek(long frame) throws IOException, InterruptedException {
        long j = this.bufferStart;
        // Inside the window only readPosition moves; outside it, upstream is repositioned and the
        // window is emptied at the new frame. With a window of [1000, 3000), seeking to 1500 stays
        // local but 3000 does not, since bufferEnd is exclusive.
        if (frame < j || frame >= this.bufferEnd) {
            this.upstream.seek(frame);
            this.bufferStart = frame;
            this.bufferEnd = frame;
        }
        this.readPosition = frame;
    }

    @Override
    public final int read(byte[] left, byte[] right, int frames) throws InterruptedException {
        long j = frames;
        long j2 = this.bufferEnd;
        long j3 = this.readPosition;
        // Frames still in the window ahead of readPosition, clamped to 0 if readPosition has
        // passed bufferEnd.
        int fromBuffer = (int) Math.min(j, j2 - j3);
        if (fromBuffer < 0) {
            fromBuffer = 0;
        }
        if (fromBuffer > 0) {
            int srcOffset = (int) ((this.readPosition - this.bufferStart) * 4);
            int byteLen = fromBuffer * 4;
            System.arraycopy(this.bufferLeft, srcOffset, left, 0, byteLen);
            System.arraycopy(this.bufferRight, srcOffset, right, 0, byteLen);
            long newPos = this.readPosition + fromBuffer;
            this.readPosition = newPos;
            // Once the window is used up it is emptied at the new position, so the next append
            // starts again at array offset 0.
            if (newPos == this.bufferEnd) {
                this.bufferStart = newPos;
            }
            int fromBuffer2 = fromBuffer;
            if (fromBuffer2 == frames) {
                return fromBuffer2;
            }
            byte[] scratchL = this.scratchLeft;
            byte[] scratchR = this.scratchRight;
            // The rest comes from upstream, which sits at bufferEnd. Example: with a window of
            // [1000, 3000), readPosition 2500 and frames 1024, 500 frames are copied from byte
            // 6000, 524 are asked from upstream, and the window is emptied at the new position.
            int fromUpstream2 = this.upstream.read(scratchL, scratchR, frames - fromBuffer2);
            System.arraycopy(scratchL, 0, left, fromBuffer2 * 4, fromUpstream2 * 4);
            System.arraycopy(scratchR, 0, right, fromBuffer2 * 4, fromUpstream2 * 4);
            long newPos2 = this.readPosition + fromUpstream2;
            this.readPosition = newPos2;
            this.bufferEnd = newPos2;
            this.bufferStart = newPos2;
            return fromBuffer2 + fromUpstream2;
        }
        // Nothing is buffered, so upstream reads straight into the caller's arrays and the window
        // stays empty at the new position.
        int fromUpstream3 = this.upstream.read(left, right, frames);
        long newPos3 = this.readPosition + fromUpstream3;
        this.readPosition = newPos3;
        this.bufferEnd = newPos3;
        this.bufferStart = newPos3;
        return fromUpstream3;
    }

    public final int fillBuffer() throws InterruptedException {
        // Appends up to 4096 frames, first shifting out the oldest frames if capacity would be
        // passed. With 42000 buffered and 4096 read, 1996 frames are dropped, bufferStart advances
        // by 1996, and the window ends full at 44100.
        int frames = this.upstream.read(this.scratchLeft, this.scratchRight, 4096);
        int used = (int) (this.bufferEnd - this.bufferStart);
        int discard = (used + frames) - (this.bufferLeft.length / 4);
        if (discard < 0) {
            discard = 0;
        }
        if (discard > 0) {
            int src = discard * 4;
            int byteLen = (used - discard) * 4;
            System.arraycopy(this.bufferLeft, src, this.bufferLeft, 0, byteLen);
            System.arraycopy(this.bufferRight, src, this.bufferRight, 0, byteLen);
            this.bufferStart += discard;
        }
        int dest = ((int) (this.bufferEnd - this.bufferStart)) * 4;
        System.arraycopy(this.scratchLeft, 0, this.bufferLeft, dest, frames * 4);
        System.arraycopy(this.scratchRight, 0, this.bufferRight, dest, frames * 4);
        this.bufferEnd += frames;
        return frames;
    }
}
