package app.layout2;

/** A range of the old list and the new list still to be diffed by DiffCalculator. */
public final class BoundView {
    public int oldStart;
    public int oldEnd;
    public int newStart;
    public int newEnd;

    public int oldLength() {
        return oldEnd - oldStart;
    }

    public int newLength() {
        return newEnd - newStart;
    }
}
