package app.callbacks;

import java.util.ArrayList;

import org.json.JSONObject;

import app.modules.StemManager;
import app.worker.TrackParser;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One-argument lambdas chosen by kind. Kind 6 (target: StemManager) shows the progress of saving
 * the separated stems. Kind 9 (target: the owner ids of the page's profiles and groups) parses
 * one playlist item of an audio.getPlaylists page.
 */
public final class CallbackLambda implements Function1 {
    public final int kind;
    public final Object target;

    public CallbackLambda(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object value) {
        switch (kind) {
            case 6:
                ((StemManager) target).updateStatus(((Number) value).intValue(), "Сохранение результата");
                return Unit.INSTANCE;
            default:
                return TrackParser.parsePlaylist((JSONObject) value, (ArrayList) target);
        }
    }
}
