/*
 * Supplies a new output stream to file, buffered at 256 KiB, each time it is invoked;
 * FileOutputStream truncates any existing content.
 */
package app.modules;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import kotlin.jvm.functions.Function0;

public final class FileStreamProvider implements Function0 {
    public final int variant;
    public final File file;

    public FileStreamProvider(File file, int variant) {
        this.variant = variant;
        this.file = file;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.variant) {
                case 0:
                    // Both variant branches build the same stream.
                    return new BufferedOutputStream(new FileOutputStream(this.file), 262144);
                default:
                    return new BufferedOutputStream(new FileOutputStream(this.file), 262144);
            }
        } catch (Throwable e) {
            // Checked failures such as FileNotFoundException leave invoke unchanged, even though
            // Function0.invoke declares none.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged from a method that cannot declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so thrown propagates as its own type with no cast check.
        throw (T) thrown;
    }
}
