package app.observable;

/** Edge modes for the swipe-back gesture. */
public enum BackEdge {
   /**
    * Declaration order fixes each constant's ordinal, so reordering changes ordinal values.
    */
   NONE,
   FRONT,
   BACK
}
