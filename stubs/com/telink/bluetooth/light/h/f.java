// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the factory of
// parameter objects.
package com.telink.bluetooth.light.h;

public class f {

    public static a_2 a() {
        return new a_2();
    }

    public static c_2 b() {
        return new c_2();
    }

    public static e c() {
        return new e();
    }
}
