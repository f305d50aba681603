package app.player;

import app.playback.HlsRetryTask;
import app.playback.LkmpAudioService;
import sylario.mp3decoder.PlayerCallback;

/**
 * Callbacks picked by kind. Kind 4: the native player's state callback for LkmpAudioService
 * (LKMPlayer.setPlayerCallback). The native side reports (event, requestId) with the event codes
 * of HlsRetryTask: 0 source ready, 1 download failed after its retries, 3 play again, anything
 * else playback failed. Event 0 hops to the main thread by itself; the others are posted there.
 */
public final class CallbackAdapter implements PlayerCallback {

    public final int kind;
    public final Object target;

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChangeState(int state, int state2) {
        LkmpAudioService service = (LkmpAudioService) this.target;
        HlsRetryTask task = new HlsRetryTask(service, state2, state == 0 || state == 1 || state == 3 ? state : 4);
        if (state == 0) {
            task.run();
        } else {
            service.mainHandler.post(task);
        }
    }
}
