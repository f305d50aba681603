package app.state;

/** The state with no superState that AbsSavedState uses in place of null. */
public final class EmptyState extends AbsSavedState {
    EmptyState() {
        super();
    }
}
