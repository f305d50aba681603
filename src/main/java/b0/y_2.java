/*
 * Adds a copy-with-new-uid step to the period id, reusing the same object when the uid is
 * unchanged.
 */
package b0;

/** MediaSource.MediaPeriodId. */
public final class y_2 extends w_2 {
    public y_2(Object periodUid) {
        super(periodUid);
    }

    public y_2(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber, int nextAdGroupIndex) {
        super(periodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber, nextAdGroupIndex);
    }

    /** copyWithPeriodUid. */
    public y_2 b(Object newPeriodUid) {
        // An equal uid returns this without allocating; otherwise the other four parts are copied
        // over.
        return a.equals(newPeriodUid) ? this : new y_2(newPeriodUid, b, c, d, e);
    }
}
