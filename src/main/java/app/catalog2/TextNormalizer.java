/*
 * Reduces text to a comparison form: lower-cased, ё folded to е, and combining marks and
 * non-alphanumeric runs handled by regex patterns. It also keeps a set of placeholder names in
 * that same form.
 */
package app.catalog2;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public abstract class TextNormalizer {
    public static final E0.o_2 dashSeparatorPattern = new E0.o_2("\\s+[-\u2013\u2014]\\s+");
    public static final E0.o_2 diacriticsPattern = new E0.o_2("\\p{M}+");
    public static final E0.o_2 nonAlphanumPattern = new E0.o_2("[^\\p{L}\\p{N}]+");

    public static final Set<String> unknownPlaceholders;

    static {
        // Placeholders pass through normalize2 so they compare directly against normalized titles.
        // This works only because the three patterns are declared above and are already
        // initialized when this block runs.
        Iterable<String> placeholders = SetsKt.setOf(new String[]{
                "unknown",
                "unknown artist",
                "unknown title",
                "неизвестный исполнитель",
                "неизвестно"
        });
        ArrayList<String> normalized = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(placeholders, 10));
        for (String placeholder : placeholders) {
            normalized.add(normalize2(placeholder));
        }
        unknownPlaceholders = CollectionsKt.toSet(normalized);
    }

    /** Names ViewStateHelper.updateTitle uses for the same pattern, set and function. */
    public static final E0.o_2 SEPARATOR = dashSeparatorPattern;
    public static final Set<String> STOP_WORDS = unknownPlaceholders;

    public static String normalize(String text) {
        return normalize2(text);
    }

    public static String normalize2(String text) {
        // Lower-casing first turns Ё into ё, so the single replace covers both cases before NFD
        // splits other accented letters into a base letter plus combining marks.
        String intermediate = text.toLowerCase(Locale.ROOT).replace('ё', 'е');
        String decomposed = Normalizer.normalize(intermediate, Normalizer.Form.NFD);
        String stripped = diacriticsPattern.a(decomposed, "");
        String cleaned = nonAlphanumPattern.a(stripped, " ");
        return M0.e_2.w0(cleaned).toString();
    }
}
