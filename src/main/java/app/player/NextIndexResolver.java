/*
 * Resolves a target queue index by adding a step to the position of the current track in the
 * current playlist's queue. Ordinary playlists wrap around at both ends, while downloaded ones
 * yield null past either end.
 */
package app.player;

import app.album.AudioCollection;
import app.album.AudioState;
import app.album.AudioTrack2;
import app.observable.ObservableList;
import app.skin.IndexResolver;

public final class NextIndexResolver implements IndexResolver {

    public final BigPlayerController owner;

    public NextIndexResolver(BigPlayerController bigPlayerController) {
        this.owner = bigPlayerController;
    }

    public Integer resolveIndex(int i) {
        AudioState audioState = this.owner.viewModel;
        AudioCollection audioCollection = (AudioCollection) audioState.currentPlaylist.value;
        if (audioCollection != null) {
            AudioTrack2 audioTrack2 = (AudioTrack2) audioState.currentTrack.value;
            ObservableList observableList = audioCollection.queue;
            int indexOfItem = observableList.indexOfItem(audioTrack2);
            int size = observableList.items.size();
            // No result when the current track is not found in the queue or the queue holds fewer
            // than two items.
            if (indexOfItem < 0 || size < 2) {
                return null;
            }
            i += indexOfItem;
            if (!audioCollection.isDownloaded) {
                // Example: size 5, current index 1, step -3 gives -2. Then -2 % 5 is -2, the signs
                // differ, so 5 is added and 3 is returned. From index 4 a step of 1 gives 5 % 5 =
                // 0.
                int i2 = i % size;
                if (i2 != 0) {
                    // Wrap a negative remainder back into [0, size)
                    if (((i ^ size) >> 31 | 1) <= 0) {
                        i2 += size;
                    }
                    return i2;
                }
                return 0;
            } else if (i >= 0 && i < size) {
                return Integer.valueOf(i);
            }
        }
        return null;
    }
}
