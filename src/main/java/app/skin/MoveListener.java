package app.skin;

/** Told how far a TLayout header has collapsed; app.worker.CallbackDispatcher implements it. */
public interface MoveListener {
}
