/*
 * Holds one direct switch behind the IDevice accessors, with a list of scene indexes in
 * mCtrSceneIndexList. updateIcon picks its drawable from status and, when the switch is not
 * offline, from mode.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.app.ui20.zense.R;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 直接开关
 */
public class SwitchDirect implements Serializable,IDevice {
	private static final long serialVersionUID = 1L;
	public int meshAddress;
	public String name;
	public int icon;
	public int mode;
	public a_2 status;
	/**
	 * Starts at -1; volatile, so a write on one thread is visible to reads on others.
	 */
	public volatile int ctrAddress = -1;
	/**
	 * Both constructors create this list empty.
	 */
	public List<Integer> mCtrSceneIndexList;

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
	 * Only modes 50 and 56 change the result: they get the 4_8 drawable, while 45 and every other
	 * mode, 0 and negatives included, share ic_accessories_switch_direct_on. A null status takes
	 * the non-offline path.
	 */
	@Override
	public void updateIcon() {
		if (status == a_2.OFFLINE) {
			icon = R.drawable.ic_accessories_offline;
		} else {
			switch (mode){
				case 50:
				case 56:
					icon = R.drawable.ic_accessories_switch_direct_4_8_on;
					break;
				case 45:
					icon = R.drawable.ic_accessories_switch_direct_on;
					break;
				default:
					icon = R.drawable.ic_accessories_switch_direct_on;
					break;
			}

		}
	}

	/**
	 * Leaves mode at 0 and status null.
	 */
	public SwitchDirect(int address, String switchName, int switch_ico) {
		// Chaining to the no-argument constructor is what creates mCtrSceneIndexList here; without
		// this call that list would stay null.
		this();
		this.meshAddress = address;
		this.name = switchName;
		this.icon = switch_ico;
	}

	public SwitchDirect() {
		mCtrSceneIndexList = new ArrayList<>();
	}
}
