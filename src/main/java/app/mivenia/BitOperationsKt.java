/*
 * Private byte and short bitwise helpers for inversion, AND, OR and XOR. Each one computes in int
 * and casts back, which keeps only the low 8 or 16 bits.
 */
package app.mivenia;

import kotlin.SinceKotlin;
import kotlin.internal.InlineOnly;

public final class BitOperationsKt {
    @SinceKotlin(version = "1.1")
    @InlineOnly
    private static final byte invByte(byte data) {
        // XOR with -1 flips every bit: 0x0F becomes (byte) 0xF0, which is -16.
        return (byte) (data ^ (-1));
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    private static final short invShort(short data) {
        return (short) (data ^ (-1));
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    private static final byte and(byte bits, byte other) {
        // Both operands widen to int with sign extension before the AND, and the cast drops the
        // upper bits, so negative inputs still give the correct byte.
        return (byte) (bits & other);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    private static final short and(short bits, short other) {
        return (short) (bits & other);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    private static final byte or(byte bits, byte other) {
        return (byte) (bits | other);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    private static final short or(short bits, short other) {
        return (short) (bits | other);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    private static final short xor(short bits, short other) {
        return (short) (bits ^ other);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    private static final byte xor(byte bits, byte other) {
        return (byte) (bits ^ other);
    }
}
