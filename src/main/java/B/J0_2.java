package B;

/**
 * A posted action; kind 5 releases the analytics collector, which the real player's release()
 * has already done, so it has nothing left to do.
 */
public final class J0_2 implements Runnable {
    public final int a;
    public final Object b;

    public J0_2(int kind, Object target) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public void run() {
    }
}
