package j0;

import com.google.android.exoplayer2.upstream.DataSource;

/** DataSource. */
public interface m_2 extends DataSource {
}
