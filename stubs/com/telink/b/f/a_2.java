// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the base of
// every event, which carries its type.
package com.telink.b.f;

public class a_2<T> {

    private final T type;

    public a_2(T type) {
        this.type = type;
    }

    /**
     * The event type, e.g. "com.telink.bluetooth.light.EVENT_STATUS_CHANGED".
     */
    public T b() {
        return type;
    }
}
