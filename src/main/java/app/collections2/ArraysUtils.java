package app.collections2;

import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

/** kotlin.collections.ArraysKt under another name: each member hands on to the real one. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ArraysUtils {
    private ArraysUtils() {
    }

    public static boolean contains(Object[] array, Object element) {
        return ArraysKt.contains(array, element);
    }

    /** joinToString(separator = "", transform): the bytes as text, e.g. hex with a "%02x" transform */
    public static String encodeHex(byte[] bytes, Function1 transform) {
        return joinToString(bytes, transform);
    }

    /** joinToString(separator = "", transform) */
    public static String joinToString(byte[] bytes, Function1 transform) {
        return ArraysKt.joinToString(bytes, "", "", "", -1, "...", transform);
    }

    public static Integer getOrNull(int index, int[] array) {
        return ArraysKt.getOrNull(array, index);
    }

    public static List<Float> toList(float[] array) {
        return ArraysKt.toList(array);
    }

    public static List<Integer> toList(int[] array) {
        return ArraysKt.toList(array);
    }

    public static List<Short> toList(short[] array) {
        return ArraysKt.toList(array);
    }
}
