// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the event
// listener that TelinkApplication registers per event type.
package com.telink.b.f;

public interface c_2<T> {

    void a(a_2<T> event);
}
