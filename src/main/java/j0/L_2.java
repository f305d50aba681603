package j0;

import android.net.Uri;

import java.io.IOException;

/** ParsingLoadable.Parser: e(uri, input) parses the loaded stream. */
public interface L_2 {
    f0.n_2 e(Uri uri, o_2 input) throws IOException;
}
