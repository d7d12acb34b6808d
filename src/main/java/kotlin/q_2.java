package kotlin;

import org.jetbrains.annotations.NotNull;

public final class q_2 extends s_2 {
   /**
    * The constructor is private, so only the static method a is usable.
    */
   private q_2() {
   }

   @NotNull
   public static p_2 a(@NotNull g1.a_2 function) {
      return r_2.a(function);
   }
}
