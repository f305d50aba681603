package app.album;

import android.text.Spanned;

/**
 * A message from the app's backend (app.event "messages"), shown in a popup: title, text, button
 * label, the day it starts to show and its background colour.
 */
public final class MessageItem {
    public Spanned title;
    public Spanned text;
    public Spanned buttonText;
    public String date = "";
    public String color = "#2B2B2B";
}
