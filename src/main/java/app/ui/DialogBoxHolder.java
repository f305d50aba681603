/*
 * Popup that shows either a dialog described by a JSONObject (mode 0) or a TrackInfo's title and
 * text (mode 1); the constructor used fixes the mode. createView inflates the layout for the mode
 * and bind fills it. In mode 0 the optional "cancel" and "ok" objects each set a button's label
 * and click action through bindActions, or hide that button when absent; in mode 1 both buttons
 * get a PopupButtonListener.
 */
package app.ui;

import android.content.pm.PackageManager;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.R;
import app.album.TrackInfo;
import app.db.JsonKit;
import app.player.BasePopup;
import app.settings.ClickHandler;
import app.skin.ClickDispatcher;
import kotlin.jvm.internal.Intrinsics;

public final class DialogBoxHolder extends BasePopup {
    /**
     * Set only by the constructors; selects the branch in createView and bind.
     */
    public final int mode;
    /**
     * Holds the JSONObject in mode 0 and the TrackInfo in mode 1; bind casts it according to mode.
     */
    public final Object data;

    public DialogBoxHolder(ViewGroup group, JSONObject box) {
        super(group);
        mode = 0;
        Intrinsics.checkNotNullParameter(group, "content");
        Intrinsics.checkNotNullParameter(box, "box");
        data = box;
    }

    public DialogBoxHolder(ViewGroup group, TrackInfo seek) {
        super(group);
        mode = 1;
        Intrinsics.checkNotNullParameter(group, "content");
        data = seek;
    }

    /** Shows the popup once the container is laid out (the callers' name for postShow). */
    public final void show() {
        postShow();
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup root) {
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(root, "root");
                // Inflated with a null parent and attachToRoot false, so root is only
                // null-checked, not used.
                View view = inflater.inflate(R.layout.popup_admin_dialog, null, false);
                Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
                return view;
            default:
                Intrinsics.checkNotNullParameter(root, "root");
                view = inflater.inflate(R.layout.popup_discographyinfo, null, false);
                Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
                return view;
        }
    }

    @Override
    public final void bind(View view) {
        try {
            switch (mode) {
                case 0:
                    Intrinsics.checkNotNullParameter(view, "view");
                    final TextView title = view.findViewById(R.id.adminDialogTitle);
                    JSONObject json = (JSONObject) data;
                    title.setText(JsonKit.optString(json, "title", ""));
                    final TextView text = view.findViewById(R.id.adminDialogText);
                    final View cancel = view.findViewById(R.id.adminDialogCancel);
                    final View ok = view.findViewById(R.id.adminDialogOk);
                    final TextView cancelName = view.findViewById(R.id.adminDialogCancelName);
                    final TextView okName = view.findViewById(R.id.adminDialogOkName);
                    text.setText(JsonKit.optString(json, "text", ""));
                    // LinkMovementMethod together with setClickable lets links inside the text
                    // respond to taps.
                    text.setMovementMethod(LinkMovementMethod.getInstance());
                    text.setClickable(true);
                    // getJSONObject throws JSONException when the key holds something other than
                    // an object; the catch below passes it on.
                    if (json.has("cancel")) {
                        JSONObject cancelObj = json.getJSONObject("cancel");
                        Intrinsics.checkNotNull(cancelObj);
                        cancelName.setText(JsonKit.optString(cancelObj, "name", ""));
                        Intrinsics.checkNotNull(cancel);
                        bindActions(cancel, cancelObj);
                    } else {
                        Intrinsics.checkNotNull(cancel);
                        JsonKit.hide(cancel);
                    }
                    if (json.has("ok")) {
                        JSONObject okObj = json.getJSONObject("ok");
                        Intrinsics.checkNotNull(okObj);
                        okName.setText(JsonKit.optString(okObj, "name", ""));
                        Intrinsics.checkNotNull(ok);
                        bindActions(ok, okObj);
                    } else {
                        JsonKit.hide(ok);
                    }
                    return;
                default:
                    Intrinsics.checkNotNullParameter(view, "view");
                    final TextView title1 = view.findViewById(R.id.adminDialogTitle);
                    TrackInfo seek = (TrackInfo) data;
                    title1.setText(seek.title);
                    final TextView text1 = view.findViewById(R.id.adminDialogText);
                    text1.setText(seek.text);
                    text1.setMovementMethod(LinkMovementMethod.getInstance());
                    text1.setClickable(true);
                    // In this mode both buttons always get listeners: 0 for cancel and 1 for ok.
                    view.findViewById(R.id.adminDialogCancel).setOnClickListener(new PopupButtonListener(this, 0));
                    view.findViewById(R.id.adminDialogOk).setOnClickListener(new PopupButtonListener(this, 1));
                    return;
            }
        } catch (JSONException e) {
            // rethrow throws the JSONException itself; the throw keyword here only tells the
            // compiler this path ends.
            throw rethrow(e);
        }
    }

    /**
     * Wires a dialog button from its action object; with no "event" key the button gets no
     * listener here. "url" uses LinkClickListener mode 0, "app" probes the listed packages in
     * order, and any other event value uses ClickDispatcher 4.
     */
    public void bindActions(View button, JSONObject action) {
        if (action.has("event")) {
            String evt = JsonKit.optString(action, "event", "");
            if (evt.equals("url")) {
                button.setOnClickListener(new LinkClickListener(this, action, 0));
            } else if (evt.equals("app")) {
                String name = JsonKit.optString(action, "app", "");
                String appId = JsonKit.optString(action, "app_id", "");
                // the first installed package from the comma-separated list opens the app
                for (String pkg : (List<String>) M0.e_2.t0(appId, new String[]{","})) {
                    PackageManager packageManager = context.getPackageManager();
                    try {
                        // getPackageInfo throws NameNotFoundException for a package that is not
                        // installed, which moves on to the next entry; if no entry is installed
                        // the loop ends and LinkClickListener mode 1 is set below.
                        packageManager.getPackageInfo(pkg, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        continue;
                    }

                    // The handler gets the display name from "app", not the package that matched.
                    button.setOnClickListener(new ClickHandler(this, name, 2));
                    return;
                }

                button.setOnClickListener(new LinkClickListener(this, action, 1));
            } else {
                button.setOnClickListener(new ClickDispatcher(4, this));
            }
        }
    }

    /** A button whose event is neither "url" nor "app" closes the box. */
    public final void handleClick() {
        dismissPopup();
    }

    // Rethrows a checked exception unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
