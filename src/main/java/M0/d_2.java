package M0;

import android.support.v4.media.session.q_2;
import java.util.AbstractList;
import java.util.List;
import java.util.regex.Matcher;
import kotlin.collections.CollectionsKt;

/**
 * Two shrunk kotlin list views merged under one name, chosen by {@code kind}:
 * 0 = MatchResult.groupValues of a match (a q_2 built from a Matcher: each group's text, "" for a
 * group that did not take part); 1 = asReversed, a read-only reversed view of a list.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class d_2 extends AbstractList implements app.text.GroupValues {
    public final int kind;
    public final Object source;
    private final List reversed;

    public d_2(int kind, Object source) {
        this.kind = kind;
        this.source = source;
        this.reversed = kind == 0 ? null : CollectionsKt.asReversed((List) source);
    }

    private Matcher matcher() {
        return (Matcher) ((q_2) source).f;
    }

    @Override
    public Object get(int index) {
        if (kind == 0) {
            String group = matcher().group(index);
            return group != null ? group : "";
        }
        return reversed.get(index);
    }

    @Override
    public int size() {
        if (kind == 0) {
            return matcher().groupCount() + 1;
        }
        return reversed.size();
    }
}
