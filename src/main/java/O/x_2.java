package O;

/** SectionReader around a section payload reader. */
public final class x_2 {
    public final Object a;

    public x_2(Object reader) {
        this.a = reader;
    }
}
