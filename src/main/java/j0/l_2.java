package j0;

import com.google.android.exoplayer2.upstream.DataSource;

/** DataSource.Factory; f() creates the data source. */
public interface l_2 extends DataSource.Factory {
    m_2 f();

    @Override
    default DataSource createDataSource() {
        return f();
    }
}
