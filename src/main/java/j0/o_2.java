/*
 * Lets a parser read a DataSource as a plain InputStream; DataSourceInputStream opens the source
 * for dataSpec on the first read.
 */
package j0;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.FilterInputStream;

/** DataSourceInputStream: the input stream a ParsingLoadable parser reads. */
public final class o_2 extends FilterInputStream {
    public o_2(DataSource dataSource, DataSpec dataSpec) {
        super(new DataSourceInputStream(dataSource, dataSpec));
    }
}
