/*
 * toHex writes each byte as two lowercase hex digits joined by colons, and toBytes splits on
 * colons and parses each part back, so the two round-trip.
 */
package lib.common.util;

/**
 * Bytes to and from MAC-style hex text, "a1:b2:c3" (upper-cased by callers).
 */
public class ByteConverter {

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            // The mask turns a negative byte such as -1 into 255, giving "ff" with no sign.
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] toBytes(String hex) {
        String[] parts = hex.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // The cast keeps the low eight bits, so "ff" becomes -1.
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }
}
