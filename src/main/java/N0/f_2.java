package N0;

import okhttp3.CipherSuite;

/** OkHttp's CipherSuite companion under its shrunk name: {@code b.e(name)} is CipherSuite.forJavaName. */
public final class f_2 {
    public static final Companion b = new Companion();

    private f_2() {
    }

    public static final class Companion {
        private Companion() {
        }

        public CipherSuite e(String javaName) {
            return CipherSuite.forJavaName(javaName);
        }
    }
}
