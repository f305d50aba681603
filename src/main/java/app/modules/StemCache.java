/*
 * Keeps encoded stems on disk under the app cache directory, one subdirectory per module and track
 * named by a SHA-256 key. store encodes each stem's raw .f32 file in a work directory to .m4a via
 * AacEncoder, records each stem's encoder delay in ready.json, moves the directory into place by
 * rename and then trims the cache. readEntry validates a directory and find looks one up,
 * rejecting any entry whose recorded user or track differs. enforceQuota deletes entries until the
 * cache fits 512 MiB, skipping the given and active ones.
 */
package app.modules;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.collections2.ArraysUtils;
import app.collections2.CollectionUtils;
import app.collections2.EmptyList;
import app.collections2.ListUtils;
import app.collections2.ListUtils2;
import app.lambdas.HexFormatter;
import app.internal.Intrinsics;
import app.io.FileUtils;
import app.text.Charsets;
import app.tracks.AudioTrack;
import kotlin.jvm.functions.Function1;

public final class StemCache {
    /**
     * 512 MiB, compared against the summed sizes of the files directly inside each entry
     * directory.
     */
    private static final long QUOTA_BYTES = 512L * 1024 * 1024;
    /**
     * Absolute paths of entry directories that enforceQuota must not delete; enforceQuota holds
     * this set's monitor for its whole run.
     */
    public static final HashSet ACTIVE_PATHS = new HashSet();
    /**
     * Order matters: store records delays by position, index 0 as originalDelay and index 1 as
     * musicDelay, and every name must have a .f32 input and a .m4a output.
     */
    public static final List STEM_NAMES = ListUtils2.listOf(new String[]{"original", "music"});

    public final File directory;

    public StemCache(Context context) {
        File cacheDir = new File(context.getCacheDir(), "separated-audio");
        cacheDir.mkdirs();
        directory = cacheDir;
    }

    /**
     * Hashes module, a newline and the track's release key with SHA-256 and hex-encodes the
     * digest, so the same pair always maps to the same directory name; any error is rethrown
     * unchecked.
     */
    public static String cacheKey(String module, AudioTrack track) {
        try {
            byte[] bytes = (module + "\n" + track.getReleaseKey()).getBytes(Charsets.UTF_8);
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
            return ArraysUtils.encodeHex(digest, new HexFormatter(4));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns null instead of throwing for a missing or malformed ready.json, so callers treat any
     * broken directory as absent.
     */
    public static StemEntry readEntry(File directory) {
        StemEntry stemEntry = null;
        try {
            File file = new File(directory, "ready.json");
            String text = FileUtils.readText(file);
            JSONObject jsonObject = new JSONObject(text);
            String trackKey = jsonObject.getString("track");
            String user = jsonObject.getString("user");
            long frames = jsonObject.getLong("frames");
            int originalDelay = jsonObject.getInt("originalDelay");
            int musicDelay = jsonObject.getInt("musicDelay");
            StemEntry entry = new StemEntry(directory, trackKey, user, frames, originalDelay, musicDelay);
            // Rejects a schema other than 2, non-positive frames, or a delay outside 0 to 16384.
            if (jsonObject.getInt("schema") == 2 && frames > 0 && originalDelay >= 0 && originalDelay < 16385 && musicDelay >= 0 && musicDelay < 16385) {
                if (!STEM_NAMES.isEmpty()) {
                    for (Object stemName : STEM_NAMES) {
                        // File.length is 0 for a missing file, so a missing or empty stem both
                        // reject the entry.
                        if (entry.stemFile((String) stemName).length() <= 0) {
                            return null;
                        }
                    }
                }
                stemEntry = entry;
            }
            return stemEntry;
        } catch (Exception e) {
            return null;
        }
    }

    public final StemEntry find(String module, AudioTrack track) {
        File entryDir = new File(directory, cacheKey(module, track));
        StemEntry entry = readEntry(entryDir);
        // The stored user and track must equal the request too, so a different pair that maps to
        // the same directory is not returned.
        if (entry != null && entry.user.equals(module)) {
            String trackKey = track.getReleaseKey();
            if (entry.track.equals(trackKey)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Turns a work directory holding original.f32 and one .f32 per stem into a finished cache
     * entry, reporting progress through listener; the directory is renamed and no longer exists
     * under its old name afterwards.
     */
    public final void store(File directory, String module, AudioTrack track, String localName, Function1 listener) throws IOException, InterruptedException, JSONException {
        File originalFile = new File(directory, "original.f32");
        // 8 bytes per frame: an 8000000-byte original.f32 gives 1000000 frames; an empty or
        // missing file throws.
        long totalFrames = originalFile.length() / 8;
        if (totalFrames <= 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        ArrayList aacDelays = new ArrayList();
        int stemIndex = 0;
        for (Object stemObj : STEM_NAMES) {
            String stemName = (String) stemObj;
            File rawPcmFile = new File(directory, stemName + ".f32");
            // Every stem must match the original's length exactly, or store throws before encoding
            // it.
            if (rawPcmFile.length() != totalFrames * 8) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            File aacFile = new File(directory, stemName + ".m4a");
            // Reports this stem's progress as part of the whole, so the percentage keeps rising
            // across stems.
            ProgressReporter2 stemListener = new ProgressReporter2(listener, stemIndex, totalFrames);
            // Flag 0 is REGULAR_CODECS; only encoders that list audio/mp4a-latm become candidates.
            MediaCodecList codecList = new MediaCodecList(0);
            MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
            Intrinsics.checkNotNullExpressionValue(codecInfos, "getCodecInfos(...)");
            ArrayList candidates = new ArrayList();
            for (MediaCodecInfo info : codecInfos) {
                if (info.isEncoder()) {
                    String[] supportedTypes = info.getSupportedTypes();
                    Intrinsics.checkNotNullExpressionValue(supportedTypes, "getSupportedTypes(...)");
                    boolean isCand = false;
                    for (String type : supportedTypes) {
                        if (Intrinsics.areEqual(type, "audio/mp4a-latm")) {
                            isCand = true;
                            break;
                        }
                    }
                    if (isCand) {
                        candidates.add(info);
                    }
                }
            }
            ArrayList candidateNames = new ArrayList(CollectionUtils.collectionSizeOrDefault(candidates, 10));
            for (Object codecObj : candidates) {
                candidateNames.add(((MediaCodecInfo) codecObj).getName());
            }
            // Prefer the platform AAC encoders, else take the first one found
            String cand = null;
            for (Object nameObj : candidateNames) {
                if (Intrinsics.areEqual((String) nameObj, "c2.android.aac.encoder")) {
                    cand = (String) nameObj;
                    break;
                }
            }
            String candidateName = cand;
            if (candidateName == null) {
                for (Object nameObj : candidateNames) {
                    if (Intrinsics.areEqual((String) nameObj, "OMX.google.aac.encoder")) {
                        cand = (String) nameObj;
                        break;
                    }
                }
                candidateName = cand != null ? cand : (String) ListUtils.first(candidateNames);
            }
            // When encodeToAac returns a negative delay, the delay for this encoder name comes
            // from AacEncoder.registry, calibrated once per name under the registry's lock and
            // reused afterwards.
            int aacDelay = AacEncoder.encodeToAac(rawPcmFile, aacFile, candidateName, stemListener);
            if (aacDelay < 0) {
                HashMap registry = AacEncoder.registry;
                synchronized (registry) {
                    Object cachedDelay = registry.get(candidateName);
                    if (cachedDelay == null) {
                        File parent = aacFile.getParentFile();
                        Intrinsics.checkNotNull(parent);
                        cachedDelay = AacEncoder.calibratePriming(parent, candidateName);
                        registry.put(candidateName, cachedDelay);
                    }
                    aacDelay = ((Number) cachedDelay).intValue();
                }
            }
            aacDelays.add(Integer.valueOf(aacDelay));
            // The raw input is deleted after encoding; only the .m4a files remain in the entry.
            rawPcmFile.delete();
            stemIndex++;
        }
        File readyFile = new File(directory, "ready.json");
        // ready.json is written inside the work directory before the rename, so the entry appears
        // complete at its final path at once.
        JSONObject json = new JSONObject()
                .put("schema", 2)
                .put("track", track.getReleaseKey())
                .put("user", module)
                .put("frames", totalFrames)
                .put("module", localName);
        Object originalDelayObj = aacDelays.get(0);
        Intrinsics.checkNotNullExpressionValue(originalDelayObj, "get(...)");
        json.put("originalDelay", ((Number) originalDelayObj).intValue());
        Object musicDelayObj = aacDelays.get(1);
        Intrinsics.checkNotNullExpressionValue(musicDelayObj, "get(...)");
        json.put("musicDelay", ((Number) musicDelayObj).intValue());
        String jsonText = json.toString();
        Intrinsics.checkNotNullExpressionValue(jsonText, "toString(...)");
        FileUtils.writeText(readyFile, jsonText);
        File finalDir = new File(this.directory, cacheKey(module, track));
        // A directory already at the target that fails validation is deleted; a valid one makes
        // store throw, leaving the existing entry untouched.
        if (finalDir.exists()) {
            StemEntry existing = readEntry(finalDir);
            if (existing == null && !FileUtils.deleteRecursively(finalDir)) {
                throw new IllegalStateException("Check failed.");
            }
        }
        if (finalDir.exists()) {
            throw new IllegalStateException("Трек уже обработан");
        }
        // Renames the whole work directory to the keyed path; a false result throws.
        if (!directory.renameTo(finalDir)) {
            throw new IllegalStateException("Check failed.");
        }
        // The new entry is passed in so eviction cannot delete it.
        enforceQuota(finalDir);
        // Re-reads the moved entry and throws when it does not validate.
        if (readEntry(finalDir) == null) {
            throw new IllegalStateException("Не удалось сохранить разделённый звук");
        }
    }

    /**
     * The parameter shadows the field: this.directory is the cache root to scan, and directory is
     * the entry to keep.
     */
    public final void enforceQuota(File directory) {
        synchronized (ACTIVE_PATHS) {
            File[] listFiles = this.directory.listFiles();
            List sorted = null;
            if (listFiles != null) {
                ArrayList valid = new ArrayList();
                for (File file : listFiles) {
                    if (new File(file, "ready.json").isFile()) {
                        valid.add(file);
                    }
                }
                // Only directories with a ready.json are counted or evicted, in the order
                // ModuleComparator(1) gives.
                sorted = ListUtils.sortedWith(valid, new ModuleComparator(1));
            }
            if (sorted == null) {
                sorted = EmptyList.INSTANCE;
            }
            long cacheSize = 0L;
            for (Object fileObj : sorted) {
                File dir = (File) fileObj;
                File[] subFiles = dir.listFiles();
                // Sums only files directly inside each entry; a directory that cannot be listed
                // counts as 0.
                cacheSize += subFiles != null ? Arrays.stream(subFiles).mapToLong(File::length).sum() : 0L;
            }
            // Delete entries in sorted order until the cache fits the quota, sparing the new and active ones
            for (Object fileObj : sorted) {
                File dir = (File) fileObj;
                if (cacheSize > QUOTA_BYTES && !Intrinsics.areEqual(dir, directory) && !ACTIVE_PATHS.contains(dir.getAbsolutePath())) {
                    File[] subFiles = dir.listFiles();
                    long dirSize = subFiles != null ? Arrays.stream(subFiles).mapToLong(File::length).sum() : 0L;
                    // The size is subtracted only on successful deletion, so a failed delete keeps
                    // later entries eligible.
                    if (FileUtils.deleteRecursively(dir)) {
                        cacheSize -= dirSize;
                    }
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
