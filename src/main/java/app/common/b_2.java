package app.common;

/** kotlin.Lazy under its shrunk name. */
public interface b_2 extends Lazy {
}
