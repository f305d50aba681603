package app.album;

import android.text.Spanned;

/**
 * An app update the backend offers (app.getUpdate / app.event "update"): the dialog's title and
 * text, the new version's code and name, and whether to open the store (market) or the url.
 */
public final class TrackInfo {
    public final Spanned title;
    public final Spanned text;
    public final String vcode;
    public final String vname;
    public final boolean market;
    public final String url;

    public TrackInfo(Spanned title, Spanned text, String vcode, String vname, boolean market, String url) {
        this.title = title;
        this.text = text;
        this.vcode = vcode;
        this.vname = vname;
        this.market = market;
        this.url = url;
    }
}
