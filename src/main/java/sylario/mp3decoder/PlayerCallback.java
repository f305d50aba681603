/*
 * Listener passed to LKMPlayer.setPlayerCallback that reports state changes as two ints.
 */
package sylario.mp3decoder;

public interface PlayerCallback {
    void onChangeState(int state, int state2);
}
