/*
 * Each invoke call casts its single argument to JSONObject and returns what
 * ViewStateHelper.parseEpisode builds from it, together with the four values captured in the
 * constructor. Any other argument type fails with ClassCastException. The ResultCallback
 * implemented here comes from app.functions, not from the donation package's interface of the same
 * name.
 */
package app.playback;

import app.album.AudioCollection;
import app.auth.AuthFlow;
import app.functions.ResultCallback;
import app.kotlin.KotlinPreconditions.FunctionReferenceBase;
import app.kotlin.KotlinPreconditions.FunctionReferenceOwner;
import app.layout2.ViewStateHelper;
import app.settings.PlayerSettings;

import org.json.JSONObject;

/**
 * Functional reference adapter wrapping parseEpisode with fixed auth, settings, and playlist context.
 */
public final class TrackParserFunction extends FunctionReferenceBase implements ResultCallback {
    public final AuthFlow auth;
    public final PlayerSettings settings;
    public final boolean allowExplicit;
    public final AudioCollection playlist;

    public final int kind;

    public TrackParserFunction(
            final AuthFlow auth,
            final PlayerSettings settings,
            final boolean allowExplicit,
            final AudioCollection playlist,
            final int value) {
        // The arity of 1 given to the base class matches the single JSON argument that invoke
        // expects.
        super(1, FunctionReferenceOwner.class, "parseTrack",
              "loadPlaylist$lambda$11$parseTrack(Lsyxme/lkmp/modules/auth/Auth;Lsyxme/lkmp/settings/GlobalSettings;ZLsyxme/lkmp/models/AudioPlaylist;Lorg/json/JSONObject;)Lsyxme/lkmp/models/AudioElement;");
        this.kind = value;
        this.auth = auth;
        this.settings = settings;
        this.allowExplicit = allowExplicit;
        this.playlist = playlist;
    }

    @Override
    public final Object invoke(final Object obj) {
        final JSONObject jsonObject = (JSONObject) obj;
        return ViewStateHelper.parseEpisode(auth, settings, allowExplicit, playlist, jsonObject);
    }
}
