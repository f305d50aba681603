package B;

/**
 * A task posted with (target, payload, kind); kind 2 reports the audio decoder as disabled. It is
 * the same task as app.worker.DispatchTask and runs through it, with decoder counters handed on
 * as the library's DecoderCounters (decoder.DecoderStats).
 */
public final class y_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final int c;

    public y_2(Object target, Object payload, int kind) {
        this.a = target;
        this.b = payload;
        this.c = kind;
    }

    @Override
    public void run() {
        new app.worker.DispatchTask(a, b instanceof E.d_2 ? ((E.d_2) b).exo : b, c).run();
    }
}
