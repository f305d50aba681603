/*
 * Handles the JSON replies of a SessionTracker's server calls, and kind selects the reply type.
 * Kind 0 saves the new session id and calls trackEvent("start"). Kind 1 checks a claimed level
 * against a SHA-1 hash that includes that session id, then saves counters and acts on messages,
 * update, url, box and ban entries. Any other kind records that user data was sent. The hash reads
 * owner.sessionId, so a positive level survives only after a kind-0 reply has set it.
 */
package app.donation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.media.session.q_2;
import android.text.Spanned;

import api.VkApiClient;
import app.album.MessageItem;
import app.album.TrackInfo;
import app.auth.AuthFlow;
import app.common.LazyValue;
import app.db.JsonKit.AppUtilsKt;
import app.welritia.util.ClampKit.LkmpUtils;
import app.modules.TaskRunnable;
import app.observable.LiveData;
import app.render.UserSettings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sylario.lkmp.Main;
import sylario.lkmp.activity.URLActivity;
import sylario.lkmp.space.textUtils;

public final class EventResponseHandler implements ResultCallback {
    public final int kind;
    public final SessionTracker owner;

    public EventResponseHandler(final SessionTracker sessionTracker, final int value) {
        this.kind = value;
        this.owner = sessionTracker;
    }

    @Override
    public final void onResult(final boolean success, final JSONObject o) {
        try {
            final SessionTracker owner = this.owner;
            switch (kind) {
                case 0:
                    if (success) {
                        final String sessionUid = AppUtilsKt.getString(o, "session", "");
                        final q_2 sessionPrefs = (q_2) owner.app.getAuthModule().session;
                        // The id is saved under "session_uid" and also set on owner.sessionId,
                        // which the kind-1 hash below reads.
                        final SharedPreferences.Editor sessionEditor = ((SharedPreferences) sessionPrefs.f).edit();
                        sessionEditor.putString("session_uid", sessionUid);
                        sessionEditor.apply();
                        owner.sessionId = sessionUid;
                        owner.trackEvent("start");
                    }
                    break;

                case 1:
                    if (success) {
                        // On success the reply is printed, and the pending donation is sent before
                        // the level is checked.
                        final Object message = "app.event::" + o;
                        System.out.println(message);

                        ((DonationPrompt) ((LazyValue) owner.lazyHelper).getValue()).sendPendingDonation();

                        final Main app = owner.app;
                        final AuthFlow authFlow = app.getAuthModule();

                        // Missing values fall back to 0 and "". Only a positive level goes through
                        // the hash check, so 0 or a negative level is stored as received.
                        int level = AppUtilsKt.getInt(o, "level", 0);
                        String levelName = AppUtilsKt.getString(o, "level_name", "");
                        if (level > 0) {
                            final String levelHash = AppUtilsKt.getString(o, "lhash", "");
                            final String startKey77 = LkmpUtils.getApp().getStartKey(77);
                            final String startKey32 = LkmpUtils.getApp().getStartKey(32);
                            final String startKey1 = LkmpUtils.getApp().getStartKey(1);
                            // For level 3 the hashed text is getStartKey(77), then "3",
                            // getStartKey(32), the client credentials' secretKey, getStartKey(1)
                            // and owner.sessionId, joined with no separators.
                            final String hashSource = startKey77 + level + startKey32
                                    + ((VkApiClient) app.getAuthModule().client).credentials.secretKey
                                    + startKey1 + owner.sessionId;
                            String expectedHash;
                            try {
                                // The digest of the UTF-8 bytes is turned into text by
                                // textUtils.hex and compared with lhash through equals, so the
                                // match is case-sensitive.
                                final MessageDigest digest = MessageDigest.getInstance("sha1");
                                digest.update(hashSource.getBytes(StandardCharsets.UTF_8));
                                expectedHash = textUtils.hex(digest.digest());
                            } catch (final NoSuchAlgorithmException e) {
                                expectedHash = "";
                            }

                            // the server-side level is only trusted when its hash matches
                            if (!levelHash.equals(expectedHash))
                            {
                                // On a mismatch the level becomes 0 and the name becomes
                                // tierNames[0]. For level 3 with a wrong lhash, 0 and the first
                                // tier name are what get stored and posted.
                                levelName = owner.tierNames[0];

                                // User info goes out at most once per tracker, and only for a
                                // restored login. Setting registered first stops a later mismatch
                                // from sending it again.
                                if (!owner.registered && app.getAuthModule().restored)
                                {
                                    owner.registered = true;
                                    owner.sendUserInfo();
                                }
                                level = 0;
                            }
                        }
                        ((VkApiClient) app.getAuthModule().client).counters.level = level;
                        // The counters are saved as "usa" and "usb" with apply, which writes
                        // asynchronously, so for a moment the in-memory values lead the stored
                        // ones.
                        final UserSettings counters = ((VkApiClient) app.getAuthModule().client).counters;
                        final q_2 audioSessionController = (q_2) authFlow.session;
                        SharedPreferences.Editor editor = ((SharedPreferences) audioSessionController.f).edit();
                        editor.putInt("usa", counters.level);
                        editor.putInt("usb", counters.importance);
                        editor.apply();
                        owner.sessionState.postValue(new UserApiInfo(level, levelName));
                        final LiveData proStatus = owner.proStatus;
                        // proStatus is only ever raised here: once it is true nothing is posted,
                        // and a false flag in the reply never lowers it. Its value must hold a
                        // Boolean, because unboxing null throws.
                        if (!(Boolean) proStatus.value && AppUtilsKt.getBoolean(o, "version_p_accept_payments")) {
                            proStatus.postValue(Boolean.TRUE);
                        }
                        if (o.has("messages")) {
                            final JSONArray jsonArray = o.getJSONArray("messages");
                            final ArrayList<MessageItem> list = new ArrayList<MessageItem>();
                            // Each entry becomes a MessageItem with HTML-parsed title, text and
                            // button, and missing fields take the defaults below. The list is
                            // posted as one TaskRunnable even when the array is empty.
                            for (int length = jsonArray.length(), i = 0; i < length; ++i) {
                                final JSONObject item = jsonArray.getJSONObject(i);
                                Objects.requireNonNull(item);
                                final Spanned fromHtml = AppUtilsKt.fromHtml(AppUtilsKt.getString(item, "title", ""));
                                final Spanned fromHtml2 = AppUtilsKt.fromHtml(AppUtilsKt.getString(item, "text", ""));
                                final Spanned fromHtml3 = AppUtilsKt.fromHtml(AppUtilsKt.getString(item, "button", "Понятно"));
                                final String dateStart = AppUtilsKt.getString(item, "date_start", "");
                                final String color = AppUtilsKt.getString(item, "color", "#2B2B2B");
                                final MessageItem messageItem = new MessageItem();
                                messageItem.title = fromHtml;
                                messageItem.text = fromHtml2;
                                messageItem.buttonText = fromHtml3;
                                messageItem.date = dateStart;
                                messageItem.color = color;
                                list.add(messageItem);
                            }
                            owner.trace.postToActivity("attachActivity", new TaskRunnable(owner, list, 18));
                        }
                        if (o.has("update")) {
                            final JSONObject update = o.getJSONObject("update");
                            Objects.requireNonNull(update);
                            final TrackInfo trackInfo = new TrackInfo(AppUtilsKt.fromHtml(AppUtilsKt.getString(update, "title", "")), AppUtilsKt.fromHtml(AppUtilsKt.getString(update, "text", "")), AppUtilsKt.getString(update, "vcode", ""), AppUtilsKt.getString(update, "vname", ""), AppUtilsKt.getBoolean(update, "market"), AppUtilsKt.getString(update, "url", ""));
                            owner.trace.postToActivity("attachActivity", new TaskRunnable(owner, trackInfo, 19));
                        }
                        if (o.has("url")) {
                            final JSONObject url = o.getJSONObject("url");
                            final Intent intent = new Intent(app, URLActivity.class);
                            Objects.requireNonNull(url);
                            intent.putExtra("website_address", AppUtilsKt.getString(url, "url", ""));
                            // The address and a timeout, 6000 when "time" is absent, go to
                            // URLActivity as extras. Unlike the other actions, this one starts
                            // right away from app instead of being posted.
                            intent.putExtra("website_timeout", AppUtilsKt.getInt(url, "time", 6000));
                            app.startActivity(intent);
                        }
                        // Box and ban are checked separately, so a reply with both posts the
                        // dialog first and the ban second. The ban task gets the whole reply
                        // because it reads "ban" itself.
                        if (o.has("box")) {
                            final JSONObject box = o.getJSONObject("box");
                            owner.trace.postToActivity("attachActivity", new BanOrBoxTask(owner, box, 0));
                        }
                        if (o.has("ban")) {
                            owner.trace.postToActivity("attachActivity", new BanOrBoxTask(owner, o, 1));
                        }
                    }
                    else {
                        final Object message = "Error::app.event::" + o;
                        System.out.println(message);
                    }
                    break;

                // For the user-info reply, success saves user_send_data as true and calls
                // trackEvent("start") again. Failure only prints the reply.
                default:
                    if (success) {
                        ((q_2) owner.app.getAuthModule().session).putBoolean("user_send_data", true);
                        owner.trackEvent("start");
                        final Object message = "app.userConnect::" + o;
                        System.out.println(message);
                    }
                    else {
                        final Object message = "Error::app.userConnect::" + o;
                        System.out.println(message);
                    }
                    break;
            }
        } catch (final JSONException e) {
            // getJSONArray and getJSONObject throw JSONException on a missing or wrong-typed
            // value. sneakyThrow rethrows it unchecked, and since it throws itself, this throw is
            // never reached.
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the same exception object is thrown. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
