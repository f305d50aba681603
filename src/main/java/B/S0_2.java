package B;

/** Wake/Wifi lock manager: b stayAwake, d the held lock (the real player holds its own). */
public final class S0_2 {
    public boolean b;
    public Object d;
}
