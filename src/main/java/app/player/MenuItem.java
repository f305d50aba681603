/*
 * One row for OverlayPanel.showList: a title, a text color, a row height in dp that showList
 * scales by screen density, and an action.
 */
package app.player;

public final class MenuItem {
    public int color = -15188012;
    public int size = 46;
    public Action action = null;
    public final String title;

    public MenuItem(String title) {
        this.title = title;
    }
}
