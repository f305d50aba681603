/*
 * Passes each thread request to OkHttp's Util.threadFactory, built once in the constructor, so
 * that every thread gets the given name and daemon flag.
 */
package app.net;

import java.util.concurrent.ThreadFactory;

import okhttp3.internal.Util;

/** Named threads for a call dispatcher: OkHttp's Util.threadFactory(name, daemon). */
public final class ThreadFactory2 implements ThreadFactory {
    private final ThreadFactory factory;

    public ThreadFactory2(String name, boolean daemon) {
        factory = Util.threadFactory(name, daemon);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return factory.newThread(runnable);
    }
}
