/*
 * a forwards the given Function0 to LazyKt__LazyJVMKt.lazy and returns its Lazy.
 */
package kotlin;

import kotlin.jvm.functions.Function0;
import org.jetbrains.annotations.NotNull;

public final class q_2 extends LazyKt__LazyKt {
   private q_2() {
   }

   @NotNull
   public static Lazy a(@NotNull Function0 function) {
      return LazyKt__LazyJVMKt.lazy(function);
   }
}
