package app.ui;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import api.VkApiClient;
import app.auth.AuthFlow;
import app.common.UnitMarker;
import app.download.AudioDownloader;
import app.effects.NativeEffectsSettings;
import app.effects.PresetEntry;
import app.function.LoadCallback;

/**
 * A callback with three untyped arguments whose meaning depends on the variant. A wrong argument
 * type throws ClassCastException.
 */
public final class BoundAction implements LoadCallback {
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;

    public BoundAction(Object first, Object second, Object third, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                ((EffectPresetsPage) this.first).library.edit(new ActionLambda((PresetEntry) this.second, (NativeEffectsSettings) third, 9));
                return UnitMarker.INSTANCE;
            case 1:
                ((CatalogSectionsPage) this.first).loadSection((String) this.second, (String) third);
                return UnitMarker.INSTANCE;
            case 2:
                {
                    AudioDownloader downloader = (AudioDownloader) this.first;
                    AudioCollection playlist = (AudioCollection) this.second;
                    downloader.downloadTrack((AudioTrack2) third, playlist, true);
                    return UnitMarker.INSTANCE;
                }
            default:
                // The result is true only if the first callback returns true and the session id
                // equals third. The && skips the session lookup when that callback returns false,
                // and a null result throws on unboxing. The callback is any of the LoadCallback
                // names (the library loader hands an ActiveCheck), so it is read as their base.
                return (Boolean) ((app.functions.LoadCallback) this.first).invoke() && ((VkApiClient) ((AuthFlow) this.second).client).session.id.equals((String) third);
        }
    }
}
