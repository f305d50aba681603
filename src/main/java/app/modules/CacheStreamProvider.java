/*
 * Opens a cache output stream on demand: each invoke asks opener.createTask for the stream of key
 * and wraps it in a ValidatingOutputStream sharing holder, so closing that stream fails once
 * holder's HlsDataSource has recorded an error.
 */
package app.modules;

import java.io.OutputStream;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class CacheStreamProvider implements Function0 {
    public final ModuleTaskFactory opener;
    public final long key;
    public final Ref.ObjectRef holder;

    public CacheStreamProvider(ModuleTaskFactory opener, long key, Ref.ObjectRef holder) {
        this.opener = opener;
        this.key = key;
        this.holder = holder;
    }

    @Override
    public final Object invoke() {
        OutputStream outputStream = (OutputStream) this.opener.createTask(Long.valueOf(this.key));
        Ref.ObjectRef holder = this.holder;
        return new ValidatingOutputStream(outputStream, holder);
    }
}
