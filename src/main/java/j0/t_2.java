package j0;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DefaultDataSource;

/** DefaultDataSource(context, upstream): files, assets, content and data URIs, else upstream. */
public final class t_2 extends ForwardingDataSource {
    public t_2(Context context, m_2 upstream) {
        super(new DefaultDataSource(context, upstream));
    }
}
