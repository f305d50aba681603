package C;

/**
 * NestedScrollingParentHelper's state: a the nested scroll axes of touch scrolls, b those of
 * non-touch (type 1) scrolls.
 */
public final class j_2 {
    public int a;
    public int b;
}
