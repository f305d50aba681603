package app.files;

import java.io.File;

import kotlin.io.FilesKt;

/** Deletes a file or directory tree; a part that cannot be deleted is left as it is. */
public final class FileUtils {
    private FileUtils() {
    }

    public static void deleteQuietly(File file) {
        FilesKt.deleteRecursively(file);
    }
}
