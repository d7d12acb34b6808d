/*
 * Holds one eagerly built instance in a; the constructor is private.
 */
package kotlin;

import org.jetbrains.annotations.NotNull;

public final class i1_2 {
   @NotNull
   public static final i1_2 a = new i1_2();

   private i1_2() {
   }
}
