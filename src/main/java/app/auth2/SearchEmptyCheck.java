/*
 * Callback for the offline tracks screen. In mode 0, b() refreshes the empty view and returns a
 * fixed object. Any other mode returns a Boolean derived from the search field's text.
 */
package app.auth2;

import kotlin.jvm.internal.Intrinsics;
import android.text.Editable;
import android.widget.EditText;

public final class SearchEmptyCheck implements D0.a_2 {
	public final int mode;
	public final OfflineTracksScreen presenter;

	public SearchEmptyCheck(OfflineTracksScreen presenter, int mode) {
		this.mode = mode;
		this.presenter = presenter;
	}

	@Override
	public final Object b() {
		switch (this.mode) {
			case 0:
            this.presenter.updateEmptyView();
            return q0.k_2.c;
        }
		EditText text = this.presenter.getSearch();
        if (text != null) {
            Editable content = text.getText();
            // A null Editable yields TRUE without calling the check.
            if (content == null || M0.e_2.l0(content)) {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("search");
        throw null;
	}
}
