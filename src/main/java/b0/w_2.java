/*
 * Holds the five parts of a period id and compares them as a value: equals and hashCode use all
 * five, and -1 marks an unset part.
 */
package b0;

/**
 * MediaPeriodId: a period uid, b ad group index, c ad index in the group, d window sequence
 * number, e next ad group index.
 */
public class w_2 {
    public final Object a;
    public final int b;
    public final int c;
    public final long d;
    public final int e;

    /**
     * A plain content period: all other parts are -1, so isAd is false.
     */
    public w_2(Object periodUid) {
        this(periodUid, -1, -1, -1L, -1);
    }

    public w_2(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber) {
        this(periodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber, -1);
    }

    public w_2(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber, int nextAdGroupIndex) {
        this.a = periodUid;
        this.b = adGroupIndex;
        this.c = adIndexInAdGroup;
        this.d = windowSequenceNumber;
        this.e = nextAdGroupIndex;
    }

    /**
     * An id is an ad exactly when its ad group index is not -1.
     */
    public boolean isAd() {
        return b != -1;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof w_2)) {
            return false;
        }
        w_2 id = (w_2) other;
        return a.equals(id.a) && b == id.b && c == id.c && d == id.d && e == id.e;
    }

    @Override
    public int hashCode() {
        int result = 527 + a.hashCode();
        result = 31 * result + b;
        result = 31 * result + c;
        // The window sequence number is cast to int, keeping only its low 32 bits; equal ids still
        // hash alike.
        result = 31 * result + (int) d;
        return 31 * result + e;
    }
}
