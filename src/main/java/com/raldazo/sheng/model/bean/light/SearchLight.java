/*
 * Holds one scanned light on top of the inherited DeviceInfo record and turns its mode and status
 * into a drawable id. isSmartGroupLight and updateIcon both read the mode field as a whole int
 * with no masking. Callers set mode and status first, and updateIcon then writes its result into
 * icon. Apart from OFFLINE, the chosen icon depends only on mode: the OFF and ON tables map each
 * mode to the same drawable.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.app.ui20.zense.R;
import com.telink.bluetooth.light.deviceInfos.DeviceInfo;
import com.telink.bluetooth.light.g.a_2;

/**
 * Adds the mode-based icon logic to the fields it inherits from DeviceInfo.
 */
public class SearchLight extends DeviceInfo {

    public int manufacturerId;
    public int productId;
    /**
     * Device type code, compared as a whole int, so a value such as 0x0161 does not match 0x61 in
     * isSmartGroupLight.
     */
    public int mode;
    public String name;
    /**
     * Drawable resource id, 0 on a new object. updateIcon overwrites it only when status is
     * OFFLINE, OFF or ON; otherwise the old value stays.
     */
    public int icon;
    public int mFailureCount;
    /**
     * Compared with ==, so a null status matches none of the branches in updateIcon.
     */
    public a_2 status;
    public boolean isOtaChoose;
    public boolean isComplete = false;

    /**
     * Returns true only for modes 0x61 through 0x6C (97 to 108). These are the same twelve values
     * that updateIcon maps back onto ic_light_on_01 to ic_light_on_12. Example: mode 0x64 is 100
     * and returns true, and 100 - 96 = 4 gives ic_light_on_04, the icon of mode 4.
     */
    public boolean isSmartGroupLight() {
        // Read once into a local, then compared against twelve constants.
        int i = this.mode;
        switch (i) {
            case 0x61:
            case 0x62:
            case 0x63:
            case 0x64:
            case 0x65:
            case 0x66:
            case 0x67:
            case 0x68:
            case 0x69:
            case 0x6A:
            case 0x6B:
            case 0x6C:
                return true;
            // Every mode outside 97 to 108 lands here, including 0, negatives, the accessory codes
            // 31 to 56, and 201.
            default:
                return false;
        }

    }


    /**
     * Checks status first and mode second; the branches are exclusive, so OFFLINE wins over any
     * mode and mode is never read for an offline light. A null status, or any status other than
     * OFFLINE, OFF or ON, leaves icon unchanged, so a freshly built object keeps icon at 0 until
     * status is set and this is called again.
     */
    public void updateIcon() {
        if (status == a_2.OFFLINE) {
            // Lights use their own offline drawable, while Socket, Switch, SwitchDirect and Voice
            // use ic_accessories_offline.
            icon = R.drawable.ic_light_offline;
        } else if (status == a_2.OFF) {
            // the full int of the mode selects the icon here, as in the ON branch
            int mode = this.mode;
            // Example: mode 0x161 is not listed and gets the default icon, as in the ON branch
            // below.
            switch (mode) {
                // Modes 1 to 24 each have their own numbered light icon; 25 to 30 are not listed
                // and fall to the default.
                case 1:
                    icon = R.drawable.ic_light_on_01;
                    break;
                case 2:
                    icon = R.drawable.ic_light_on_02;
                    break;
                case 3:
                    icon = R.drawable.ic_light_on_03;
                    break;
                case 4:
                    icon = R.drawable.ic_light_on_04;
                    break;
                case 5:
                    icon = R.drawable.ic_light_on_05;
                    break;
                case 6:
                    icon = R.drawable.ic_light_on_06;
                    break;
                case 7:
                    icon = R.drawable.ic_light_on_07;
                    break;
                case 8:
                    icon = R.drawable.ic_light_on_08;
                    break;
                case 9:
                    icon = R.drawable.ic_light_on_09;
                    break;
                case 10:
                    icon = R.drawable.ic_light_on_10;
                    break;
                case 11:
                    icon = R.drawable.ic_light_on_11;
                    break;
                case 12:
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
                // Modes 31 to 56 select accessory icons rather than light icons; 42, 54 and 55 are
                // gaps that reach the default.
                case 31:
                    // Switch.updateIcon gives this same drawable to every Switch that is not
                    // offline.
                    icon = R.drawable.ic_accessories_wallswitch_on;
                    break;
                case 32:
                    icon = R.drawable.ic_accessories_pir_on;
                    break;
                case 33:
                    icon = R.drawable.ic_accessories_comboswitch_on;
                    break;
                case 34:
                    icon = R.drawable.ic_accessories_sceneswitch_on;
                    break;
                case 35:
                    icon = R.drawable.ic_accessories_hcl_on;
                    break;
                case 36:
                    icon = R.drawable.ic_accessories_lightsensor_on;
                    break;
                case 37:
                case 39:
                    icon = R.drawable.ic_accessories_dynamic_scene_on;
                    break;
                case 38:
                    icon = R.drawable.ic_accessories_repeater_on;
                    break;
                case 40:
                    icon = R.drawable.ic_accessories_detecter_on;
                    break;
                case 41:
                // 201 shares the socket icon with 41. It fits in the low byte (0xC9).
                case 201:
                    // Socket.updateIcon shows this same drawable for a socket whose status is ON.
                    icon = R.drawable.ic_accessories_socket_on;
                    break;
                case 43:
                    icon = R.drawable.ic_accessories_hcl24_on;
                    break;
                case 44:
                    icon = R.drawable.ic_accessories_photo_cell_pir_on;
                    break;
                case 45:
                // These four modes share the direct switch icon, and 50 and 56 below share the 4_8
                // variant; SwitchDirect.updateIcon makes the same split for 45, 50 and 56.
                case 47:
                case 52:
                case 53:
                    icon = R.drawable.ic_accessories_switch_direct_on;
                    break;
                case 46:
                    icon = R.drawable.ic_accessories_repeater_no_time_on;
                    break;
                case 48:
                    icon = R.drawable.ic_accessories_curtain_on;
                    break;
                case 49:
                    // Voice.updateIcon uses this drawable for any Voice that is not offline.
                    icon = R.drawable.ic_accessories_voice_on;
                    break;
                case 50:
                case 56:
                    icon = R.drawable.ic_accessories_switch_direct_4_8_on;
                    break;
                case 51:
                    icon = R.drawable.ic_accessories_repeater_has_time_on;
                    break;
                // 65 and 66 have their own icons; 57 to 64 and 67 to 80 reach the default.
                case 65:
                    icon = R.drawable.ic_light_on_65;
                    break;
                case 66:
                    icon = R.drawable.ic_light_on_66;
                    break;
                case 81:
                // 83 shares ic_light_on_81; 82 and 84 to 96 are unlisted.
                case 83:
                    icon = R.drawable.ic_light_on_81;
                    break;
                // 97 to 108 (0x61 to 0x6C, the isSmartGroupLight range) reuse the icon of mode
                // minus 96. Example: 105 gives ic_light_on_09, the same as mode 9.
                case 97:
                    icon = R.drawable.ic_light_on_01;
                    break;
                case 98:
                    icon = R.drawable.ic_light_on_02;
                    break;
                case 99:
                    icon = R.drawable.ic_light_on_03;
                    break;
                case 100:
                    icon = R.drawable.ic_light_on_04;
                    break;
                case 101:
                    icon = R.drawable.ic_light_on_05;
                    break;
                case 102:
                    icon = R.drawable.ic_light_on_06;
                    break;
                case 103:
                    icon = R.drawable.ic_light_on_07;
                    break;
                case 104:
                    icon = R.drawable.ic_light_on_08;
                    break;
                case 105:
                    icon = R.drawable.ic_light_on_09;
                    break;
                case 106:
                    icon = R.drawable.ic_light_on_10;
                    break;
                case 107:
                    icon = R.drawable.ic_light_on_11;
                    break;
                case 108:
                    icon = R.drawable.ic_light_on_12;
                    break;
                // Every unlisted value ends here, including 0 and any value above 0xFF or below
                // 0.
                default:
                    icon = R.drawable.ic_light_defalue_on_a;
                    break;

            }
        } else if (status == a_2.ON) {
            // As in the OFF branch, the full int is matched here, so any mode above 0xFF or below
            // 0 ends at the default icon. Keep both case tables in step when adding a mode.
            int mode = this.mode;
            switch (mode) {
                // Same grouping as the OFF table: 1 to 24 are numbered lights, 31 to 56 are
                // accessories, then 65, 66, 81 and 83, then 97 to 108 offset by 96.
                case 1:
                    icon = R.drawable.ic_light_on_01;
                    break;
                case 2:
                    icon = R.drawable.ic_light_on_02;
                    break;
                case 3:
                    icon = R.drawable.ic_light_on_03;
                    break;
                case 4:
                    icon = R.drawable.ic_light_on_04;
                    break;
                case 5:
                    icon = R.drawable.ic_light_on_05;
                    break;
                case 6:
                    icon = R.drawable.ic_light_on_06;
                    break;
                case 7:
                    icon = R.drawable.ic_light_on_07;
                    break;
                case 8:
                    icon = R.drawable.ic_light_on_08;
                    break;
                case 9:
                    icon = R.drawable.ic_light_on_09;
                    break;
                case 10:
                    icon = R.drawable.ic_light_on_10;
                    break;
                case 11:
                    icon = R.drawable.ic_light_on_11;
                    break;
                case 12:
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
                case 31:
                    icon = R.drawable.ic_accessories_wallswitch_on;
                    break;
                case 32:
                    icon = R.drawable.ic_accessories_pir_on;
                    break;
                case 33:
                    icon = R.drawable.ic_accessories_comboswitch_on;
                    break;
                case 34:
                    icon = R.drawable.ic_accessories_sceneswitch_on;
                    break;
                case 35:
                    icon = R.drawable.ic_accessories_hcl_on;
                    break;
                case 36:
                    icon = R.drawable.ic_accessories_lightsensor_on;
                    break;
                case 37:
                case 39:
                    icon = R.drawable.ic_accessories_dynamic_scene_on;
                    break;
                case 38:
                    icon = R.drawable.ic_accessories_repeater_on;
                    break;
                case 40:
                    icon = R.drawable.ic_accessories_detecter_on;
                    break;
                case 41:
                // 201 is the only listed mode above 108 in either table.
                case 201:
                    icon = R.drawable.ic_accessories_socket_on;
                    break;
                case 43:
                    icon = R.drawable.ic_accessories_hcl24_on;
                    break;
                case 44:
                    icon = R.drawable.ic_accessories_photo_cell_pir_on;
                    break;
                case 45:
                case 47:
                case 52:
                case 53:
                    icon = R.drawable.ic_accessories_switch_direct_on;
                    break;
                case 46:
                    icon = R.drawable.ic_accessories_repeater_no_time_on;
                    break;
                case 48:
                    icon = R.drawable.ic_accessories_curtain_on;
                    break;
                case 49:
                    icon = R.drawable.ic_accessories_voice_on;
                    break;
                case 50:
                case 56:
                    icon = R.drawable.ic_accessories_switch_direct_4_8_on;
                    break;
                case 51:
                    icon = R.drawable.ic_accessories_repeater_has_time_on;
                    break;
                case 65:
                    icon = R.drawable.ic_light_on_65;
                    break;
                case 66:
                    icon = R.drawable.ic_light_on_66;
                    break;
                case 81:
                case 83:
                    icon = R.drawable.ic_light_on_81;
                    break;
                // Each of these twelve must give the same icon as the mode 96 lower, here and in
                // the OFF table; for example, 108 and 12 both give ic_light_on_12.
                case 97:
                    icon = R.drawable.ic_light_on_01;
                    break;
                case 98:
                    icon = R.drawable.ic_light_on_02;
                    break;
                case 99:
                    icon = R.drawable.ic_light_on_03;
                    break;
                case 100:
                    icon = R.drawable.ic_light_on_04;
                    break;
                case 101:
                    icon = R.drawable.ic_light_on_05;
                    break;
                case 102:
                    icon = R.drawable.ic_light_on_06;
                    break;
                case 103:
                    icon = R.drawable.ic_light_on_07;
                    break;
                case 104:
                    icon = R.drawable.ic_light_on_08;
                    break;
                case 105:
                    icon = R.drawable.ic_light_on_09;
                    break;
                case 106:
                    icon = R.drawable.ic_light_on_10;
                    break;
                case 107:
                    icon = R.drawable.ic_light_on_11;
                    break;
                case 108:
                    icon = R.drawable.ic_light_on_12;
                    break;
                // Also reached for 109 to 200 and for 202 upward, so a new mode shows
                // ic_light_defalue_on_a until a case is added to both tables.
                default:
                    icon = R.drawable.ic_light_defalue_on_a;
                    break;
            }
        }
    }
}
