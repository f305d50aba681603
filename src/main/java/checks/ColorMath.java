package checks;

import com.google.common.base.Preconditions;

/** Guava's Preconditions under another name: {@code checkCount} is checkPositionIndex. */
public final class ColorMath {
    private ColorMath() {
    }

    public static int checkCount(int index, int size) {
        return Preconditions.checkPositionIndex(index, size);
    }
}
