/*
 * Holds an all-null default ThemeConfig and a mutable shared current one.
 */
package app.state2;

import app.config.ThemeConfig;

public abstract class AppStateHolder {
    public static final ThemeConfig DEFAULT = new ThemeConfig(null, null, null);
    public static ThemeConfig current;
}
