package app.lists;

/**
 * Reads a text source line by line with look-ahead (AudioController over a BufferedReader and a
 * queue of pushed-back lines).
 */
public interface ListCallback {
    boolean hasNextLine();

    String nextLine();
}
