/*
 * Handles taps in a donation dialog. Kinds 0 to 2 only dismiss it, and any other kind sends the
 * user to an external payment page with the selected amount and user id. When no app can take the
 * link, the dialog stays up and shows an error text.
 */
package app.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import dialogs.CookieBuilder;
import app.render.UserInfo;
import app.skin.SkinBinding;
import api.VkApiClient;
import sylario.lkmp.Main;

public final class DonateClickListener implements View.OnClickListener {
    public final int kind;
    public final CookieBuilder owner;

    public DonateClickListener(CookieBuilder cookieBuilder, int kind) {
        this.kind = kind;
        this.owner = cookieBuilder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((Dialog) this.owner.dialog).dismiss();
                return;
            case 1:
                ((Dialog) this.owner.dialog).dismiss();
                return;
            case 2:
                ((Dialog) this.owner.dialog).dismiss();
                return;
            default: {
                // opens the payment page for the chosen amount in a browser
                CookieBuilder builder = this.owner;
                Integer selected = builder.selectedAmount();
                // With no amount selected the tap does nothing and the dialog stays open.
                if (selected != null) {
                    int amount = selected;
                    Main main = (Main) builder.main;
                    long userId = ((UserInfo) ((VkApiClient) main.getAuthModule().apiClient).settings.value).userId;
                    // For amount 100 and user id 42 the query gets s=100 and id=42; a user id of 0
                    // or below sends id=anonim instead.
                    Uri uri = Uri.parse("https://api.donate.example/don").buildUpon().appendQueryParameter("s", String.valueOf(amount)).appendQueryParameter("id", userId > 0L ? String.valueOf(userId) : "anonim").build();

                    try {
                        main.startActivity(new Intent("android.intent.action.VIEW", uri));
                        ((Dialog) builder.dialog).dismiss();
                    } catch (ActivityNotFoundException e) {
                        SkinBinding skin = (SkinBinding) builder.skin;
                        skin.setTextByName("error", "Не удалось открыть страницу оплаты. Установи браузер и попробуй ещё раз.");
                        skin.findView("error").setVisibility(View.VISIBLE);
                    }
                }
                return;
            }
        }
    }
}
