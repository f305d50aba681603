/*
 * One TextWatcher serves three screens, casting its untyped target and source according to mode.
 * Mode 0 stores the source EditText's text as the query of the target PlaylistScreen and refreshes
 * that screen. Mode 1 acts after each edit on the offline tracks screen: it toggles the target
 * view and reapplies the filter. Any other mode copies the text into the target
 * PlaylistsFragment's searchQuery, refreshes it and resets the IME action label. The remaining
 * callbacks at most null-check their argument.
 */
package app.auth2;

import kotlin.jvm.internal.Intrinsics;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public final class SearchTextWatcher implements TextWatcher {
	public final int mode;
	/**
	 * The types of target and source depend on mode. Mode 0 needs a PlaylistScreen and an
	 * EditText, mode 1 needs a View and an OfflineTracksScreen, and other modes need a
	 * PlaylistsFragment and an EditText. A mismatch throws ClassCastException.
	 */
	public final Object target;
	public final Object source;

	public SearchTextWatcher(Object target, Object source, int mode) {
		this.mode = mode;
		this.target = target;
		this.source = source;
	}

	private void skipBeforeText(CharSequence s, int start, int before, int count) {}

	private void skipAfterText(CharSequence s, int start, int before, int count) {}

	@Override
	public final void afterTextChanged(Editable s) {
		switch (this.mode) {
			case 0:
			Intrinsics.checkNotNullParameter(s, "s");
			break;
			case 1:
				OfflineTracksScreen e = (OfflineTracksScreen) this.source;
				EditText text = e.getSearch();
				if (text != null) {
					CharSequence q = text.getText();
					// The clear button is shown only while the field has text.
					((View) target).setVisibility(q != null && q.length() != 0 ? 0 : 8);
					e.applyFilter();
				} else {
					Intrinsics.throwUninitializedPropertyAccessException("search");
					throw null;
				}
			break;
			default:
			Intrinsics.checkNotNullParameter(s, "s");
			break;
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		switch (this.mode) {
			case 0:
			Intrinsics.checkNotNullParameter(s, "s");
			break;
			case 1:
			break;
			default:
			Intrinsics.checkNotNullParameter(s, "s");
			break;
		}
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		switch (this.mode) {
			case 0:
				Intrinsics.checkNotNullParameter(s, "s");
            CharSequence n = ((EditText) source).getText();
            String query = n.toString();
            PlaylistScreen contextInfo = (PlaylistScreen) target;
            Intrinsics.checkNotNullParameter(query, "<set-?>");
            contextInfo.query = query;
            contextInfo.refreshList(true);
			break;
			case 1:
			break;
			default:
			Intrinsics.checkNotNullParameter(s, "s");
            EditText m = (EditText) source;
            String query2 = m.getText().toString();
            PlaylistsFragment fp = (PlaylistsFragment) target;
            Intrinsics.checkNotNullParameter(query2, "<set-?>");
            fp.searchQuery = query2;
            fp.refreshList();
            // The label is set again after each change.
            m.setImeActionLabel("ASGASGASG", EditorInfo.IME_ACTION_GO);
			break;
		}
	}
}
