/*
 * Four private inline-only helpers narrow an argument to short and pass it to l1_2.l. An int cast
 * keeps the low 16 bits, so 65537 becomes 1 and 40000 becomes -25536.
 */
package kotlin;

import kotlin.internal.InlineOnly;

public final class o1_2 {
   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   private static final short b(int value) {
      return l1_2.l((short)value);
   }

   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   private static final short c(long value) {
      // A long is cut to int first and then to short, which gives the same result as a direct cast
      // to short.
      return l1_2.l((short)((int)value));
   }

   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   private static final short a(byte value) {
      return l1_2.l((short)value);
   }

   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   private static final short d(short value) {
      return l1_2.l(value);
   }
}
