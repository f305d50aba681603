/*
 * Reacts to published values for a SearchController, with kind deciding the argument's meaning.
 * Kinds 0 and 1 take a track: one plays it, the other moves the current-track highlight. Kind 2
 * and the revert-sort and shuffle branches take a Boolean: they set the playing status or mirror
 * each flag into the skin's enabled setting and state.
 */
package app.ui;

import app.album.AudioTrack2;
import app.list.AudioAdapter;
import app.observable.Subscriber;
import app.skin.SkinBinding;

public final class SettingsConsumer implements Subscriber {
    public final int kind;
    public final SearchController owner;

    public SettingsConsumer(SearchController searchController, int type) {
        this.kind = type;
        this.owner = searchController;
    }

    @Override
    public final void accept(Object argument) {
        switch (this.kind) {
            case 0: {
                AudioTrack2 audioTrack2 = (AudioTrack2)argument;
                SearchController searchController = this.owner;
                // indexOfTrack gives a negative index for a track that is not in the current
                // queue, and then playback is left alone.
                int n10 = ((AudioAdapter)searchController.target).currentSelector.queue.indexOfTrack(audioTrack2);
                if (n10 >= 0) {
                    ((AudioAdapter)searchController.target).playItemAt(n10);
                }
                break;
            }
            case 1: {
                AudioTrack2 audioTrack2 = (AudioTrack2)argument;
                SearchController searchController = this.owner;
                AudioAdapter audioAdapter = (AudioAdapter)searchController.target;
                // The old row index must be read before currentAudio is replaced. For example, an
                // old row 3 and a new row 7 redraw both rows, while an absent old track gives -1
                // and only row 7 is redrawn.
                int n11 = audioAdapter.indexOfAudio(audioAdapter.currentAudio);
                audioAdapter.currentAudio = audioTrack2;
                int n12 = audioAdapter.indexOfAudio(audioTrack2);
                if (n11 >= 0) {
                    audioAdapter.notifyItemChanged(n11);
                }
                // -1 means the track is not in the list. When the old and new rows are the same,
                // the row is redrawn only once.
                if (n12 >= 0 && n12 != n11) {
                    audioAdapter.notifyItemChanged(n12);
                }
                break;
            }
            case 2: {
                boolean bl = (Boolean)argument;
                SearchController searchController = this.owner;
                ((AudioAdapter)searchController.target).setPlayingStatus(bl);
                break;
            }
            case 3: {
                Boolean boolean2 = (Boolean)argument;
                // The skin state takes 1 for true and 0 for false, while the enabled setter takes
                // the Boolean itself.
                int n2 = boolean2.booleanValue() ? 1 : 0;
                SearchController searchController = this.owner;
                SkinBinding skinBinding = (SkinBinding)searchController.holder;
                skinBinding.setEnabledByName("links.isRevertSortEnabled", boolean2);
                ((SkinBinding)searchController.holder).setStateByName(n2, "state.revertSortOnOff");
                break;
            }
            default: {
                Boolean boolean2 = (Boolean)argument;
                int n2 = boolean2.booleanValue() ? 1 : 0;
                SearchController searchController = this.owner;
                SkinBinding skinBinding = (SkinBinding)searchController.holder;
                // Follows the same pattern as kind 3, for the shuffle flag and its state name.
                skinBinding.setEnabledByName("links.isShuffleEnabled", boolean2);
                ((SkinBinding)searchController.holder).setStateByName(n2, "state.shuffleOnOff");
            }
        }
    }
}
