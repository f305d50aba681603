package app.player;

/** What a menu row does when tapped (MenuItem.action; the option window runs it after hiding). */
public interface Action {
    void perform();
}
