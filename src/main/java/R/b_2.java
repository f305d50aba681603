package R;

import com.google.android.exoplayer2.metadata.Metadata;

/** Metadata.Entry. Other wraps the entries that callers look at no closer. */
public interface b_2 {
    final class Other implements b_2 {
        public final Metadata.Entry exo;

        public Other(Metadata.Entry exo) {
            this.exo = exo;
        }
    }
}
