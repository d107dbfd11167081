/*
 * Serializable description of one shared room: its address and name, three flags, and maps of
 * devices, sockets, scenes and alarms keyed by string. ShareData parses roomAddress and the
 * device, socket and scene keys with Integer.parseInt, so they must be decimal strings, and it
 * treats address 65535 as the default room.
 */
package com.raldazo.sheng.model.bean.share;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ShareGroup implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * Stored as ints; the is-getters report true only for 1, so 0, 2 or any other value reads as
     * false.
     */
    private int OPEN;
    private int SCENEOPEN;
    private int SCHEDULINGOPEN;
    /**
     * Kept as a string; ShareData converts it with parseInt when applying the room.
     */
    private String roomAddress;
    private String roomName;
    /**
     * The maps start empty, so getters return non-null unless a setter passes null; ShareData
     * reads device and socket keys as mesh addresses and scene keys as scene ids.
     */
    private Map<String, ShareLight> deviceList = new HashMap<>();
    private Map<String, ShareLight> socketList = new HashMap<>();
    private Map<String, ShareScene> sceneList = new HashMap<>();
    private Map<String, ShareSche> alarmList = new HashMap<>();

    public Map<String, ShareSche> getAlarmList() {
        return alarmList;
    }

    public Map<String, ShareLight> getDeviceList() {
        return deviceList;
    }

    public String getRoomAddress() {
        return roomAddress;
    }

    public String getRoomName() {
        return roomName;
    }

    public Map<String, ShareScene> getSceneList() {
        return sceneList;
    }

    public Map<String, ShareLight> getSocketList() {
        return socketList;
    }

    public boolean isOPEN() {
        return OPEN==1;
    }

    public boolean isSCENEOPEN() {
        return SCENEOPEN==1;
    }

    public boolean isSCHEDULINGOPEN() {
        return SCHEDULINGOPEN==1;
    }

    public void setAlarmList(Map<String, ShareSche> alarmList) {
        this.alarmList = alarmList;
    }

    public void setDeviceList(Map<String, ShareLight> deviceList) {
        this.deviceList = deviceList;
    }

    public void setOPEN(int OPEN) {
        this.OPEN = OPEN;
    }

    public void setRoomAddress(String roomAddress) {
        this.roomAddress = roomAddress;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setSCENEOPEN(int SCENEOPEN) {
        this.SCENEOPEN = SCENEOPEN;
    }

    public void setSCHEDULINGOPEN(int SCHEDULINGOPEN) {
        this.SCHEDULINGOPEN = SCHEDULINGOPEN;
    }

    public void setSceneList(Map<String, ShareScene> sceneList) {
        this.sceneList = sceneList;
    }

    public void setSocketList(Map<String, ShareLight> socketList) {
        this.socketList = socketList;
    }
}
