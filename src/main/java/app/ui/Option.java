/*
 * Value type for a labelled option: a title, an optional amount and an int icon.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import app.worker.NumberUtils;

public final class Option {
    public final Integer amount;
    public final int icon;
    public final String title;

    public Option(String title, Integer num, int i) {
        this.title = title;
        this.amount = num;
        this.icon = i;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Option)) {
            return false;
        }
        Option option = (Option) other;
        // title must be non-null for equals and hashCode. amount may be null, and
        // Intrinsics.areEqual treats two null amounts as equal.
        return this.title.equals(option.title) && Intrinsics.areEqual(this.amount, option.amount) && this.icon == option.icon;
    }

    public final int hashCode() {
        // The hash is (title hash * 31 + amount hash) * 31 + icon, and a null amount counts as 0.
        int titleHash = this.title.hashCode() * 31;
        Integer num = this.amount;
        return ((titleHash + (num == null ? 0 : num.hashCode())) * 31) + this.icon;
    }

    public final String toString() {
        return NumberUtils.appendIntChar(new StringBuilder("Option(title=").append(this.title).append(", amount=").append(this.amount).append(", icon="), this.icon, ')');
    }
}
