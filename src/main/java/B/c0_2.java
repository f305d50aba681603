package B;

import android.net.Uri;

import com.google.android.exoplayer2.offline.StreamKey;

import java.util.List;

/** MediaItem.LocalConfiguration: a uri, b mime type, c stream keys, d subtitle configurations. */
public final class c0_2 {
    public final Uri a;
    public final String b;
    public final List<StreamKey> c;
    public final Object d;

    public c0_2(Uri uri, String mimeType, List<StreamKey> streamKeys, Object subtitleConfigurations) {
        this.a = uri;
        this.b = mimeType;
        this.c = streamKeys;
        this.d = subtitleConfigurations;
    }
}
