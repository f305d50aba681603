package app.config;

/** Three theme parts held by AppStateHolder (DEFAULT has none set). */
public final class ThemeConfig {
    public final Object first;
    public final Object second;
    public final Object third;

    public ThemeConfig(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
