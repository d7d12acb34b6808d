/*
 * Holds a constant false flag b, a single instance a set at class load, and an empty method a.
 */
package kotlin;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

@PublishedApi
public final class r1_2 {
   @JvmField
   public static final boolean b = false;
   @NotNull
   public static final r1_2 a;

   @PublishedApi
   public static void a() {
   }

   private r1_2() {
   }

   static {
      r1_2 instance = new r1_2();
      a = instance;
   }
}
