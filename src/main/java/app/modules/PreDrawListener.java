package app.modules;

import android.media.MediaDataSource;

import java.io.IOException;

/**
 * The HlsDataSource as handed to MediaUtils.transcodeAacStream. Reads go straight through; closing
 * is left to fetchAudio, which owns the source and closes it after the extractor.
 */
public final class PreDrawListener extends MediaDataSource {
    public final HlsDataSource source;

    public PreDrawListener(HlsDataSource source) {
        this.source = source;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        return source.readAt(position, buffer, offset, size);
    }

    @Override
    public long getSize() {
        return source.getSize();
    }

    @Override
    public void close() {
    }
}
