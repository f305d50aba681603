/*
 * Holds only the nested StringUtils, whose methods route through CharsetBridge to the top-level
 * CharsetKit.StringUtils, because inside this class that package name resolves to the class
 * itself.
 */
package app.util;

/** The top-level CharsetKit string helpers under the nested name some callers import. */
public final class CharsetKit {
    private CharsetKit() {
    }

    public static final class StringUtils {
        private StringUtils() {
        }

        public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
            return CharsetBridge.contains(text, other, ignoreCase);
        }

        public static CharSequence trim(CharSequence text) {
            return CharsetBridge.trim(text);
        }

        /**
         * Count comes first and text second, the order CharsetBridge.take expects.
         */
        public static String take(int n, String text) {
            return CharsetBridge.take(n, text);
        }
    }
}
