/*
 * A no-argument function that asks the player's API for recommended audio using the stored request
 * parameters. The reply goes to a new PlayerTaskCallback built from the same controller, page,
 * playlist and parameters. It can be invoked again to repeat the same request, as the empty-label
 * click in ItemClickListener does.
 */
package app.ui;

import app.album.AudioCollection;
import app.audio.AudioController;
import app.common.UnitMarker;
import app.player.PlayerTaskCallback;
import kotlin.jvm.functions.Function0;
import app.util.KotlinPreconditions.FunctionReferenceBase;
import app.util.KotlinPreconditions.IntrinsicsKotlin;
import sylario.lkmp.Main;
import sylario.lkmp.space.http.PostParams;

public final class RecommendationsRequest extends FunctionReferenceBase implements Function0 {
    public final AudioController service;
    public final PostParams params;
    public final TrackPlaylistPage titleSource;
    public final AudioCollection playlist;

    public RecommendationsRequest(AudioController audioController, TrackPlaylistPage trackPlaylistPage, AudioCollection audioCollection, PostParams postParams) {
        super(0, IntrinsicsKotlin.class, "request", "getRecomsAudios$request(Lsyxme/lkmp/windows/CurrentAudioOptions;Lsyxme/lkmp/space/http/PostParams;Lsyxme/lkmp/windows/SlidePlaylistTitle;Lsyxme/lkmp/models/AudioPlaylist;)V");
        this.service = audioController;
        this.params = postParams;
        this.titleSource = trackPlaylistPage;
        this.playlist = audioCollection;
    }

    @Override
    public final Object invoke() {
        TrackPlaylistPage trackPlaylistPage = this.titleSource;
        AudioCollection audioCollection = this.playlist;
        PostParams postParams = this.params;
        AudioController audioController = this.service;
        // The controller's host must be the Main activity, or this cast throws.
        Main main = (Main) audioController.host;
        // The reply goes to the callback rather than to invoke, which returns UNIT.
        main.getAudioPlayer().getApi().executeAsync("audio.getRecommendations", postParams, new PlayerTaskCallback(audioController, trackPlaylistPage, audioCollection, postParams));
        return UnitMarker.UNIT;
    }
}
