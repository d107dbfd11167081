/*
 * Holds one socket device behind the IDevice accessors and keeps its schedule entries in
 * timeSettingList. containsScheId and getByScheIndex scan that list under the object's own lock
 * and match on TimeSetting.index. updateIcon picks a socket drawable from status alone.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.app.ui20.zense.R;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 插座
 */
public class Socket implements Serializable,IDevice {
	private static final long serialVersionUID = 1L;
	public int meshAddress;
	public int mode;
	public String name;
	public int icon;
	public a_2 status;

	public List<TimeSetting> timeSettingList = new ArrayList<TimeSetting>();
	
	
	/**
	 * Linear scan that stops at the first entry whose index equals scheIndex; an empty list gives
	 * false.
	 */
	public boolean containsScheId(int scheIndex) {
		synchronized (this) {
			for (int i = 0, size = timeSettingList.size(); i < size; i++) {
				if(timeSettingList.get(i).index == scheIndex)
					return true;
			}
			
			return false;
		}
	}

	/**
	 * Returns the first entry with that index, so a later duplicate is never returned; gives null
	 * when none matches.
	 */
	public TimeSetting getByScheIndex(int scheIndex) {
		synchronized (this) {
			for (int i = 0, size = timeSettingList.size(); i < size; i++) {
				TimeSetting set = timeSettingList.get(i);
				if(set.index == scheIndex)
					return set;
			}
			
			return null;
		}
	}


	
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
	 * Mode is ignored. A null status leaves icon as it was, unlike Switch, which falls through to
	 * its on icon.
	 */
	@Override
	public void updateIcon() {
		if (status == a_2.OFFLINE) {
			icon = R.drawable.ic_accessories_offline;
		} else if (status == a_2.OFF) {
			icon = R.drawable.ic_accessories_socket_off;
		} else if (status == a_2.ON) {
			icon = R.drawable.ic_accessories_socket_on;
		}
	}

	/**
	 * index is the key that both lookups above compare against.
	 */
	public static class TimeSetting implements Serializable {
		public int enable;
		public int month;
		public int day;
		public int hour;
		public int min;
		public int index;
		
		public TimeSetting(int enable, int month, int day, int hour, int min,
				int index) {
			this.enable = enable;
			this.month = month;
			this.day = day;
			this.hour = hour;
			this.min = min;
			this.index = index;
		}
	}
	
	/**
	 * Leaves mode at 0, status null and the schedule list empty.
	 */
	public Socket(int address, String switchName, int switch_ico) {
		this.meshAddress = address;
		this.name = switchName;
		this.icon = switch_ico;
	}
	
	public Socket() {
	}
}
