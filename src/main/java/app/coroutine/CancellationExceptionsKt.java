/*
 * Builds CancellationException instances that carry an underlying cause, using either a given
 * message or the cause's own text.
 */
package app.coroutine;

import java.util.concurrent.CancellationException;

import kotlin.SinceKotlin;
import kotlin.internal.InlineOnly;

public final class CancellationExceptionsKt {
   @SinceKotlin(
      version = "1.4"
   )
   @InlineOnly
   private static final CancellationException newCancellationException(String message, Throwable cause) {
      CancellationException exception = new CancellationException(message);
      // The constructor takes only a message, so the cause is attached afterwards.
      exception.initCause(cause);
      return exception;
   }

   @SinceKotlin(
      version = "1.4"
   )
   @InlineOnly
   private static final CancellationException toCancellationException(Throwable cause) {
      // A null cause gives a null message and leaves the cause unset.
      CancellationException exception = new CancellationException(cause != null ? cause.toString() : null);
      exception.initCause(cause);
      return exception;
   }

   @SinceKotlin(
      version = "1.4"
   )
   public static void initCancellation() {
   }
}
