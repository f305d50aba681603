package app.modules;

import java.util.concurrent.Callable;

import app.download.HlsSource;

/**
 * A background fetch chosen by kind; kind 1 fetches and unpacks one HLS segment of the source
 * (HlsDownloader keeps up to three of them in flight).
 */
public final class A_2 implements Callable<Object> {
    public final int index;
    public final int kind;
    public final Object source;

    public A_2(int index, int kind, Object source) {
        this.index = index;
        this.kind = kind;
        this.source = source;
    }

    @Override
    public Object call() throws Exception {
        return ((HlsSource) source).fetchSegment(index);
    }
}
