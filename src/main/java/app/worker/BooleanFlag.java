/*
 * Immutable wrapper for one boolean, with a shared false instance. Two flags are equal only when
 * both are exactly this class and hold the same value.
 */
package app.worker;

public final class BooleanFlag {
    public static final BooleanFlag FALSE_INSTANCE = new BooleanFlag(false);
    public final boolean enabled;

    public BooleanFlag(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object objB) {
        if (this == objB) {
            return true;
        } else if (objB != null) {
            Class clsB = objB.getClass();
            // The exact class comparison means even a subclass instance with the same value would
            // not count as equal.
            if (BooleanFlag.class == clsB) {
                BooleanFlag manager = (BooleanFlag) objB;
                if (this.enabled == manager.enabled) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // false hashes to 1 and true to 0, so equal flags always share a hash as equals requires.
        return !this.enabled ? 1 : 0;
    }
}
