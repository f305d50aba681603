package N;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * DefaultHttpDataSource.Factory: j user agent, f connect and g read timeouts (ms), h allow
 * cross-protocol redirects; f() creates the data source with the settings of that moment.
 */
public final class e_2 implements j0.l_2 {
    public final int a;
    public String j;
    public int f = DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS;
    public int g = DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS;
    public boolean h;

    public e_2(int kind) {
        this.a = kind;
    }

    @Override
    public j0.m_2 f() {
        return new j0.ForwardingDataSource(new DefaultHttpDataSource.Factory()
                .setUserAgent(j)
                .setConnectTimeoutMs(f)
                .setReadTimeoutMs(g)
                .setAllowCrossProtocolRedirects(h)
                .createDataSource());
    }
}
