package A0;

import java.io.File;
import kotlin.io.FilesKt;

/** kotlin.io.FilesKt under its shrunk name. */
public final class j_2 {
    private j_2() {
    }

    /** deleteRecursively */
    public static boolean U(File file) {
        return FilesKt.deleteRecursively(file);
    }
}
