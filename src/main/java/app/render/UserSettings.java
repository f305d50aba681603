package app.render;

import app.worker.NumberUtils;

/**
 * Holds two int values and compares and hashes them as a pair.
 */
public final class UserSettings {
    public int importance;
    public int level;

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UserSettings)) {
            return false;
        }
        UserSettings userSettings = (UserSettings) other;
        return this.importance == userSettings.importance && this.level == userSettings.level;
    }

    public final int hashCode() {
        // For example, importance 2 and level 5 give 67. Different pairs can collide, such as (0,
        // 31) and (1, 0), which both give 31.
        return (this.importance * 31) + this.level;
    }

    public final String toString() {
        return NumberUtils.appendIntChar(new StringBuilder("UserSettings(importance=").append(this.importance).append(", level="), this.level, ')');
    }
}
