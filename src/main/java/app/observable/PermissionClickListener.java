package app.observable;

import app.audio.AudioController;
import app.permission.PermissionUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * A {@link DialogInterface.OnClickListener} that initiates a system-level permission request.
 * <p>
 * Upon clicking, it stores the {@link StateListener} provided during construction in the
 * {@link AudioController} under the request code, then requests the permissions.
 *
 */
public final class PermissionClickListener implements DialogInterface.OnClickListener {
   public final AudioController host;
   public final int requestCode;
   public final StateListener callback;
   public final ArrayList permissions;

   /**
    * Constructs a listener tied to a specific permission request.
    * <p>
    * Time: O(1) Space: O(1)
    *
    * @param host The controller holding the activity and the callback map.
    * @param requestCode The request code for the permission group.
    * @param callback Listener stored under the request code.
    * @param permissions Permissions to request.
    */
   public PermissionClickListener(final AudioController host,
      int requestCode,
      final StateListener callback,
      final ArrayList permissions) {
      super();
      // host's store and container are read at click time, not at construction.
      this.host = host;
      this.requestCode = requestCode;
      this.callback = callback;
      this.permissions = permissions;
   }

   /**
    * Fires when the dialog button is clicked.
    * <p>
    * Time: O(N) Space: O(N)
    *
    * @param dialog Reference instance of hosting interface.
    * @param id Message identifier inside interface.
    */
   @Override public final void onClick(DialogInterface dialog, int id) {
      ((HashMap) this.host.store).put(this.requestCode, this.callback);

           // Requests permission for given permission(s).
          String[] grants = new String[0];
          String[] permissions = (String[])this.permissions.toArray(grants);

          HashSet requestSet = new HashSet();
          for (int i = 0; i < permissions.length; i++) {
             String it = permissions[i];
             // A null or empty entry rejects the whole request before anything is asked, even
             // though the callback is already stored.
             if((TextUtils.isEmpty(it))) throw new IllegalArgumentException(
                 "Permission request for permissions " + Arrays.toString(permissions) + " must not contain null or empty values");

             // POST_NOTIFICATIONS does not exist before API 33.
             if ((Build.VERSION.SDK_INT < 33) && TextUtils.equals((CharSequence)permissions[i], (CharSequence)"android.permission.POST_NOTIFICATIONS")) {
                // Records the positions of POST_NOTIFICATIONS entries, only on API levels below
                // 33.
                requestSet.add(i);
             }
          }

          int notificationsSize = requestSet.size();
          // Example: 3 permissions with one POST_NOTIFICATIONS entry below API 33 give 2 slots.
          int permsSize = notificationsSize > 0 ? permissions.length - notificationsSize : permissions.length;
          grants = new String[permsSize];
          if (notificationsSize > 0) {
             // If every entry is POST_NOTIFICATIONS, no request is made and nothing here invokes
             // the stored callback.
             if(notificationsSize == permissions.length) return;

             int index = 0;
             for (int i = 0; i < permissions.length; i++) {
                if (!requestSet.contains(i)) {
                   grants[index] = permissions[i];
                   ++index;
                }
             }
          } else {
             // With nothing filtered out, grants is the original array.
             grants = permissions;
          }

           if (Build.VERSION.SDK_INT >= 23) {
              // Runtime permission requests exist only from API 23, so below that no request is
              // made. The filtered list is asked for, so POST_NOTIFICATIONS is dropped below 33.
              PermissionUtils.requestPermissions((Activity)this.host.container, grants, this.requestCode);
           }
   }
}
