/*
 * Pairs an element with its position, with value equality over both fields, and can be turned into
 * Kotlin's own indexed value for code that needs that type.
 */
package app.collections2;

/** kotlin.collections.IndexedValue under another name (that class is final): an element with its index. */
public final class IndexedValue {
    public final int index;
    public final Object value;

    public IndexedValue(int index, Object value) {
        this.index = index;
        this.value = value;
    }

    /** as kotlin.collections.IndexedValue */
    public kotlin.collections.IndexedValue<Object> toKotlin() {
        return new kotlin.collections.IndexedValue<>(index, value);
    }

    @Override
    public boolean equals(Object other) {
        // Equal only when both index and value match; Objects.equals lets two null values match.
        return other instanceof IndexedValue && ((IndexedValue) other).index == index
                && java.util.Objects.equals(((IndexedValue) other).value, value);
    }

    @Override
    public int hashCode() {
        // Example: index 2 with a null value hashes to 62.
        return index * 31 + (value != null ? value.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "IndexedValue(index=" + index + ", value=" + value + ")";
    }
}
