/*
 * IOException whose message appends the HTTP status code, as in "timeout, status code: 504", and
 * keeps the cause.
 */
package app.core;

import androidx.annotation.Nullable;

import java.io.IOException;

public final class HttpStatusException extends IOException {
  public HttpStatusException(@Nullable String str, int i, IOException iOException) {
    super(str + ", status code: " + i, iOException);
  }
}
