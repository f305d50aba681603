package f;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import androidx.core.graphics.drawable.IconCompat;
import java.util.ArrayList;

/**
 * androidx NotificationCompat.Builder's state under its shrunk name (that builder's fields cannot
 * be renamed, so this holds the same values for the caller that builds the platform notification
 * from them): a context, b actions, c persons, d invisible actions, e title, f text, g content
 * intent, h large icon, i show-when, j style, k category, l extras, m visibility, n channel id,
 * o allow system contextual actions, p the Notification, q small icon, r people.
 * {@code a(style)} is setStyle.
 */
public class c_2 {
    public Context a;
    public ArrayList<b_2> b;
    public ArrayList<Object> c;
    public ArrayList<b_2> d;
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    public IconCompat h;
    public boolean i;
    public D.C_2 j;
    public String k;
    public Bundle l;
    public int m;
    public String n;
    public boolean o;
    public Notification p;
    public Icon q;
    public ArrayList<String> r;

    /** setStyle */
    public final c_2 a(D.C_2 style) {
        this.j = style;
        return this;
    }
}
