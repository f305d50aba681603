package B;

import com.google.android.exoplayer2.ExoPlayerLibraryInfo;

import java.util.HashSet;

/** ExoPlayerLibraryInfo: a the registered module names, b them joined (read when first used). */
public final class S_2 {
    public static final HashSet a = new HashSet();
    public static String b = ExoPlayerLibraryInfo.registeredModules();

    private S_2() {
    }
}
