/*
 * Converts between APDU bytes, their upper-case hex text and unsigned big-endian integers. The
 * three static methods keep no state and check no bounds, so off, len and the string length must
 * fit the input.
 */
package com.lorvonia.cardforsik.utils.nfc;

/**
 * Hex text and number helpers for APDU bytes.
 */
public class HexUtil {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Writes len bytes from off as upper-case hex, two characters a byte, e.g. {0x90, 0x00} gives
     * "9000".
     */
    public static String toHexString(byte[] b, int off, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = off; i < off + len; i++) {
            // Shifting a negative byte right copies its sign bit, so the mask keeps only the high
            // nibble. For 0x9A, which is -102, the shift gives -7, and masking gives 9.
            sb.append(HEX_DIGITS[(b[i] >> 4) & 0x0F]).append(HEX_DIGITS[b[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Reads len bytes from off as an unsigned big-endian number, e.g. {0x00, 0x00, 0x04, 0xD2}
     * gives 1234.
     */
    public static int toInt(byte[] b, int off, int len) {
        int value = 0;
        for (int i = off; i < off + len; i++) {
            // The & 0xFF stops sign extension. With more than four bytes, the earliest bytes are
            // shifted out of the int and only the last four count.
            value = (value << 8) | (b[i] & 0xFF);
        }
        return value;
    }

    /**
     * Turns hex text of either case into bytes, two characters a byte, e.g. "00b2" gives
     * {0x00, 0xB2}.
     */
    public static byte[] hexToBytes(String hex) {
        // An odd-length string loses its last character, because the length is halved with integer
        // division.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4)
                    | Character.digit(hex.charAt(2 * i + 1), 16));
        }
        return bytes;
    }
}
