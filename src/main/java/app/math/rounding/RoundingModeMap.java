/*
 * Builds, once at class load, a table that turns a RoundingMode ordinal into a fixed case number
 * from 1 to 8.
 */
package app.math.rounding;

import java.math.RoundingMode;

// Case number of each RoundingMode, indexed by its ordinal, for switch statements over it
public abstract class RoundingModeMap {
    /**
     * Sized to the enum's constant count, so every ordinal is a valid index; an entry stays 0 only
     * if its assignment below failed.
     */
    public static final int[] ROUNDING_MODE_CASES = new int[RoundingMode.values().length];

    static {
        // Each assignment has its own try, so a constant missing at run time skips just its entry;
        // for example HALF_UP's slot holds 7.
        try {
            ROUNDING_MODE_CASES[RoundingMode.UNNECESSARY.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ROUNDING_MODE_CASES[RoundingMode.DOWN.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ROUNDING_MODE_CASES[RoundingMode.FLOOR.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ROUNDING_MODE_CASES[RoundingMode.UP.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ROUNDING_MODE_CASES[RoundingMode.CEILING.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ROUNDING_MODE_CASES[RoundingMode.HALF_DOWN.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ROUNDING_MODE_CASES[RoundingMode.HALF_UP.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ROUNDING_MODE_CASES[RoundingMode.HALF_EVEN.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
