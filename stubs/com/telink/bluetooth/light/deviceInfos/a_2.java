// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the copy
// interface of the app's device beans.
package com.telink.bluetooth.light.deviceInfos;

public interface a_2<T> {

    Object copyNew();
}
