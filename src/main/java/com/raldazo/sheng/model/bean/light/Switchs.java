/*
 * Keeps the app-wide list of Switch objects as a lazily created singleton, with a mesh-address
 * lookup and a static helper that drops offline switches from any given list.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.appconfig.base.FieldLookupList;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class Switchs extends FieldLookupList<Switch> implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * volatile for the double-checked creation in getInstance.
	 */
	private volatile static Switchs mThis;

	public static Switchs getInstance() {
		if (mThis == null) {
			synchronized (Switchs.class) {
				if (mThis == null)
					mThis = new Switchs();
			}
		}

		return mThis;
	}

	private Switchs() {

	}
	public static void clearOffLineSwitch(List<Switch> listOff){
		// Iterator removal edits the caller's list in place; entries with a null status stay.
		Iterator<Switch> it = listOff.iterator();
		Switch dev;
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

	public Switch getByMeshAddress(int meshAddress) {
		synchronized (this) {
			return this.get("meshAddress", meshAddress);
		}
	}
}
