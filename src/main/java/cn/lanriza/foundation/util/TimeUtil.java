/*
 * Turns the monotonic nanosecond counter, not wall-clock time, into eight big-endian bytes.
 */
package cn.lanriza.foundation.util;

public class TimeUtil {
    public static byte[] byteArrayFromOfSystemTime() {
        long time = System.nanoTime();
        byte[] rawBits = new byte[8];
        // 0x0102030405060708 becomes {1,2,...,8}. Mixing >>> and >> makes no difference, since
        // each cast keeps only the low eight bits.
        rawBits[0] = (byte)(time >>> 56);
        rawBits[1] = (byte)(time >> 48);
        rawBits[2] = (byte)(time >> 40);
        rawBits[3] = (byte)(time >> 32);
        rawBits[4] = (byte)(time >> 24);
        rawBits[5] = (byte)(time >> 16);
        rawBits[6] = (byte)(time >> 8);
        rawBits[7] = (byte)time;
        return rawBits;
    }
}
