package app.player;

/**
 * The selection callback PlayerTaskCallback hands to SelectionHelper.applySelection with a list's
 * selected set (its kinds other than 0). No caller reads a member of it.
 */
public interface SelectionHandler {
}
