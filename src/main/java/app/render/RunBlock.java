package app.render;

import java.util.ArrayList;

/**
 * Pairs a done flag with a list and compares them by value.
 */
public final class RunBlock {
    public boolean done;
    public final ArrayList list;

    public RunBlock(boolean done, ArrayList list) {
        this.done = done;
        this.list = list;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RunBlock)) {
            return false;
        }
        RunBlock runBlock = (RunBlock) other;
        // The list is compared element by element through ArrayList.equals, so list must be
        // non-null.
        return this.done == runBlock.done && this.list.equals(runBlock.list);
    }

    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false; done true adds
        // 38161.
        return this.list.hashCode() + ((this.done ? 1231 : 1237) * 31);
    }

    public final String toString() {
        return "RunBlock(done=" + this.done + ", list=" + this.list + ")";
    }
}
