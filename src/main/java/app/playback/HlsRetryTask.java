/*
 * Runs one step of the audio service's native and HLS loading flow, with kind choosing the step.
 * Every step that touches the service first checks that autoPlay is on and that requestId still
 * equals the id captured at creation, so work for a superseded request is dropped. Kind 0 does no
 * check itself; it re-posts the same request as kind 2 onto mainHandler. Kind 1 reports a failed
 * HLS download, 2 marks native loading done, 3 asks for a retry, and any other kind re-prepares
 * the pending URL once before reporting a playback error.
 */
package app.playback;

import android.net.Uri;
import android.util.Log;

import java.util.HashSet;

public final class HlsRetryTask implements Runnable {
    public final int kind;
    public final LkmpAudioService player;
    public final int requestId;

    public HlsRetryTask(LkmpAudioService lkmpAudioService, int requestId, int kind) {
        this.kind = kind;
        this.player = lkmpAudioService;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LkmpAudioService lkmpAudioService = this.player;
                // The autoPlay and requestId check happens later, when the kind 2 task runs on
                // mainHandler. That means the check uses the service state at that moment, not at
                // posting time.
                lkmpAudioService.mainHandler.post(new HlsRetryTask(lkmpAudioService, this.requestId, 2));
                return;
            case 1:
                LkmpAudioService lkmpAudioService2 = this.player;
                if (lkmpAudioService2.autoPlay && this.requestId == lkmpAudioService2.requestId) {
                    Log.w(lkmpAudioService2.logTag, "Native HLS download failed after retries");
                    lkmpAudioService2.onDownloadFailed();
                    return;
                }
                return;
            case 2:
                LkmpAudioService lkmpAudioService3 = this.player;
                if (lkmpAudioService3.autoPlay && this.requestId == lkmpAudioService3.requestId) {
                    // nativeLoaded is set before onNativeReady, so that callback already sees the
                    // flag as true.
                    lkmpAudioService3.nativeLoaded = true;
                    lkmpAudioService3.onNativeReady();
                    return;
                }
                return;
            case 3:
                LkmpAudioService lkmpAudioService4 = this.player;
                if (lkmpAudioService4.autoPlay && this.requestId == lkmpAudioService4.requestId) {
                    lkmpAudioService4.onRetryRequested();
                    return;
                }
                return;
            default:
                LkmpAudioService lkmpAudioService5 = this.player;
                if (!lkmpAudioService5.autoPlay || this.requestId != lkmpAudioService5.requestId) {
                    return;
                }
                String pendingUrl = lkmpAudioService5.pendingUrl;
                // A non-null pendingUrl means a fallback source is still available. Without one,
                // the failure goes straight to onPlaybackError.
                if (pendingUrl != null) {
                    Log.w(lkmpAudioService5.logTag, "Native playback failed, retrying on MediaCodec");
                    boolean pendingHls = lkmpAudioService5.pendingHls;
                    // Only for an HLS source is the URL's domain, as computed by getDomain, added
                    // to blockedHosts. Adding a domain that is already present leaves the set
                    // unchanged.
                    if (pendingHls) {
                        HashSet hashSet = lkmpAudioService5.blockedHosts;
                        Uri parse = Uri.parse(pendingUrl);
                        hashSet.add(LkmpAudioService.getDomain(parse));
                    }
                    // pendingUrl is cleared before prepareSource. A later failure of this request
                    // then finds it null and ends in onPlaybackError, unless prepareSource stores
                    // a new URL.
                    lkmpAudioService5.pendingUrl = null;
                    lkmpAudioService5.prepareSource(pendingUrl, pendingHls);
                    return;
                }
                lkmpAudioService5.onPlaybackError();
                return;
        }
    }
}
