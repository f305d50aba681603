/*
 * Wraps a DefaultExtractorInput built over a DataReader, and keeps the starting position and a
 * peek offset counter beside it. Every read, skip and peek call goes straight to the wrapped
 * input, so its position and peek position are the real cursor state. resetPeekPosition is the one
 * call that does more: it also clears f, which keeps that counter in step with the wrapped input's
 * rewind. h_2.j calls it after sniffing, so a sniff leaves no peeked bytes ahead of the next read.
 */
package G;

import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.upstream.DataReader;

import java.io.IOException;

/**
 * DefaultExtractorInput(reader, position, length): d the position it was opened at, f the peek
 * offset the callers reset (h_2.j resets the real one). Every ExtractorInput call goes to the
 * real input.
 */
public final class f_2 implements ExtractorInput {
    public final DefaultExtractorInput exo;
    /**
     * This is the position given at construction and never changes as reading advances.
     * getPosition() minus d is therefore the number of bytes consumed since opening: opened at
     * 1000, after reading 200 bytes getPosition() is 1200 and the difference is 200.
     */
    public final long d;
    /**
     * The counter starts at 0 and nothing in this class raises it; only resetPeekPosition sets it,
     * back to 0, so any other value comes from callers.
     */
    public int f;

    public f_2(DataReader dataReader, long position, long length) {
        this.exo = new DefaultExtractorInput(dataReader, position, length);
        this.d = position;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return exo.read(buffer, offset, length);
    }

    @Override
    public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException {
        return exo.readFully(target, offset, length, allowEndOfInput);
    }

    @Override
    public void readFully(byte[] target, int offset, int length) throws IOException {
        exo.readFully(target, offset, length);
    }

    @Override
    public int skip(int length) throws IOException {
        return exo.skip(length);
    }

    @Override
    public boolean skipFully(int length, boolean allowEndOfInput) throws IOException {
        return exo.skipFully(length, allowEndOfInput);
    }

    @Override
    public void skipFully(int length) throws IOException {
        exo.skipFully(length);
    }

    @Override
    public int peek(byte[] target, int offset, int length) throws IOException {
        return exo.peek(target, offset, length);
    }

    @Override
    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException {
        return exo.peekFully(target, offset, length, allowEndOfInput);
    }

    @Override
    public void peekFully(byte[] target, int offset, int length) throws IOException {
        exo.peekFully(target, offset, length);
    }

    @Override
    public boolean advancePeekPosition(int length, boolean allowEndOfInput) throws IOException {
        return exo.advancePeekPosition(length, allowEndOfInput);
    }

    @Override
    public void advancePeekPosition(int length) throws IOException {
        exo.advancePeekPosition(length);
    }

    @Override
    public void resetPeekPosition() {
        exo.resetPeekPosition();
        // This runs after the wrapped rewind, so both the input's peek position and this counter
        // are back at zero together.
        f = 0;
    }

    @Override
    public long getPeekPosition() {
        return exo.getPeekPosition();
    }

    @Override
    public long getPosition() {
        return exo.getPosition();
    }

    @Override
    public long getLength() {
        return exo.getLength();
    }

    @Override
    public <E extends Throwable> void setRetryPosition(long position, E e) throws E {
        exo.setRetryPosition(position, e);
    }
}
