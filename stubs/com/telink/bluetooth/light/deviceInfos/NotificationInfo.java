// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: a raw
// notification from one device.
package com.telink.bluetooth.light.deviceInfos;

public class NotificationInfo {

    /**
     * Opcode.
     */
    public byte b;
    /**
     * Source mesh address.
     */
    public int c;
    /**
     * Payload.
     */
    public byte[] d;

    public NotificationInfo(int opcode, int src, byte[] payload) {
        b = (byte) opcode;
        c = src;
        d = payload;
    }
}
