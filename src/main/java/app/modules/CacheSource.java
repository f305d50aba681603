/*
 * Plays a cached stem entry by decoding two of its files side by side, the "original" and "music"
 * stems, each through an AacDecoder with its own delay. While the source is open, the entry's
 * directory path sits in StemCache.ACTIVE_PATHS and its modification time is refreshed; close
 * removes the path again. Seeks and reads go to both decoders together, so the two stay on the
 * same frame.
 */
package app.modules;

import java.util.HashSet;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CacheSource implements AudioSource, AutoCloseable {
    public final StemEntry entry;
    public final AacDecoder originalSource;
    public final AacDecoder musicSource;

    public CacheSource(StemEntry entry) {
        Intrinsics.checkNotNullParameter(entry, "entry");
        this.entry = entry;
        List list = StemCache.STEM_NAMES;
        HashSet hashSet = StemCache.ACTIVE_PATHS;
        // Registration and the timestamp update happen under the set's monitor, the same one close
        // takes to unregister.
        synchronized (hashSet) {
            hashSet.add(entry.directory.getAbsolutePath());
            entry.directory.setLastModified(System.currentTimeMillis());
        }
        try {
            this.originalSource = new AacDecoder(entry.stemFile("original"), entry.originalDelay);
            this.musicSource = new AacDecoder(entry.stemFile("music"), entry.musicDelay);
        } catch (Exception exc) {
            // close() allows for decoder fields that are still null, so a failure opening either
            // file releases what was opened and unregisters the directory before the exception is
            // rethrown.
            close();
            throw exc;
        }
    }

    @Override
    public final void cancel() {
    }

    @Override // java.lang.AutoCloseable
    public final void close() {
        AacDecoder aacDecoder = this.originalSource;
        if (aacDecoder != null) {
            aacDecoder.close();
        }
        AacDecoder aacDecoder2 = this.musicSource;
        if (aacDecoder2 != null) {
            aacDecoder2.close();
        }
        List list = StemCache.STEM_NAMES;
        StemEntry entry = this.entry;
        Intrinsics.checkNotNullParameter(entry, "entry");
        HashSet hashSet = StemCache.ACTIVE_PATHS;
        synchronized (hashSet) {
            hashSet.remove(entry.directory.getAbsolutePath());
        }
    }

    @Override
    public final void seek(long frame) {
        AacDecoder aacDecoder = this.originalSource;
        Intrinsics.checkNotNull(aacDecoder);
        aacDecoder.seekTo(frame);
        AacDecoder aacDecoder2 = this.musicSource;
        Intrinsics.checkNotNull(aacDecoder2);
        aacDecoder2.seekTo(frame);
    }

    @Override
    public final int read(byte[] left, byte[] right, int frames) throws InterruptedException {
        AacDecoder aacDecoder = this.originalSource;
        Intrinsics.checkNotNull(aacDecoder);
        // left receives original-stem PCM and right receives music-stem PCM, frames*4 bytes each;
        // the method returns frames as asked, whatever the decoders produced.
        aacDecoder.readPcm(left, frames * 4);
        AacDecoder aacDecoder2 = this.musicSource;
        Intrinsics.checkNotNull(aacDecoder2);
        aacDecoder2.readPcm(right, frames * 4);
        return frames;
    }
}
