/*
 * Four private inline-only helpers narrow an argument to byte and pass it to t0_2.l. An int or
 * short cast keeps the low 8 bits, so 257 becomes 1 and 200 becomes -56.
 */
package kotlin;

import kotlin.internal.InlineOnly;

public final class w0_2 {
   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   private static final byte b(int value) {
      return t0_2.l((byte)value);
   }

   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   private static final byte c(long value) {
      // A long is cut to int and then to byte, which gives the same low 8 bits as a direct cast.
      return t0_2.l((byte)((int)value));
   }

   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   private static final byte d(short value) {
      return t0_2.l((byte)value);
   }

   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   private static final byte a(byte value) {
      return t0_2.l(value);
   }
}
