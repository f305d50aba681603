/*
 * Immutable pair of a level and its display name, posted to sessionState after the level check.
 * Two instances are equal when both fields match, and the name may be null for equals.
 */
package app.donation;

import app.worker.NumberUtils;

import java.util.Objects;

/**
 * User API information.
 */
public final class UserApiInfo {
    public final int level;
    public final String levelName;

    public UserApiInfo(int level, String levelName) {
        this.level = level;
        this.levelName = levelName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof UserApiInfo)) return false;
        UserApiInfo other = (UserApiInfo) obj;
        return level == other.level && Objects.equals(levelName, other.levelName);
    }

    @Override
    public int hashCode() {
        // For level 2 the result is 62 plus the name's own hashCode.
        return (level * 31) + levelName.hashCode();
    }

    @Override
    public String toString() {
        return NumberUtils.appendStringChar(
            new StringBuilder("UserAPIInfo(level=").append(level).append(", level_name="),
            levelName,
            ')');
    }
}
