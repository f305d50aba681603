/*
 * Popup that shows a title, subtitle, note and footer text with two buttons. createView inflates
 * the layout without attaching it to a parent. bind fills in the texts and gives each button a
 * ChoiceClickListener tagged 0 or 1 together with this page.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.db.AppUtilsKt;
import app.player.BasePopup;
import kotlin.jvm.internal.Intrinsics;

public final class InfoPage extends BasePopup {
    public final String title;
    public final String subtitle;
    public final String footer;
    public final String note;
    public final PageCallback listener;

    public InfoPage(ViewGroup content, String title, String subtitle, String footer, String note, PageCallback listener) {
        super(content);
        Intrinsics.checkNotNullParameter(content, "content");
        this.title = title;
        this.subtitle = subtitle;
        this.footer = footer;
        this.note = note;
        this.listener = listener;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup root) {
        // root is only checked for null; the view is inflated with no parent and is not attached,
        // so the returned view has no parent yet.
        Intrinsics.checkNotNullParameter(root, "root");
        View view = inflater.inflate(2131165185, null, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return view;
    }

    @Override
    public final void bind(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        ((TextView)view.findViewById(2131034288)).setText(this.title);
        ((TextView)view.findViewById(2131034280)).setText(this.subtitle);
        View vLater = view.findViewById(2131034166);
        View vYes = view.findViewById(2131034238);
        TextView tvNote = (TextView)view.findViewById(2131034168);
        // note must be non-null, because its length is read on the next line.
        tvNote.setText(this.note);
        // Without a note the "later" button is not offered
        if (this.note.length() == 0) {
            AppUtilsKt.hide(vLater);
        }

        ((TextView)view.findViewById(2131034237)).setText(this.footer);
        // Choice 0 belongs to the button that is hidden when the note is empty, and choice 1 to
        // the other button.
        vLater.setOnClickListener(new ChoiceClickListener(this, 0));
        vYes.setOnClickListener(new ChoiceClickListener(this, 1));
    }
}
