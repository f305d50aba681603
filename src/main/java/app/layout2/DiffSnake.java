package app.layout2;

/** size matching items starting at position in the old list and y in the new list. */
public final class DiffSnake {
    public final int position;
    public final int y;
    public final int size;

    public DiffSnake(int position, int y, int size) {
        this.position = position;
        this.y = y;
        this.size = size;
    }
}
