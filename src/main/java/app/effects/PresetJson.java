/*
 * Converts effects presets between a JSON text format and Preset or PresetEntry objects. read
 * gathers an input stream into at most 65536 bytes and hands the UTF-8 text to parse. parse checks
 * the format marker, version, name, effect order and equalizer, reads each numeric field through
 * NumberUtils.readIntField or readRangedInt, and builds NativeEffectsSettings and a Preset. Any
 * failure leaves as an exception. serialize writes the reverse from a PresetEntry, and both
 * directions translate effect names through the shared effectOrder list.
 */
package app.effects;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import app.zalmevio.ColorMath;
import app.worker.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class PresetJson {
    /**
     * A name's position here is the index kept in the packed order, so parse and serialize agree
     * only while both use this list; reordering it changes which index each name maps to.
     */
    public static final List effectOrder = CollectionsKt.listOf(new String[]{"bass", "reverb", "stereo", "compressor", "harmonic",
            "equalizer"});

    /**
     * org.json's get throws JSONException when the key is absent; any value that is not a JSON
     * boolean, such as the string "true" or the number 1, raises IllegalStateException naming the
     * key.
     */
    public static boolean readBoolean(JSONObject receiver, String key) throws JSONException {
        Object value = receiver.get(key);
        Boolean booleanValue = null;
        if (value instanceof Boolean) {
            booleanValue = (Boolean) value;
        }
        if (booleanValue != null) {
            return booleanValue.booleanValue();
        }
        throw new IllegalStateException("\u041d\u0435\u043a\u043e\u0440\u0440\u0435\u043a\u0442\u043d\u043e\u0435 \u043f\u043e\u043b\u0435 ".concat(key).toString());
    }

    /**
     * Checks run in sequence and stop at the first failure; this length limit counts characters,
     * while read has already limited the raw bytes.
     */
    public static Preset parse(String text) {
        try {
            String name;
            Intrinsics.checkNotNullParameter(text, "text");
            if (text.length() > 65536) {
                throw new IllegalArgumentException("\u0424\u0430\u0439\u043b \u043f\u0440\u0435\u0441\u0435\u0442\u0430 \u0441\u043b\u0438\u0448\u043a\u043e\u043c \u0431\u043e\u043b\u044c\u0448\u043e\u0439");
            }
            String withoutBom = M0.e_2.p0(text, "\ufeff");
            JSONTokener tokener = new JSONTokener(withoutBom);
            // Only one JSON value is read; an array or number at the top level becomes null and is
            // rejected below.
            Object value = tokener.nextValue();
            boolean isObject = value instanceof JSONObject;
            JSONObject limiterJson = null;
            if (!isObject) {
                value = null;
            }
            JSONObject root = (JSONObject) value;
            if (root == null) {
                throw new IllegalStateException("\u041e\u0436\u0438\u0434\u0430\u043b\u0441\u044f JSON-\u043f\u0440\u0435\u0441\u0435\u0442 LKMP");
            }
            // nextClean skips whitespace and returns 0 at end of input, so any text after the
            // object, such as a second object, is rejected.
            if (tokener.nextClean() != 0) {
                throw new IllegalArgumentException("\u041b\u0438\u0448\u043d\u0438\u0435 \u0434\u0430\u043d\u043d\u044b\u0435 \u043f\u043e\u0441\u043b\u0435 JSON");
            }
            // opt gives null for a missing key, so an absent format marker fails the same way as a
            // wrong one.
            if (!Intrinsics.areEqual(root.opt("format"), "lkmp.effects-preset")) {
                throw new IllegalArgumentException("\u042d\u0442\u043e \u043d\u0435 \u043f\u0440\u0435\u0441\u0435\u0442 \u044d\u0444\u0444\u0435\u043a\u0442\u043e\u0432 LKMP");
            }
            // Only version 1 is accepted.
            if (NumberUtils.readIntField(1, Integer.MAX_VALUE, 1, root, "version") != 1) {
                throw new IllegalArgumentException("\u0412\u0435\u0440\u0441\u0438\u044f \u043f\u0440\u0435\u0441\u0435\u0442\u0430 \u043f\u043e\u043a\u0430 \u043d\u0435 \u043f\u043e\u0434\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0435\u0442\u0441\u044f");
            }
            // A name that is not a JSON string, a number for instance, is turned to null and
            // rejected at the length check.
            Object rawName = root.get("name");
            if (!(rawName instanceof String)) {
                rawName = null;
            }
            String nameText = (String) rawName;
            if (nameText == null || (name = M0.e_2.w0(nameText).toString()) == null) {
                name = null;
            } else {
                // Runs of whitespace collapse to one space, so "Deep\t\tBass" becomes "Deep Bass"
                // before its length is measured.
                Pattern whitespace = Pattern.compile("\\s+");
                Intrinsics.checkNotNullExpressionValue(whitespace, "compile(...)");
                name = whitespace.matcher(name).replaceAll(" ");
                Intrinsics.checkNotNullExpressionValue(name, "replaceAll(...)");
            }
            // The name must have 1 to 60 characters after collapsing; 61 is rejected.
            if (name == null || name.length() == 0 || name.length() >= 61) {
                throw new IllegalArgumentException("\u041d\u0435\u043a\u043e\u0440\u0440\u0435\u043a\u0442\u043d\u043e\u0435 \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u043f\u0440\u0435\u0441\u0435\u0442\u0430");
            }
            JSONObject settingsJson = root.getJSONObject("settings");
            JSONArray orderJson = settingsJson.getJSONArray("order");
            // Exactly six entries are required, one per name in effectOrder.
            if (orderJson.length() != effectOrder.size()) {
                throw new IllegalArgumentException("\u041d\u0435\u043a\u043e\u0440\u0440\u0435\u043a\u0442\u043d\u044b\u0439 \u043f\u043e\u0440\u044f\u0434\u043e\u043a \u044d\u0444\u0444\u0435\u043a\u0442\u043e\u0432");
            }
            J0.a_2 indexRange = V0.d_2.Z(0, orderJson.length());
            ArrayList orderIndices = new ArrayList(CollectionsKt.collectionSizeOrDefault(indexRange, 10));
            Iterator it = indexRange.iterator();
            while (true) {
                J0.b_2 rangeIterator = (J0.b_2) it;
                if (!rangeIterator.h) {
                    break;
                }
                // Each entry becomes its position in effectOrder; an unknown name or a non-string
                // gives indexOf's -1.
                orderIndices.add(Integer.valueOf(effectOrder.indexOf(orderJson.get(rangeIterator.a()))));
            }
            // Comparing as sets with the indices 0 to 5 rejects -1 and duplicates: six entries
            // with "bass" twice make a set of at most five, which cannot match. The list itself
            // keeps the given order.
            if (!CollectionsKt.toSet(orderIndices).equals(CollectionsKt.toSet(CollectionsKt.getIndices(effectOrder)))) {
                throw new IllegalArgumentException("\u041d\u0435\u043a\u043e\u0440\u0440\u0435\u043a\u0442\u043d\u044b\u0439 \u043f\u043e\u0440\u044f\u0434\u043e\u043a \u044d\u0444\u0444\u0435\u043a\u0442\u043e\u0432");
            }
            JSONObject equalizerJson = settingsJson.getJSONObject("equalizer");
            Intrinsics.checkNotNull(equalizerJson);
            int mode = readRangedField(equalizerJson, "mode", new J0.c_2(5, 19, 1));
            // The mode must be 5, 10 or 19, yet all 19 band values are still required below
            // whatever the mode.
            if (!CollectionsKt.listOf(new Integer[]{5, 10, 19}).contains(Integer.valueOf(mode))) {
                throw new IllegalArgumentException("\u041d\u0435\u043f\u043e\u0434\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0435\u043c\u043e\u0435 \u0447\u0438\u0441\u043b\u043e \u043f\u043e\u043b\u043e\u0441 EQ");
            }
            JSONArray bandsJson = equalizerJson.getJSONArray("bandsHalfDb");
            if (bandsJson.length() != 19) {
                throw new IllegalArgumentException("\u0412 \u043f\u0440\u0435\u0441\u0435\u0442\u0435 \u0434\u043e\u043b\u0436\u043d\u044b \u0431\u044b\u0442\u044c \u0432\u0441\u0435 19 \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u0439 EQ");
            }
            int release = NumberUtils.readIntField(50, 1000, 1, settingsJson, "release");
            // Release must be a multiple of 10: 60 passes, 55 is rejected.
            if (release % 10 != 0) {
                throw new IllegalArgumentException("Release \u0434\u043e\u043b\u0436\u0435\u043d \u0431\u044b\u0442\u044c \u043a\u0440\u0430\u0442\u0435\u043d 10 \u043c\u0441");
            }
            // The limiter object is optional. Without it the limiter is enabled with ceiling -2
            // and release 80, and the multiple-of-10 check is skipped; with it, its enabled flag
            // is required and its release must be a multiple of 10.
            if (settingsJson.has("limiter")) {
                limiterJson = settingsJson.getJSONObject("limiter");
            }
            boolean limiterEnabled = limiterJson != null ? readBoolean(limiterJson, "enabled") : true;
            int limiterCeiling = limiterJson != null ? NumberUtils.readIntField(-120, 0, 1, limiterJson, "ceilingTenthsDb") : -2;
            int limiterRelease = limiterJson != null ? NumberUtils.readIntField(10, 1000, 1, limiterJson, "releaseMs") : 80;
            if (limiterJson != null && limiterRelease % 10 != 0) {
                throw new IllegalArgumentException("Release \u043b\u0438\u043c\u0438\u0442\u0435\u0440\u0430 \u0434\u043e\u043b\u0436\u0435\u043d \u0431\u044b\u0442\u044c \u043a\u0440\u0430\u0442\u0435\u043d 10 \u043c\u0441");
            }
            boolean enabled = readBoolean(settingsJson, "enabled");
            int bass = NumberUtils.readIntField(0, 100, 1, settingsJson, "bass");
            int bassDepth = NumberUtils.readIntField(0, 100, 1, settingsJson, "bassDepth");
            int compressor = NumberUtils.readIntField(0, 100, 1, settingsJson, "compressor");
            int stereoWidth = NumberUtils.readIntField(0, 150, 1, settingsJson, "stereoWidth");
            int threshold = NumberUtils.readIntField(-36, 0, 1, settingsJson, "threshold");
            int ratio = NumberUtils.readIntField(10, 80, 1, settingsJson, "ratio");
            int attack = NumberUtils.readIntField(1, 80, 1, settingsJson, "attack");
            int makeup = NumberUtils.readIntField(0, 18, 1, settingsJson, "makeup");
            int reverb = NumberUtils.readIntField(0, 100, 1, settingsJson, "reverb");
            int reverbDry = NumberUtils.readIntField(0, 100, 1, settingsJson, "reverbDry");
            boolean reverbFreeze = readBoolean(settingsJson, "reverbFreeze");
            int reverbRoomSize = NumberUtils.readIntField(0, 1000, 1, settingsJson, "reverbRoomSize");
            int reverbDamping = NumberUtils.readIntField(0, 1000, 1, settingsJson, "reverbDamping");
            int reverbWidth = NumberUtils.readIntField(0, 100, 1, settingsJson, "reverbWidth");
            int harmonicMix = NumberUtils.readIntField(0, 100, 1, settingsJson, "harmonicMix");
            int harmonicFrequency = NumberUtils.readIntField(40, 160, 1, settingsJson, "harmonicFrequency");
            // The validated order list is stored packed into one int; serialize reads it back
            // through settings.unpackOrder.
            int packedOrder = ColorMath.packIndexList(orderIndices);
            boolean equalizerEnabled = readBoolean(equalizerJson, "enabled");
            ArrayList bands = new ArrayList(19);
            for (int index = 0; index < 19; index++) {
                Object band = bandsJson.get(index);
                // Each band goes through readRangedInt with "EQ" as the key in its error, so a
                // fractional value such as 2.5 is rejected.
                bands.add(Integer.valueOf(readRangedInt(band, new J0.c_2(-24, 24, 1), "EQ")));
            }
            int preampHalfDb = NumberUtils.readIntField(-24, 24, 1, equalizerJson, "preampHalfDb");
            EqualizerSettings equalizerSettings = new EqualizerSettings(equalizerEnabled, bands, preampHalfDb, mode);
            // Arguments are positional and differ from the reading order above: reverb comes
            // before threshold, packedOrder before the room size, and reverbDry and reverbFreeze
            // after harmonicFrequency. Swapping two int arguments would compile but store wrong
            // values.
            NativeEffectsSettings nativeEffectsSettings = new NativeEffectsSettings(enabled, bass, bassDepth, compressor, stereoWidth, reverb, threshold, ratio, attack, release, makeup, packedOrder, reverbRoomSize, reverbDamping, reverbWidth, harmonicMix, harmonicFrequency, reverbDry, reverbFreeze, equalizerSettings, limiterEnabled, limiterCeiling, limiterRelease);
            return new Preset(name, nativeEffectsSettings);
        } catch (Throwable thrown) {
            // Any failure, including a checked JSONException, leaves with its original type
            // through rethrowUnchecked; the throw statement only satisfies the compiler, since
            // that method always throws itself.
            throw rethrowUnchecked(thrown);
        }
    }

    /** The name PresetActions uses for serialize. */
    public static String toJson(PresetEntry entry) {
        return serialize(entry);
    }

    public static String serialize(PresetEntry entry) {
        try {
            // The normalized settings are written, under the same keys that parse reads.
            NativeEffectsSettings settings = entry.settings.normalized();
            JSONObject settingsJson = new JSONObject();
            settingsJson.put("enabled", settings.enabled);
            settingsJson.put("bass", settings.bass);
            settingsJson.put("bassDepth", settings.bassDepth);
            settingsJson.put("compressor", settings.compressor);
            settingsJson.put("stereoWidth", settings.stereoWidth);
            settingsJson.put("threshold", settings.threshold);
            settingsJson.put("ratio", settings.ratio);
            settingsJson.put("attack", settings.attack);
            settingsJson.put("release", settings.release);
            settingsJson.put("makeup", settings.makeup);
            settingsJson.put("reverb", settings.reverb);
            settingsJson.put("reverbDry", settings.reverbDry);
            settingsJson.put("reverbFreeze", settings.reverbFreeze);
            settingsJson.put("reverbRoomSize", settings.reverbRoomSize);
            settingsJson.put("reverbDamping", settings.reverbDamping);
            settingsJson.put("reverbWidth", settings.reverbWidth);
            settingsJson.put("harmonicMix", settings.harmonicMix);
            settingsJson.put("harmonicFrequency", settings.harmonicFrequency);
            ArrayList order = settings.unpackOrder();
            ArrayList orderNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(order, 10));
            Iterator it = order.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                // Each packed index is turned back into its effectOrder name; an index outside 0
                // to 5 would make get throw IndexOutOfBoundsException.
                orderNames.add((String) effectOrder.get(((Number) it.next()).intValue()));
            }
            settingsJson.put("order", new JSONArray(orderNames));
            // The limiter object is always written, so parsing this output takes the branch that
            // reads all three limiter keys.
            settingsJson.put("limiter", new JSONObject().put("enabled", settings.limiterEnabled).put("ceilingTenthsDb", settings.limiterCeiling).put("releaseMs", settings.limiterRelease));
            JSONObject equalizerJson = new JSONObject();
            EqualizerSettings equalizerSettings = settings.equalizer;
            settingsJson.put("equalizer", equalizerJson.put("enabled", equalizerSettings.enabled).put("mode", equalizerSettings.mode).put("preampHalfDb", equalizerSettings.preamp).put("bandsHalfDb", new JSONArray(equalizerSettings.bands)));
            // Writes the format marker and version 1 that parse requires, with entry.title as the
            // name; toString(2) indents by two spaces and a newline ends the text.
            return new JSONObject().put("format", "lkmp.effects-preset").put("version", 1).put("name", entry.title).put("settings", settingsJson).toString(2) + '\n';
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static int readRangedInt(Object value, J0.c_2 range, String key) {
        Number result = null;
        if (value instanceof Number) {
            Number number = (Number) value;
            // A number passes only if it is finite and equal to its int conversion: 3 and 3.0
            // pass, 3.5 fails, and a value beyond the int range fails because its int conversion
            // differs. NaN fails the first comparison.
            if (Math.abs(number.doubleValue()) <= Double.MAX_VALUE && number.doubleValue() == number.intValue()) {
                Integer intValue = Integer.valueOf(number.intValue());
                // range.f and range.g are inclusive bounds.
                if (range.f <= intValue.intValue() && intValue.intValue() <= range.g) {
                    result = Integer.valueOf(number.intValue());
                }
            }
            if (result != null) {
                return result.intValue();
            }
            // A number that is fractional or out of bounds throws IllegalArgumentException; a
            // value that is not a number falls through to IllegalStateException.
            throw new IllegalArgumentException(("\u0417\u043d\u0430\u0447\u0435\u043d\u0438\u0435 " + key + " \u0432\u043d\u0435 \u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u044b\u0445 \u043f\u0440\u0435\u0434\u0435\u043b\u043e\u0432").toString());
        }
        throw new IllegalStateException("\u041d\u0435\u043a\u043e\u0440\u0440\u0435\u043a\u0442\u043d\u043e\u0435 \u043f\u043e\u043b\u0435 ".concat(key).toString());
    }

    public static int readRangedField(JSONObject jsonObject, String key, J0.c_2 range) throws JSONException {
        // get throws JSONException for a missing key; a JSON null arrives as JSONObject.NULL,
        // which is not a Number, so readRangedInt rejects it.
        Object value = jsonObject.get(key);
        Intrinsics.checkNotNullExpressionValue(value, "get(...)");
        return readRangedInt(value, range, key);
    }

    public static Preset read(InputStream inputStream) throws IOException {
        // Reads 4096-byte chunks and checks the total before writing, so the buffer never exceeds
        // 65536 bytes: exactly 65536 bytes are parsed, and one more byte throws before it is
        // stored.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (true) {
            int count = inputStream.read(buffer);
            // read returns -1 at end of stream; only then are the bytes decoded as UTF-8 and
            // handed to parse.
            if (count < 0) {
                return parse(output.toString("UTF-8"));
            }
            if (output.size() + count > 65536) {
                throw new IllegalArgumentException("\u0424\u0430\u0439\u043b \u043f\u0440\u0435\u0441\u0435\u0442\u0430 \u0441\u043b\u0438\u0448\u043a\u043e\u043c \u0431\u043e\u043b\u044c\u0448\u043e\u0439 (\u043c\u0430\u043a\u0441\u0438\u043c\u0443\u043c 64 \u041a\u0411)");
            }
            output.write(buffer, 0, count);
        }
    }

    // Rethrows any throwable, including checked exceptions, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
