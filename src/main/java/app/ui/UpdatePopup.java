package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.player.BasePopup;

/**
 * The prompt that a newer version exists (same layout as InfoPage: title, text, "later" and "yes"
 * buttons). Later only closes it; yes closes it and opens the update page (UpdateClickListener2).
 */
public final class UpdatePopup extends BasePopup {
    public final String version;
    public final String notes;

    public UpdatePopup(ViewGroup content, String version, String notes) {
        super(content);
        this.version = version;
        this.notes = notes;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup root) {
        return inflater.inflate(2131165185, null, false);
    }

    @Override
    public void bind(View view) {
        ((TextView) view.findViewById(2131034288)).setText("Доступна версия " + version);
        ((TextView) view.findViewById(2131034280)).setText(notes);
        ((TextView) view.findViewById(2131034168)).setText("");
        ((TextView) view.findViewById(2131034237)).setText("Обновить");
        view.findViewById(2131034166).setOnClickListener(new UpdateClickListener2(this, 0));
        view.findViewById(2131034238).setOnClickListener(new UpdateClickListener2(this, 1));
    }
}
