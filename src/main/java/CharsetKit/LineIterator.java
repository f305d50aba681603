package CharsetKit;

import java.util.Iterator;
import kotlin.text.StringsKt;

/** kotlin.text's lines iterator (lineSequence) under another name: each line of the text without its line break. */
public final class LineIterator implements Iterator<String> {
    private final Iterator<String> lines;

    public LineIterator(CharSequence text) {
        this.lines = StringsKt.lineSequence(text).iterator();
    }

    @Override
    public boolean hasNext() {
        return lines.hasNext();
    }

    @Override
    public String next() {
        return lines.next();
    }
}
