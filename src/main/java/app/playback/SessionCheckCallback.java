/*
 * Deferred callback that acts only while the audio service's current PcmPlayer is the very object
 * held in the holder's g. Once the session has been replaced, the callback does nothing. Kind 0
 * refreshes the service and reports it prepared; any other kind requests a retry. Both kinds
 * return the Unit marker.
 */
package app.playback;

import app.common.UnitMarker;
import app.functions.LoadCallback;
import E0.o_2;

public final class SessionCheckCallback implements LoadCallback {
    public final int kind;
    public final o_2 sessionHolder;
    public final LkmpAudioService player;

    public SessionCheckCallback(LkmpAudioService lkmpAudioService, o_2 errorHolder, int kind) {
        this.kind = kind;
        this.player = lkmpAudioService;
        this.sessionHolder = errorHolder;
    }

    @Override
    public final Object invoke() {
        return create();
    }

    public final Object create() {
        switch (this.kind) {
            case 0:
                LkmpAudioService lkmpAudioService = this.player;
                PcmPlayer pcmPlayer = lkmpAudioService.session;
                Object obj = this.sessionHolder.g;
                // This is a reference comparison (==), so an equal but different PcmPlayer does
                // not count. refresh runs before notifyPrepared.
                if (pcmPlayer == ((PcmPlayer) obj)) {
                    lkmpAudioService.refresh();
                    lkmpAudioService.notifyPrepared();
                }
                return UnitMarker.UNIT;
            default:
                LkmpAudioService lkmpAudioService2 = this.player;
                PcmPlayer pcmPlayer2 = lkmpAudioService2.session;
                Object obj2 = this.sessionHolder.g;
                if (pcmPlayer2 == ((PcmPlayer) obj2)) {
                    lkmpAudioService2.onRetryRequested();
                }
                return UnitMarker.UNIT;
        }
    }
}
