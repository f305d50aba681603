package app.internal;

/** kotlin.jvm.internal.Ref.BooleanRef under another name: the E0.BooleanRef its readers cast it to. */
public class FormatFlag extends E0.BooleanRef {
}
