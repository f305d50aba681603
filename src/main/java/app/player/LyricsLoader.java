/*
 * Reacts to a boolean result from its CallDispatcher. On true it shows progress on the adapter
 * binding and starts an asynchronous lyrics request for the player's current track. On false it
 * clears the adapter's lyric lines. The dispatcher's listener, executor and calls fields are cast
 * to AdapterBinding, Main and MultiTypeAdapter, and a CallbackAdapter of kind 0 built on the same
 * dispatcher receives the response.
 */
package app.player;

import kotlin.jvm.internal.Intrinsics;
import api.VkApiClient;
import app.album.AudioTrack2;
import app.auth.AuthFlow;
import app.list.MultiTypeAdapter;
import app.net.CallbackAdapter;
import app.render.AdapterBinding;
import app.skin.BoolResultCallback;
import app.skin.CallDispatcher;
import sylario.lkmp.Main;
import sylario.lkmp.space.http.PostParams;

import java.util.ArrayList;

public final class LyricsLoader implements BoolResultCallback {

    public final CallDispatcher host;

    public LyricsLoader(CallDispatcher callDispatcher) {
        this.host = callDispatcher;
    }

    @Override
    public final void onResult(boolean z) {
        CallDispatcher callDispatcher = this.host;
        if (z) {
            AdapterBinding adapterBinding = (AdapterBinding) callDispatcher.listener;
            if (adapterBinding != null) {
                adapterBinding.showProgress(true, true);
            }
            PostParams postParams = new PostParams();
            Main main = (Main) callDispatcher.executor;
            // The track whose lyrics are asked for is the one the player shows.
            AudioTrack2 audioTrack2 = (AudioTrack2) main.playbackState.currentTrack.value;
            int i = audioTrack2.ownerId;
            // The audio id joins ownerId and mediaId with an underscore, so owner 12 and media 345
            // give "12_345".
            String str = i + "_" + audioTrack2.mediaId;
            postParams.set("audio_id", audioTrack2.ownerId + "_" + audioTrack2.mediaId);
            postParams.set("v", "5.211");
            postParams.set("audio_id", str);
            AuthFlow authModule = main.getAuthModule();
            CallbackAdapter callbackAdapter = new CallbackAdapter(0, callDispatcher);
            ((VkApiClient) authModule.client).executeAsync("audio.getLyrics", postParams, callbackAdapter);
            return;
        }
        MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) callDispatcher.calls;
        if (multiTypeAdapter != null) {
            // A fresh list plus notifyDataSetChanged removes every lyric row. An unset adapter
            // instead raises the uninitialized-property exception for "adapter".
            multiTypeAdapter.lyricLines = new ArrayList<>();
            multiTypeAdapter.notifyDataSetChanged();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }
}
