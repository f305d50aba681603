/*
 * One click listener with two behaviours chosen by mode. Mode 0 submits the name typed into the
 * text field through NameInputKit. Any other mode asks a FriendsFragment to load friends into the
 * given adapter and list.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.friends.FriendsFragment;
import app.functions.ResultCallback;
import app.input.NameInputKit;
import app.list.MultiTypeAdapter;
import app.skin.SkinBinding;

public final class DelegatingClickListener implements View.OnClickListener {
    public final int mode;
    public final Object source;
    public final TextView input;
    public final Object list;
    public final Object target;

    /**
     * The constructor stores obj in target, obj2 in source and obj3 in list; onClick casts them by
     * those positions, so callers must keep this order for each mode.
     */
    public DelegatingClickListener(int i, TextView textView, Object obj, Object obj2, Object obj3) {
        this.mode = i;
        this.input = textView;
        this.target = obj;
        this.source = obj2;
        this.list = obj3;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        TextView textView = this.input;
        Object obj = this.list;
        Object obj2 = this.source;
        Object obj3 = this.target;
        switch (i) {
            case 0:
                // This is the same call ImeDoneListener makes, so the button and the keyboard's
                // Done key submit the name the same way.
                NameInputKit.submitName((ResultCallback) obj3, (EditText) textView, (KeyboardDismissDialog) obj2, (SkinBinding) obj);
                return;
            default:
                FriendsFragment.loadFriends((FriendsFragment) obj3, textView, (MultiTypeAdapter) obj2, (RecyclerView) obj);
                return;
        }
    }
}
