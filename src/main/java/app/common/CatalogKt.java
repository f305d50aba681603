/*
 * Two unrelated jobs share these static helpers. loadGroups pages through the groups.get API call
 * on the client held by an AuthFlow and turns each usable group into an ElementListVk.
 * readRadioCatalog decodes a gzip-compressed binary radio catalog into a RadioCatalog and rejects
 * any input that breaks its limits. The catalog reader uses readLimitedString for length-prefixed
 * UTF-8 text and readRadioIndex for variable-length indexes, and readRadioIndex uses
 * progressionLast to fix its last shift. rethrowUnchecked lets the try blocks rethrow any
 * Throwable without declaring it.
 */
package app.common;

import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;
import kotlin.jvm.internal.Intrinsics;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import api.ApiResponse;
import api.VkApiClient;

import app.album.ElementListVk;
import app.album.TrackSource;
import app.auth.AuthFlow;
import app.catalog2.RadioCatalog;
import app.catalog2.RadioStation;
import app.catalog2.SizeLimitedInputStream;
import app.worker.NumberUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import sylario.lkmp.space.http.PostParams;

public abstract class CatalogKt {
    public static long lastSyncTime;
    public static Method cachedMethod;

    /**
     * Attaches exception as a suppressed exception of throwable, and a Throwable is never made to
     * suppress itself. When sdkVersion is non-null and below 19, the call goes through the Method
     * in x0.a_2.a and is skipped if that is null. Otherwise, including when sdkVersion is null,
     * Throwable.addSuppressed is called directly.
     */
    public static void addSuppressed(Throwable throwable, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(throwable, "<this>");
            Intrinsics.checkNotNullParameter(exception, "exception");
            if (throwable != exception) {
                Integer sdkVersion = y0.a_2.a;
                if (sdkVersion != null && sdkVersion.intValue() < 19) {
                    Method addSuppressedMethod = x0.a_2.a;
                    if (addSuppressedMethod != null) {
                        addSuppressedMethod.invoke(throwable, exception);
                        return;
                    }
                } else {
                    throwable.addSuppressed(exception);
                }
            }
        } catch (Throwable thrown) {
            // Anything thrown, including a failure of the reflective invoke, is rethrown as it is,
            // without a new wrapper.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Checks a half-open range [fromIndex, toIndex) against size. For size 5, (0, 5) and (3, 3)
     * pass, (2, 6) fails the bounds test and (3, 2) fails the order test.
     */
    public static void checkRangeIndexes(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException(NumberUtils.describe(fromIndex, toIndex, "fromIndex: ", " > toIndex: "));
        }
    }

    /**
     * Returns the last value reached when stepping from start toward end by step without passing
     * end, by aligning end to start's remainder modulo the step. With step 3 from 0 to 10, end mod
     * 3 is 1 and start mod 3 is 0, so the result is 10 - 1 = 9. With step -3 from 10 to 0, the
     * result is 0 + 1 = 1. When the range is empty for the step's direction, end is returned
     * unchanged.
     */
    public static final int progressionLast(int start, int end, int step) {
        if (step > 0) {
            if (start < end) {
                // Remainders are shifted into 0..step-1 because Java's % keeps the sign of the
                // dividend: -4 % 3 is -1, which becomes 2.
                int endRemainder = end % step;
                int endMod = endRemainder < 0 ? endRemainder + step : endRemainder;
                int startRemainder = start % step;
                int difference = (endMod - (startRemainder < 0 ? startRemainder + step : startRemainder)) % step;
                return end - (difference < 0 ? difference + step : difference);
            }
        } else {
            if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }
            if (start > end) {
                int absStep = -step;
                int startRemainder = start % absStep;
                int startMod = startRemainder < 0 ? startRemainder + absStep : startRemainder;
                int endRemainder = end % absStep;
                int difference = (startMod - (endRemainder < 0 ? endRemainder + absStep : endRemainder)) % absStep;
                return (difference < 0 ? difference + absStep : difference) + end;
            }
        }
        return end;
    }

    /**
     * Fetches the groups in pages of 1000 and returns them as ElementListVk entries in first-seen
     * order. It returns null as soon as any page fails, and pages already read are then dropped. A
     * group is kept only if it has a positive id, a name that passes the M0.e_2 check, no
     * deactivated value and, for events, a date that is not before today.
     */
    public static List loadGroups(AuthFlow authFlow) {
        try {
            // Keyed by group id, so a group returned twice appears once; a repeat replaces the
            // value but keeps the first position.
            LinkedHashMap linkedHashMap = new LinkedHashMap<>();
            Calendar calendar = Calendar.getInstance();
            // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so clearing them
            // gives local midnight, and dividing by 1000 gives Unix seconds to compare with the
            // event dates.
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
            long todayStart = calendar.getTimeInMillis() / 1000;
            int offset = 0;
            JSONObject response;
            do {
                PostParams postParams = new PostParams();
                postParams.set("extended", 1);
                postParams.set("fields", "photo_100,photo_200,photo_base,photo_50,start_date,finish_date");
                postParams.set("offset", offset);
                postParams.set("count", 1000);
                ApiResponse apiResponse = ((VkApiClient) authFlow.client).request("groups.get", postParams);
                if (apiResponse.failed) {
                    return null;
                }
                response = apiResponse.json.getJSONObject("response");
                JSONArray items = response.getJSONArray("items");
                int length = items.length();
                for (int index = 0; index < length; index++) {
                    JSONObject group = items.optJSONObject(index);
                    if (group != null) {
                        if (Intrinsics.areEqual(group.optString("type"), "event")) {
                            long finishDate = group.optLong("finish_date");
                            Long finish = finishDate;
                            // A missing or non-positive finish_date falls back to start_date. When
                            // both are absent, eventDate is 0, which the check below lets through.
                            if (finishDate <= 0L) {
                                finish = null;
                            }
                            long eventDate;
                            if (finish != null) {
                                eventDate = finish;
                            } else {
                                eventDate = group.optLong("start_date");
                            }
                            // Events that ended before today are skipped
                            if (1L <= eventDate && eventDate < todayStart) {
                                continue;
                            }
                        }
                        long groupId = group.optLong("id");
                        Object rawName = group.opt("name");
                        String name;
                        if (rawName instanceof String) {
                            name = (String) rawName;
                        } else {
                            name = null;
                        }
                        String trimmedName;
                        if (name != null) {
                            trimmedName = M0.e_2.w0(name).toString();
                        } else {
                            trimmedName = null;
                        }
                        if (trimmedName == null) {
                            trimmedName = "";
                        }
                        if (groupId > 0L && !M0.e_2.l0(trimmedName)) {
                            String deactivated = group.optString("deactivated");
                            Intrinsics.checkNotNullExpressionValue(deactivated, "optString(...)");
                            // Any non-empty deactivated value drops the group, whatever its text.
                            if (deactivated.length() <= 0) {
                                // The large picture is photo_200, else photo_base. The small one
                                // is photo_100, else the large one, else photo_50. The full
                                // picture falls back to the small one when no large one exists.
                                String largePhoto = group.optString("photo_base");
                                String photo200 = group.optString("photo_200");
                                if (photo200.length() != 0) {
                                    largePhoto = photo200;
                                }
                                String photo = group.optString("photo_100");
                                if (photo.length() == 0) {
                                    photo = largePhoto;
                                }
                                if (photo.length() == 0) {
                                    photo = group.optString("photo_50");
                                }
                                Long key = groupId;
                                // Negating the id gives the negative owner id that the API uses
                                // for communities.
                                long ownerId = -groupId;
                                Intrinsics.checkNotNull(photo);
                                String fullPhoto = largePhoto.length() == 0 ? photo : largePhoto;
                                linkedHashMap.put(key, new ElementListVk(trimmedName, ownerId, photo, fullPhoto, TrackSource.GROUP));
                            }
                        }
                    }
                }
                // The loop stops once the offset reaches the count in the latest page: a count of
                // 2350 gives offsets 0, 1000 and 2000. A response without count yields 0 and ends
                // after one page.
                offset += 1000;
            } while (offset < response.optInt("count"));
            Collection collectionValues = linkedHashMap.values();
            Intrinsics.checkNotNullExpressionValue(collectionValues, "<get-values>(...)");
            return CollectionsKt.toList(collectionValues);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Reads strictly in stream order: header, id, categories, countries, tags, stations, then end
     * of stream. Fields carry no tags, so the reads must stay in this order. A failed bound or
     * reference throws IllegalArgumentException, and input that ends inside a field surfaces as an
     * IOException from DataInputStream.
     */
    public static RadioCatalog readRadioCatalog(FileInputStream source) throws IOException {
        Intrinsics.checkNotNullParameter(source, "source");
        // SizeLimitedInputStream wraps the GZIP stream, so its limit counts decompressed bytes
        // rather than file bytes.
        GZIPInputStream gZIPInputStream = new GZIPInputStream(source, 32768);
        SizeLimitedInputStream sizeLimitedInputStream = new SizeLimitedInputStream(gZIPInputStream);
        DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(sizeLimitedInputStream, 32768));
        RadioCatalog radioCatalog;
        try {
            // Magic number and format version
            if (dataInputStream.readInt() != 1280459076 || dataInputStream.readUnsignedShort() != 4) {
                throw new IllegalArgumentException("Unsupported radio catalog");
            }
            // The id may have up to 32 chars, all of them ASCII digits; an empty id fails because
            // + needs at least one digit.
            String catalogId = readLimitedString(dataInputStream, 32);
            Pattern pattern = Pattern.compile("[0-9]+");
            Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
            if (!pattern.matcher(catalogId).matches()) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // Categories are code/title pairs with codes of up to 2 chars, and stations later
            // refer to them by position.
            int categoryCount = dataInputStream.readUnsignedShort();
            if (categoryCount > 512) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            ArrayList categories = new ArrayList<>(categoryCount);
            for (int index = 0; index < categoryCount; index++) {
                String code = readLimitedString(dataInputStream, 2);
                String title = readLimitedString(dataInputStream, 100);
                categories.add(new Pair2(code, title));
            }
            int countryCount = dataInputStream.readUnsignedShort();
            if (countryCount > 1000) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            ArrayList countries = new ArrayList<>(countryCount);
            for (int index = 0; index < countryCount; index++) {
                String code = readLimitedString(dataInputStream, 64);
                String title = readLimitedString(dataInputStream, 100);
                countries.add(new Pair2(code, title));
            }
            // Every country code must match the catalog's code format
            for (int index = 0; index < countries.size(); index++) {
                CharSequence code = (CharSequence) ((Pair2) countries.get(index)).first;
                // The g field of RadioCatalog.codeRegex is used as a Pattern and must match the
                // whole code.
                E0.o_2 codeRegex = RadioCatalog.codeRegex;
                Intrinsics.checkNotNullParameter(code, "input");
                if (!((Pattern) codeRegex.g).matcher(code).matches()) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
            }
            // Country codes must be unique
            ArrayList countryCodes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(countries, 10));
            for (int index = 0; index < countries.size(); index++) {
                countryCodes.add((String) ((Pair2) countries.get(index)).first);
            }
            // Uniqueness is checked by comparing the size of the code set with the list size:
            // codes ["US", "US"] give a set of 1 against 2 and fail.
            if (CollectionsKt.toSet(countryCodes).size() != countries.size()) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            int tagCount = readRadioIndex(dataInputStream);
            if (tagCount > 1000000) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            String[] tags = new String[tagCount];
            for (int index = 0; index < tagCount; index++) {
                String tag = readLimitedString(dataInputStream, 160);
                if (M0.e_2.l0(tag)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                tags[index] = tag;
            }
            int stationCount = dataInputStream.readInt();
            if (stationCount < 0 || stationCount >= 200001) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            HashSet stationIds = new HashSet<>(stationCount);
            ArrayList stations = new ArrayList<>(stationCount);
            for (int index = 0; index < stationCount; index++) {
                int stationId = dataInputStream.readInt();
                // Set.add returns false for a repeat, so a duplicate station id fails here just as
                // a non-positive one does.
                if (stationId <= 0 || !stationIds.add(Integer.valueOf(stationId))) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                String stationName = readLimitedString(dataInputStream, 512);
                if (M0.e_2.l0(stationName)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // An unsigned 2-byte position in categories; if the catalog has no categories,
                // every station fails this check.
                int categoryIndex = dataInputStream.readUnsignedShort();
                if (categoryIndex >= categories.size()) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // The score is stored in tenths: 35 becomes 3.5 in RadioStation, and the cap of 50
                // limits it to 5.0.
                int score = dataInputStream.readUnsignedByte();
                if (score > 50) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // Only bits 0 and 1 may be set. Value 2 means a positive 4-byte extra id follows,
                // and value 1 is passed to RadioStation as a boolean, so flags 3 does both.
                int flags = dataInputStream.readUnsignedByte();
                if (flags < 0 || flags >= 4) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                int extraId;
                if ((flags & 2) != 0) {
                    extraId = dataInputStream.readInt();
                    if (extraId <= 0) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                } else {
                    extraId = 0;
                }
                int countryRefCount = dataInputStream.readUnsignedByte();
                if (countryRefCount > 100) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                List stationCountries;
                // A station with no country refs gets r0.p_2.f instead of a new list.
                if (countryRefCount == 0) {
                    stationCountries = r0.p_2.f;
                } else {
                    ArrayList countryList = new ArrayList<>(countryRefCount);
                    for (int ref = 0; ref < countryRefCount; ref++) {
                        // Each ref is an unsigned 2-byte position in countries and is stored as
                        // that country's code.
                        int countryIndex = dataInputStream.readUnsignedShort();
                        if (countryIndex >= countries.size()) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        countryList.add((String) ((Pair2) countries.get(countryIndex)).first);
                    }
                    stationCountries = countryList;
                }
                int tagRefCount = dataInputStream.readUnsignedByte();
                if (tagRefCount > 64) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                ArrayList stationTags = new ArrayList<>(tagRefCount);
                for (int ref = 0; ref < tagRefCount; ref++) {
                    // Tag refs use the varint form and are stored as the tag text.
                    int tagIndex = readRadioIndex(dataInputStream);
                    if (tagIndex >= tagCount) {
                        throw new IllegalArgumentException("Unknown radio tag");
                    }
                    stationTags.add(tags[tagIndex]);
                }
                stations.add(new RadioStation(stationId, stationName, extraId, stationCountries, score / 10.0,
                        (String) ((Pair2) categories.get(categoryIndex)).first, stationTags, (flags & 1) != 0));
            }
            // Any byte after the last station rejects the whole catalog.
            if (dataInputStream.read() != -1) {
                throw new IllegalArgumentException("Trailing catalog data");
            }
            radioCatalog = new RadioCatalog(catalogId, stations, countries, categories);
        } catch (Throwable th) {
            // On failure, V0.d_2.n receives the stream and the throwable before the throwable is
            // rethrown; the success path closes the stream below instead.
            V0.d_2.n(dataInputStream, th);
            throw th;
        }
        dataInputStream.close();
        return radioCatalog;
    }

    /**
     * Reads an unsigned 2-byte byte count and then that many bytes as UTF-8, and requires at most
     * i UTF-16 chars in the result. The i * 4 byte cap is checked before allocating: for i = 32,
     * up to 128 bytes are read, and the text must still be no longer than 32 chars. Malformed
     * bytes decode to replacement chars rather than failing.
     */
    public static final String readLimitedString(DataInputStream dataInputStream, int i) throws IOException {
        int unsignedShort = dataInputStream.readUnsignedShort();
        if (unsignedShort > i * 4) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        byte[] bArr = new byte[unsignedShort];
        dataInputStream.readFully(bArr);
        String str = new String(bArr, Charsets.UTF_8);
        if (str.length() <= i) {
            return str;
        }
        throw new IllegalArgumentException("Failed requirement.");
    }

    // Reads a variable-length index: 7 bits per byte, the high bit marks a following byte
    public static final int readRadioIndex(DataInputStream dataInputStream) throws IOException {
        // progressionLast(0, 28, 7) is 28, so the shifts run 0, 7, 14, 21, 28 and at most five
        // bytes are read.
        int shift = 0;
        int progressionLast = progressionLast(0, 28, 7);
        if (progressionLast >= 0) {
            int result = 0;
            while (true) {
                int unsignedByte = dataInputStream.readUnsignedByte();
                // At shift 28, only 4 bits of the int remain. Allowing at most 7 keeps bit 31
                // clear, so the result is never negative (at most 2147483647), and a continuation
                // bit in this byte is also refused.
                if (shift >= 28 && unsignedByte > 7) {
                    throw new IllegalArgumentException("Radio index overflow");
                }
                // Example: the bytes 0xAC 0x02 give 44 from the first byte plus 2 << 7 = 256, for
                // 300.
                result |= (unsignedByte & 127) << shift;
                if ((unsignedByte & 128) == 0) {
                    return result;
                }
                if (shift == progressionLast) {
                    break;
                }
                shift += 7;
            }
        }
        throw new IllegalStateException("Invalid radio index");
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so checked exceptions pass through
        // unseen. Callers write throw rethrowUnchecked(...) so the compiler treats that path as
        // ended, although the method throws before it could return.
        throw (T) thrown;
    }
}
