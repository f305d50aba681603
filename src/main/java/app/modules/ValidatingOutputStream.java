/*
 * Passes every write straight to output and, on close, turns a load error recorded in holder's
 * HlsDataSource into an IOException that wraps it. The holder is shared with CacheStreamProvider,
 * so the error seen here is whatever holder.element carries at close time.
 */
package app.modules;

import java.io.IOException;
import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ValidatingOutputStream extends OutputStream {
    public final OutputStream output;
    public final Ref.ObjectRef holder;

    public ValidatingOutputStream(OutputStream output, Ref.ObjectRef holder) {
        this.output = output;
        this.holder = holder;
    }

    @Override // java.io.OutputStream, java.io.Closeable, java.lang.AutoCloseable
    public final void close() throws IOException {
        Exception exc;
        // A null holder element means there is no load state, and close then succeeds once output
        // is closed.
        HlsDataSource loadState = (HlsDataSource) this.holder.element;
        this.output.close();
        // A recorded load error makes close() throw, after the underlying stream is closed.
        if (loadState != null && (exc = loadState.error) != null) {
            throw new IOException("Не удалось загрузить аудиосегмент", exc);
        }
    }

    @Override // java.io.OutputStream
    public final void write(int b) throws IOException {
        this.output.write(b);
    }

    @Override // java.io.OutputStream
    public final void write(byte[] b, int off, int len) throws IOException {
        // b must be non-null; off and len go on to output unchecked.
        Intrinsics.checkNotNullParameter(b, "b");
        this.output.write(b, off, len);
    }
}
