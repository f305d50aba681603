package listeners;

/** Marker of the player copies' listener roles (the methods live on the narrower interfaces). */
public interface ChangeListener {
}
