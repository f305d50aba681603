package app.layout2;

/**
 * ItemTouchHelper's RecoverAnimation under its shrunk name, the fields the swipe check reads:
 * e the row, k set when the row was dropped without a swipe, l set when the animation ended.
 */
public class A_2 {
    public x.n0_2 e;
    public boolean k;
    public boolean l;

    public A_2(x.n0_2 holder) {
        this.e = holder;
    }
}
