/*
 * Holds one empty static method tagged with SinceKotlin version 1.6.
 */
package app.compat2;

import kotlin.SinceKotlin;

public final class CompatMarker {
    @SinceKotlin(
            version = "1.6"
    )
    public static void reserve() {
    }
}
