/*
 * Serializable description of one shared scheduling, with every field kept as a string. ShareData
 * converts alarmIndex into the Scheduling id, alarmType into its dayOrWeek value and alarmOpen
 * into its enable value with Integer.parseInt, so those three must hold decimal integers.
 * alarmName is copied unchanged.
 */
package com.raldazo.sheng.model.bean.share;

import java.io.Serializable;

public class ShareSche implements Serializable{
    private static final long serialVersionUID = 1L;

    private String alarmName;
    private String alarmType;
    private String alarmIndex;
    private String alarmOpen;

    public ShareSche(){}

    public String getAlarmIndex() {
        return alarmIndex;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public String getAlarmOpen() {
        return alarmOpen;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmIndex(String alarmIndex) {
        this.alarmIndex = alarmIndex;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public void setAlarmOpen(String alarmOpen) {
        this.alarmOpen = alarmOpen;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    /**
     * Argument order is name, type, index, open; all four are strings, so two swapped arguments
     * still compile.
     */
    public ShareSche(String alarmName, String alarmType, String alarmIndex, String alarmOpen) {
        this.alarmName = alarmName;
        this.alarmType = alarmType;
        this.alarmIndex = alarmIndex;
        this.alarmOpen = alarmOpen;
    }
}
