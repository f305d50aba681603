/*
 * IOException that wraps a cause and also carries an integer errorCode for callers to inspect.
 */
package app.media;

import java.io.IOException;

public final class DecodeException extends IOException {
   public final int errorCode;

   public DecodeException(Exception cause, int errorCode) {
      super(cause);
      this.errorCode = errorCode;
   }
}
