/*
 * Six private inline-only helpers, each annotated SinceKotlin 1.5 and WasExperimental with
 * ExperimentalUnsignedTypes, convert an argument to int and hand it on. Integer inputs go to
 * z0_2.l and floating-point inputs go to q1_2.a, and each helper returns that call's result.
 */
package kotlin;

import kotlin.internal.InlineOnly;

public final class c1_2 {
   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   private static final int d(int value) {
      return z0_2.l(value);
   }

   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   private static final int e(long value) {
      // The cast keeps only the low 32 bits, so 4294967301L (2^32 + 5) becomes 5.
      return z0_2.l((int)value);
   }

   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   private static final int a(byte value) {
      // byte and short are sign-extended, so byte -1 reaches z0_2.l as int -1.
      return z0_2.l(value);
   }

   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   private static final int f(short value) {
      return z0_2.l(value);
   }

   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   private static final int c(float value) {
      return q1_2.a(value);
   }

   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   private static final int b(double value) {
      return q1_2.a(value);
   }
}
