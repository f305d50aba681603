package app.search;

import app.ui.DefaultValueSupplier;

/**
 * The search's lazily made state. DefaultValueSupplier kind 4 reads the field only so the class is
 * loaded; no caller asks the lazy for a value yet, so it holds nothing (Unit).
 */
public final class SearchHolder {
    public static final q0.i_2 state = new q0.i_2(new DefaultValueSupplier(2));

    private SearchHolder() {
    }
}
