/*
 * Holds one instance in a, built in the static initializer; toString returns kotlin.Unit.
 */
package kotlin;

import org.jetbrains.annotations.NotNull;

public final class p1_2 {
   @NotNull
   public static final p1_2 a;

   @Override
   @NotNull
   public String toString() {
      return "kotlin.Unit";
   }

   private p1_2() {
   }

   static {
      p1_2 instance = new p1_2();
      a = instance;
   }
}
