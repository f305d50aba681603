package app.layout2;

/** The middle snake DiffCalculator found in a range: from (startX, startY) to (endX, endY). */
public final class SnakeMatch {
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public boolean reverse;

    /** Length of its matching diagonal. */
    public int span() {
        return Math.min(endX - startX, endY - startY);
    }
}
