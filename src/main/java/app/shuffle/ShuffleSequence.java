package app.shuffle;

/**
 * ExoPlayer's DefaultShuffleOrder as the timeline copy reads it: shuffled[i] is the child played
 * i-th, indexInShuffled is its inverse.
 */
public class ShuffleSequence {
    public final int[] shuffled;
    public final int[] indexInShuffled;

    public ShuffleSequence(int[] shuffled) {
        this.shuffled = shuffled;
        this.indexInShuffled = new int[shuffled.length];
        for (int i = 0; i < shuffled.length; i++) {
            indexInShuffled[shuffled[i]] = i;
        }
    }
}
