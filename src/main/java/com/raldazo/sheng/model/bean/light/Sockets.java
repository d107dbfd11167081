/*
 * Keeps the app-wide list of Socket objects as a lazily created singleton and looks them up by
 * mesh address under the list's own lock.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.appconfig.base.FieldLookupList;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class Sockets extends FieldLookupList<Socket> implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * volatile, so the double-checked creation in getInstance publishes a fully built instance to
	 * every thread.
	 */
	private static volatile Sockets mThis;

	public static Sockets getInstance() {
		if (mThis == null) {
			synchronized (Sockets.class) {
				if (mThis == null)
					mThis = new Sockets();
			}
		}

		return mThis;
	}

	private Sockets() {

	}
	/**
	 * 移除List中离线蓝牙插座
	 * @param listOff  设备列表
	 */
	public static void clearOffLineBlePlug(List<Socket> listOff){
		// Removes through the iterator to edit the caller's list in place; entries with a null
		// status are kept.
		Iterator<Socket> it = listOff.iterator();
		Socket dev;
		while(it.hasNext()){
			dev = it.next();
			if(dev.status == a_2.OFFLINE){
				it.remove();
			}
		}
	}

	public boolean contains(int meshAddress) {
		synchronized (this) {
			return this.contains("meshAddress", meshAddress);
		}
	}

	public Socket getByMeshAddress(int meshAddress) {
		synchronized (this) {
			return this.get("meshAddress", meshAddress);
		}
	}
}
