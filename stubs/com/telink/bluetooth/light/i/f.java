// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the online
// status report.
package com.telink.bluetooth.light.i;

public class f {

    /**
     * One device of an ONLINE_STATUS list.
     */
    public static class a_2 {
        /**
         * Mesh address.
         */
        public int a;
        /**
         * Brightness.
         */
        public int b;
        /**
         * Lights: brightness; sensors: enable flag; lux sensors: high byte of lux.
         */
        public int c;
        /**
         * Type 83: relay mode (1 relay, 2 light); lux sensors: low byte of lux.
         */
        public int d;
        /**
         * Device type.
         */
        public int e;
        public com.telink.bluetooth.light.g.a_2 f;
    }
}
