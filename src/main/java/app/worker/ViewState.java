package app.worker;

/** Timeline.Window as the timeline copies fill it. */
public class ViewState {
    public static final Object DEFAULT_UID = new Object();
    public Object uid = DEFAULT_UID;
    public int firstPeriodIndex;
    public int lastPeriodIndex;
}
