// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: bytes to
// text for logs.
package com.telink.b;

public class a_2 {

    /**
     * Each byte as two hex digits, joined by sep, e.g. {1, -1} with "," gives "01,FF".
     */
    public static String a(byte[] data, String sep) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; data != null && i < data.length; i++) {
            text.append(i == 0 ? "" : sep).append(String.format("%02X", data[i] & 0xFF));
        }
        return text.toString();
    }
}
