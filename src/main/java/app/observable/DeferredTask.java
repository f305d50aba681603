package app.observable;

/**
 * Deferred {@link LiveData} command run as a {@link Runnable}.
 */
public final class DeferredTask implements Runnable {
   /** Live data the command runs on. */
   public final LiveData owner;
   /** Discriminator: 1 = clear {@link LiveData#lastVersions} then {@link LiveData#dispatchValue()}, otherwise {@link LiveData#dispatchValue()}. */
   public final int kind;

   public DeferredTask(LiveData owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   /** Executes the captured {@link LiveData} command. */
   @Override
   public final void run() {
      // Kind 1 clears the delivery marks first, so every observer receives the value again. Any
      // other kind only dispatches.
      switch (kind) {
         case 0: {
            owner.dispatchValue();
            break;
         }
         case 1: {
            LiveData liveData = owner;
            liveData.lastVersions.clear();
            liveData.dispatchValue();
            break;
         }
         default: {
            owner.dispatchValue();
         }
      }
   }
}
