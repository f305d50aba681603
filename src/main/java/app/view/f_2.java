package app.view;

/** androidx NestedScrollingChild2.stopNestedScroll(type) under its short name. */
public interface f_2 {
    void g(int type);
}
