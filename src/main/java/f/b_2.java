package f;

import android.app.PendingIntent;
import android.os.Bundle;
import androidx.core.graphics.drawable.IconCompat;

/**
 * androidx NotificationCompat.Action's state under its shrunk name: a extras, b icon,
 * c allow generated replies, d shows user interface, e icon resource id, f_3 title, g intent.
 */
public class b_2 {
    public Bundle a;
    public IconCompat b;
    public boolean c;
    public boolean d;
    public int e;
    public CharSequence f_3;
    public PendingIntent g;

    public b_2(IconCompat icon, CharSequence title, PendingIntent intent) {
        this.b = icon;
        if (icon != null && icon.getType() == IconCompat.TYPE_RESOURCE) {
            this.e = icon.getResId();
        }
        this.f_3 = title;
        this.g = intent;
        this.a = new Bundle();
        this.c = true;
        this.d = true;
    }
}
