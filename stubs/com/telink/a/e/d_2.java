// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the mesh
// event (OFFLINE, ERROR).
package com.telink.a.e;

import com.telink.b.f.a_2;

public class d_2 extends a_2<String> {

    public d_2(String type) {
        super(type);
    }
}
