package app.text;

import java.util.List;

/** kotlin.text.MatchResult.groupValues: the text of each group of a match, index 0 the whole match. */
@SuppressWarnings("rawtypes")
public interface GroupValues extends List {
}
