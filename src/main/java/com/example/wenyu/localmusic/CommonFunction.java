/*
 * Converts 16-bit samples to byte pairs and back in either byte order, and averages two samples
 * given as byte pairs.
 */
package com.example.wenyu.localmusic;

public class CommonFunction {

    public static byte[] GetBytes(short s, boolean bigEnding) {
        return bigEnding ? new byte[]{(byte) (s >> 8), (byte) s} : new byte[]{(byte) s, (byte) (s >> 8)};
    }

    public static short GetShort(byte a, byte b, boolean bigEnding) {
        // The low byte is masked with 0xff so its sign bit does not spill into the high bits.
        // Example: 0x01, 0x80 big-endian gives 0x0180 = 384.
        return bigEnding ? (short) ((a << 8) | (b & 0xff)) : (short) ((b << 8) | (a & 0xff));
    }

    public static byte[] AverageShortByteArray(byte a1, byte a2, byte b1, byte b2, boolean bigEnding) {
        // Two shorts add as ints, so the sum cannot overflow before halving. Example: 30000 and
        // 20000 give 25000.
        return GetBytes((short) ((GetShort(a1, a2, bigEnding) + GetShort(b1, b2, bigEnding)) / 2), bigEnding);
    }
}
