/*
 * Six private inline-only helpers, each annotated SinceKotlin 1.5 and WasExperimental with
 * ExperimentalUnsignedTypes, convert an argument to long and hand it on. Integer inputs go to
 * e1_2.l and floating-point inputs go to q1_2.b, and each helper returns that call's result.
 */
package kotlin;

import kotlin.internal.InlineOnly;

public final class h1_2 {
   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   private static final long d(int value) {
      // int, byte and short widen to long by sign extension, so int -1 reaches e1_2.l as -1L
      // rather than 4294967295L.
      return e1_2.l(value);
   }

   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   private static final long e(long value) {
      // A long passes through unchanged.
      return e1_2.l(value);
   }

   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   private static final long a(byte value) {
      return e1_2.l(value);
   }

   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   private static final long f(short value) {
      return e1_2.l(value);
   }

   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   private static final long c(float value) {
      return q1_2.b(value);
   }

   @SinceKotlin(
      version = "1.5"
   )
   @WasExperimental(
      markerClass = {ExperimentalUnsignedTypes.class}
   )
   @InlineOnly
   private static final long b(double value) {
      return q1_2.b(value);
   }
}
