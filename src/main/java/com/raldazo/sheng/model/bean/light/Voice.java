/*
 * Holds one device's mesh address, name, icon, mode and status behind the IDevice accessors.
 * updateIcon chooses between the offline drawable and a single voice drawable from status alone.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.app.ui20.zense.R;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;

/**
 * 蓝牙音响
 */
public class Voice implements Serializable,IDevice {
	private static final long serialVersionUID = 1L;
	public int meshAddress;
	public String name;
	public int icon;
	public int mode;
	public a_2 status;
	/**
	 * -1 until set; volatile, so writes from one thread are visible to reads on others.
	 */
	public volatile int ctrAddress = -1;


	@Override
	public int getIcon() {
		return icon;
	}

	@Override
	public int getMeshAddress() {
		return meshAddress;
	}

	@Override
	public int getMode() {
		return mode;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public a_2 getStatus() {
		return status;
	}

	@Override
	public void setIcon(int ico) {
		this.icon = ico;
	}

	@Override
	public void setMeshAddress(int address) {
		this.meshAddress = address;
	}

	@Override
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setStatus(a_2 status) {
		this.status = status;
	}

	/**
	 * Any status except OFFLINE, null included, gives ic_accessories_voice_on, which SearchLight
	 * also uses for mode 49. Mode is never read.
	 */
	@Override
	public void updateIcon() {
		if (status == a_2.OFFLINE) {
			icon = R.drawable.ic_accessories_offline;
		} else {
			icon = R.drawable.ic_accessories_voice_on;
		}
	}

	/**
	 * Leaves mode at 0, status null and ctrAddress at -1.
	 */
	public Voice(int address, String switchName, int switch_ico) {
		this.meshAddress = address;
		this.name = switchName;
		this.icon = switch_ico;
	}

	public Voice() {
	}
}
