/*
 * A BaseException subtype built either empty or with an IOException passed to super.
 */
package app.core;

import java.io.IOException;

public final class WrappedIOException extends BaseException {
   public WrappedIOException() {
   }

   public WrappedIOException(IOException cause) {
      super(cause);
   }
}
