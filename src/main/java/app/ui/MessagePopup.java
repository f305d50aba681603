/*
 * Popup that pages through a list of MessageItem entries. bind caches the views in fields and
 * shows the first message. When there is more than one message, bind also adds a dated, colored
 * tab per message, and a tab click goes through ClickAction back to showMessage. showMessage
 * repaints the title bar and OK button in the message's color and replaces every text. It reads
 * the view fields that bind sets, so bind must run first.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import app.album.MessageItem;
import app.db.AppUtilsKt;
import app.player.BasePopup;
import app.skin.ClickDispatcher;
import kotlin.jvm.internal.Intrinsics;
import sylario.lkmp.skinner.c.designGroup;

public final class MessagePopup extends BasePopup {
    /**
     * These view fields stay null until bind fills them, and each later use checks them first.
     */
    public TextView titleView;
    public designGroup okayButton;
    public TextView textView;
    public TextView buttonText;
    public ViewGroup messagesContainer;
    public ViewGroup messagesArray;
    /**
     * Must hold at least one entry when bind runs, because message 0 is shown unconditionally.
     */
    public final ArrayList messages;

    public MessagePopup(ViewGroup content, ArrayList messages) {
        super(content);
        Intrinsics.checkNotNullParameter(content, "content");
        this.messages = messages;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup root) {
        Intrinsics.checkNotNullParameter(root, "root");
        // The layout is inflated without a parent and is not attached; root is only checked for
        // null.
        View view = inflater.inflate(2131165186, null, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return view;
    }

    @Override
    public final void bind(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        TextView title = (TextView)view.findViewById(2131034288);
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.titleView = title;
        designGroup okay = (designGroup)view.findViewById(2131034238);
        Intrinsics.checkNotNullParameter(okay, "<set-?>");
        this.okayButton = okay;
        TextView text = (TextView)view.findViewById(2131034280);
        Intrinsics.checkNotNullParameter(text, "<set-?>");
        this.textView = text;
        TextView button = (TextView)view.findViewById(2131034165);
        Intrinsics.checkNotNullParameter(button, "<set-?>");
        this.buttonText = button;
        ViewGroup container = (ViewGroup)view.findViewById(2131034227);
        Intrinsics.checkNotNullParameter(container, "<set-?>");
        this.messagesContainer = container;
        ViewGroup array = (ViewGroup)view.findViewById(2131034226);
        Intrinsics.checkNotNullParameter(array, "<set-?>");
        this.messagesArray = array;
        TextView vText = this.textView;
        if (vText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vText");
        }

        // LinkMovementMethod makes links in the message body respond to taps, and the view is also
        // made clickable.
        vText.setMovementMethod(LinkMovementMethod.getInstance());
        View vTextView = this.textView;
        if (vTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vText");
        }

        vTextView.setClickable(true);
        // Message 0 is shown before any tabs exist.
        this.showMessage(0);
        // A single message gets no tab row and no tabs.
        if (this.messages.size() > 1) {
            ViewGroup messagesArray = this.messagesArray;
            if (messagesArray == null) {
                Intrinsics.throwUninitializedPropertyAccessException("messagesArray");
            }

            AppUtilsKt.show(messagesArray);
            int i = 0;

            // One dated tab per message
            for (Iterator iterator = this.messages.iterator(); iterator.hasNext(); ++i) {
                MessageItem item = (MessageItem)iterator.next();
                Context ctx = this.context;
                TextView textView = new TextView(ctx);
                textView.setGravity(17);
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(0, 0);
                // -1 is MATCH_PARENT, so each tab fills the row height. With its fixed 80dp width
                // and 4dp margins on both sides, each tab takes 88dp.
                lp.height = -1;
                Intrinsics.checkNotNullExpressionValue(ctx, "<get-ctx>(...)");
                lp.width = AppUtilsKt.dp(80, ctx);
                lp.setMarginStart(AppUtilsKt.dp(4, ctx));
                lp.setMarginEnd(AppUtilsKt.dp(4, ctx));
                textView.setLayoutParams(lp);
                // item.color must be a string that Color.parseColor accepts, or the call throws
                // IllegalArgumentException. A text color of -1 is opaque white.
                textView.setBackgroundColor(Color.parseColor(item.color));
                textView.setTextColor(-1);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                // item.date must parse as a long. DateFormat.format treats that number as epoch
                // milliseconds and prints it as day.month.year in the default locale.
                textView.setText((CharSequence)dateFormat.format(Long.parseLong(item.date)));
                // Kind 0 makes this tab call showMessage(i) on this popup.
                textView.setOnClickListener(new ClickAction(i, 0, this));
                ViewGroup messagesContainer = this.messagesContainer;
                if (messagesContainer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("messagesContainer");
                }

                messagesContainer.addView((View)textView);
            }
        }

        View vOkay = this.okayButton;
        if (vOkay == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vOkay");
        }

        vOkay.setOnClickListener(new ClickDispatcher(5, this));
    }

    public final void showMessage(int position) {
        // position must be a valid index into messages. The color is parsed once and then used for
        // both the title bar and the OK button.
        int color = Color.parseColor(((MessageItem)this.messages.get(position)).color);
        View vTitle = this.titleView;
        if (vTitle == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vTitle");
        }

        vTitle.setBackgroundColor(color);
        View vOkay = this.okayButton;
        if (vOkay == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vOkay");
        }

        vOkay.setBackgroundColor(color);
        TextView vT = this.titleView;
        if (vT == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vTitle");
        }

        // Title, body and button texts all come from the same MessageItem, so switching tabs
        // replaces every visible field together.
        vT.setText((CharSequence)((MessageItem)this.messages.get(position)).title);
        vT = this.textView;
        if (vT == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vText");
        }

        vT.setText((CharSequence)((MessageItem)this.messages.get(position)).text);
        vT = this.buttonText;
        if (vT == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonText");
        }

        vT.setText((CharSequence)((MessageItem)this.messages.get(position)).buttonText);
    }

    /** Shows the popup once the container is laid out (the server-message task calls it). */
    public void show() {
        postShow();
    }

    /** The OK button: the messages are read, the popup closes. */
    public final void handleClick() {
        dismissPopup();
    }
}
