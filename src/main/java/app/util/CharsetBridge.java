package app.util;

import CharsetKit.StringUtils;

/** Reaches the top-level CharsetKit package, whose name app.util.CharsetKit hides inside that class. */
final class CharsetBridge {
    private CharsetBridge() {
    }

    static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringUtils.contains(text, other, ignoreCase);
    }

    static CharSequence trim(CharSequence text) {
        return StringUtils.trim(text);
    }

    static String take(int n, String text) {
        return StringUtils.take(n, text);
    }
}
