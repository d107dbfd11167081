/*
 * Models one mesh light as a mutable, serializable bean whose public fields hold its address, type
 * code (mode), status, name, icon resource and colour values. updateIcon derives the icon drawable
 * from status and mode, so a caller that changes either field must call it again for the icon to
 * match. copyNew_2 builds a field-by-field duplicate, and compareTo orders lights by mesh address.
 * getAddress and getMeshAddress return the same field.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.app.ui20.zense.R;
import com.telink.bluetooth.light.deviceInfos.DeviceInfo;
import com.telink.bluetooth.light.deviceInfos.a_2;

import java.io.Serializable;

/**
 * The natural ordering looks at meshAddress only, so two lights with the same address compare as
 * equal even when their other fields differ.
 */
public final class Light implements Comparable<Light>, IDevice,Serializable,a_2<Light> {
    private static final long serialVersionUID = 1L;
    public int meshAddress; // mesh address
    /**
     * Type code of the light; updateIcon maps it to a drawable and isSmartGroupLight tests it
     * against the values 97..108.
     */
    public int mode;
    public com.telink.bluetooth.light.g.a_2 status;
    /**
     * The chained assignment sets both relaySceneStatus and status to OFFLINE, so a new Light
     * starts offline even though status has no initializer of its own.
     */
    public com.telink.bluetooth.light.g.a_2 relaySceneStatus=status = com.telink.bluetooth.light.g.a_2.OFFLINE;
    public String name = "";
    /**
     * Starts as the default on icon, which does not match the initial OFFLINE status until
     * updateIcon runs.
     */
    public int icon = R.drawable.ic_light_defalue_on_a;
    public String macAddress;
    public int brightness;
    public int color;
    public int temperature;
    /**
     * Defaults to Relay (hex 1) and is copied by reference in copyNew_2.
     */
    public RelayMode relayMode = RelayMode.Relay;
    /**
     * Like brightness, color and temperature, this value is only stored and copied within this
     * class.
     */
    public int ww;

    /**
     * May be null; copyNew_2 duplicates it only when set and otherwise leaves the copy's raw null.
     */
    public DeviceInfo raw;

    public Object copyNew() {
        // Gives the same result as copyNew_2, typed as Object.
        return copyNew_2();
    }

    public int getAddress() {
        return meshAddress;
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
    public com.telink.bluetooth.light.g.a_2 getStatus() {
        return status;
    }

    // Modes 97..108 are the smart group variants of the light types 1..12
    public boolean isSmartGroupLight() {
        // Only the twelve exact values 97..108 return true. For example, mode 100 gives true,
        // while mode 4 or mode 109 gives false.
        boolean ret = false;
        switch (mode) {
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
                ret = true;
                break;
        }
        return ret;
    }

    public enum RelayMode {
        /**
         * Each constant carries a fixed numeric code, read through getHex: Relay is 1 and Light is
         * 2.
         */
        Relay(1), Light(2);
        int hex;

        RelayMode(int hex) {
            this.hex = hex;
        }

        public int getHex() {
            return hex;
        }
    }

    public RelayMode relayMode() {
        return relayMode;
    }

    @Override
    public void setIcon(int icon) {
        this.icon = icon;
    }

    @Override
    public void setMeshAddress(int meshAddress) {
        this.meshAddress = meshAddress;
    }

    @Override
    public void setMode(int meshType) {
        this.mode = meshType;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setStatus(com.telink.bluetooth.light.g.a_2 status) {
        this.status = status;
    }

    @Override
    public void updateIcon() {
        // Status is compared by identity. Any status other than OFFLINE, OFF or ON, including
        // null, matches no branch, and the icon is then left unchanged.
        if (this.status == com.telink.bluetooth.light.g.a_2.OFFLINE) {
            this.icon = R.drawable.ic_light_offline;
        } else if (status == com.telink.bluetooth.light.g.a_2.OFF) {
            // Here mode is matched whole, as in the ON branch. A mode with higher bits set
            // therefore reaches the default off-icon.
            switch (mode) {
                // Each plain type 1..12 shares its drawable with the smart group code 96 higher.
                // For example, mode 99 while off picks ic_light_off_03, the same drawable as mode
                // 3.
                case 1:
                case 97:
                    icon = R.drawable.ic_light_off_01;
                    break;
                case 2:
                case 98:
                    icon = R.drawable.ic_light_off_02;
                    break;
                case 3:
                case 99:
                    icon = R.drawable.ic_light_off_03;
                    break;
                case 4:
                case 100:
                    icon = R.drawable.ic_light_off_04;
                    break;
                case 5:
                case 101:
                    icon = R.drawable.ic_light_off_05;
                    break;
                case 6:
                case 102:
                    icon = R.drawable.ic_light_off_06;
                    break;
                case 7:
                case 103:
                    icon = R.drawable.ic_light_off_07;
                    break;
                case 8:
                case 104:
                    icon = R.drawable.ic_light_off_08;
                    break;
                case 9:
                case 105:
                    icon = R.drawable.ic_light_off_09;
                    break;
                case 10:
                case 106:
                    icon = R.drawable.ic_light_off_10;
                    break;
                case 11:
                case 107:
                    icon = R.drawable.ic_light_off_11;
                    break;
                case 12:
                case 108:
                    icon = R.drawable.ic_light_off_12;
                    break;
                case 13:
                    icon = R.drawable.ic_light_off_13;
                    break;
                case 14:
                    icon = R.drawable.ic_light_off_14;
                    break;
                case 15:
                    icon = R.drawable.ic_light_off_15;
                    break;
                case 16:
                    icon = R.drawable.ic_light_off_16;
                    break;
                case 17:
                    icon = R.drawable.ic_light_off_17;
                    break;
                case 18:
                    icon = R.drawable.ic_light_off_18;
                    break;
                case 19:
                    icon = R.drawable.ic_light_off_19;
                    break;
                case 20:
                    icon = R.drawable.ic_light_off_20;
                    break;
                case 21:
                    icon = R.drawable.ic_light_off_21;
                    break;
                case 22:
                    icon = R.drawable.ic_light_off_22;
                    break;
                case 23:
                    icon = R.drawable.ic_light_off_23;
                    break;
                case 24:
                    icon = R.drawable.ic_light_off_24;
                    break;
                // The two codes 0x51 (81) and 0x53 (83) map to the same _81 drawable.
                case 0x51:
                case 0x53:
                    icon = R.drawable.ic_light_off_81;
                    break;
                case 65:
                    icon = R.drawable.ic_light_off_65;
                    break;
                case 66:
                    icon = R.drawable.ic_light_off_66;
                    break;
                // Any unlisted mode, such as 0 or 25, falls back to the generic off icon.
                default:
                    icon = R.drawable.ic_light_defalue_off_a;
                    break;
            }
        } else if (status == com.telink.bluetooth.light.g.a_2.ON) {
            // Uses the same mode table as the OFF branch but with the on drawables. For example,
            // mode 104 picks ic_light_on_08 and mode 0x53 picks ic_light_on_81.
            switch (mode) {
                case 1:
                case 97:
                    icon = R.drawable.ic_light_on_01;
                    break;
                case 2:
                case 98:
                    icon = R.drawable.ic_light_on_02;
                    break;
                case 3:
                case 99:
                    icon = R.drawable.ic_light_on_03;
                    break;
                case 4:
                case 100:
                    icon = R.drawable.ic_light_on_04;
                    break;
                case 5:
                case 101:
                    icon = R.drawable.ic_light_on_05;
                    break;
                case 6:
                case 102:
                    icon = R.drawable.ic_light_on_06;
                    break;
                case 7:
                case 103:
                    icon = R.drawable.ic_light_on_07;
                    break;
                case 8:
                case 104:
                    icon = R.drawable.ic_light_on_08;
                    break;
                case 9:
                case 105:
                    icon = R.drawable.ic_light_on_09;
                    break;
                case 10:
                case 106:
                    icon = R.drawable.ic_light_on_10;
                    break;
                case 11:
                case 107:
                    icon = R.drawable.ic_light_on_11;
                    break;
                case 12:
                case 108:
                    icon = R.drawable.ic_light_on_12;
                    break;
                case 13:
                    icon = R.drawable.ic_light_on_13;
                    break;
                case 14:
                    icon = R.drawable.ic_light_on_14;
                    break;
                case 15:
                    icon = R.drawable.ic_light_on_15;
                    break;
                case 16:
                    icon = R.drawable.ic_light_on_16;
                    break;
                case 17:
                    icon = R.drawable.ic_light_on_17;
                    break;
                case 18:
                    icon = R.drawable.ic_light_on_18;
                    break;
                case 19:
                    icon = R.drawable.ic_light_on_19;
                    break;
                case 20:
                    icon = R.drawable.ic_light_on_20;
                    break;
                case 21:
                    icon = R.drawable.ic_light_on_21;
                    break;
                case 22:
                    icon = R.drawable.ic_light_on_22;
                    break;
                case 23:
                    icon = R.drawable.ic_light_on_23;
                    break;
                case 24:
                    icon = R.drawable.ic_light_on_24;
                    break;
                case 0x51:
                case 0x53:
                    icon = R.drawable.ic_light_on_81;
                    break;
                case 65:
                    icon = R.drawable.ic_light_on_65;
                    break;
                case 66:
                    icon = R.drawable.ic_light_on_66;
                    break;
                default:
                    // Unlisted modes get the generic on icon, the same drawable a new Light starts
                    // with.
                    icon = R.drawable.ic_light_defalue_on_a;
                    break;
            }
        }
    }

    /**
     * Leaves every field at its initializer: status and relaySceneStatus are OFFLINE, name is
     * empty, relayMode is Relay, the numeric fields are 0, and macAddress and raw are null.
     */
    public Light() {
    }

    /**
     * The constructor for light
     */
    public Light(String name, int meshId, int brightness, int color, int temperature, int mode) {
        // meshId is stored as meshAddress. Status stays OFFLINE and the icon stays the default on
        // icon until updateIcon runs, and macAddress, ww and raw are not set here.
        this.name = name;
        this.meshAddress = meshId;
        this.brightness = brightness;
        this.color = color;
        this.temperature = temperature;
        this.mode = mode;
    }

    @Override
    public int compareTo(Light another) {
        // Returns the difference of the two mesh addresses, which gives ascending address order.
        // For example, addresses 5 and 3 give 2, so the first light sorts after the second.
        return this.getAddress() - another.getAddress();
    }



    /**
     * Creates a new Light and copies each field one by one. Any field added to the class must also
     * be added here, or the copy will hold that field's default.
     */
    public Light copyNew_2() {
        Light light=new Light();
        light.meshAddress=meshAddress;
        light.mode=mode;
        // status, relaySceneStatus, name, macAddress and relayMode are assigned by reference, so
        // the copy shares these objects with the original.
        light.status=status;
        light.relaySceneStatus=relaySceneStatus;
        light.name=name;
        light.icon=icon;
        light.macAddress=macAddress;
        light.brightness=brightness;
        light.color=color;
        light.temperature=temperature;
        light.relayMode=relayMode;
        light.ww=ww;
        if(raw!=null){
            // raw is replaced by whatever its own copyNew_2 returns; a null raw is skipped, so no
            // call is made on null.
            light.raw=raw.copyNew_2();
        }
        return light;
    }


}
