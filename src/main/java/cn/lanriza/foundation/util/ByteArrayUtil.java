/*
 * Converts between byte arrays and hex strings, writing upper-case digits and reading either case,
 * with null passing through both directions as null.
 */
package cn.lanriza.foundation.util;

public class ByteArrayUtil {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder(src.length * 2);
        for (byte b : src) {
            // The mask after the shift removes sign extension: byte -1 gives (b >> 4) = -1, masked
            // to 15, so "FF" rather than an out-of-range index.
            stringBuilder.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return stringBuilder.toString();
    }

    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null) {
            return null;
        }
        // Two digits make one byte and the division rounds down, so a trailing odd digit is never
        // read; for example, "ABC" gives one byte.
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt on "ff" yields 255, and the cast wraps it to -1; any non-hex character
            // makes parseInt throw NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
