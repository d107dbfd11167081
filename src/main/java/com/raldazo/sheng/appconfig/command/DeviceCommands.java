/*
 * Encodes each app action as an opcode byte, a destination address and a few parameter bytes, and
 * hands the frame to the running ComLightService. Every public method ends in one of the two send
 * overloads, and the int overload casts each parameter to a byte, so only its low 8 bits travel.
 * For that reason every 16-bit value is split by hand into value and value >> 8. Several public
 * methods build the same frame under different names. An optional delay in milliseconds is passed
 * to the service unchanged with each command.
 */
package com.raldazo.sheng.appconfig.command;

import com.raldazo.sheng.appconfig.ComLightService;
import com.raldazo.sheng.model.bean.light.DynamicScene;

import java.util.List;

import lib.common.util.ByteConverter;

/**
 * The app's mesh commands. Each one is encoded here and sent through the light service; nothing is
 * sent while the service is not running. dst 0xFFFF is the whole mesh, 0x8000+n a group, anything
 * else one device. Addresses and 16-bit values go low byte first. The mesh stand-in
 * (stubs/com/telink/bluetooth/light/LightService) decodes the same table.
 */
public final class DeviceCommands {

    /**
     * Each opcode below is cast to one byte by send; the trailing notes give the parameter bytes
     * in the order the methods emit them.
     */
    private static final int ON_OFF = 0xD0;       // on(1/0), out
    private static final int BRIGHTNESS = 0xD2;   // level 0..100
    private static final int COLOR = 0xE2;        // 04 r g b, or 05 temperature
    private static final int RELAY_MODE = 0xD7;   // AB 01 mode(01 relay, 02 light)
    private static final int GROUP = 0xD8;        // 1 add / 0 remove, grpLo, grpHi
    private static final int STATUS = 0xDA;       // -> ONLINE_STATUS and GET_GROUP
    private static final int GROUP_GET = 0xDD;    // -> GET_GROUP
    private static final int INFO_GET = 0xEA;     // -> EB B7 AA mac
    private static final int TIME_GET = 0xE8;     // -> GET_TIME
    private static final int SET_ADDRESS = 0xE0;  // newLo, newHi, mac[5..2]
    private static final int KICK_OUT = 0xE3;
    private static final int SCENE = 0xEE;        // 1 id b t colour(4) / 0 id
    private static final int SCENE_GET = 0xC0;    // page FF/FE or id -> GET_SCENE
    private static final int SCENE_LOAD = 0xEF;   // id, 1 start / 0 stop
    private static final int ALARM = 0xE5;        // 9-byte record / 1 id / 3 id / 4 id
    private static final int ALARM_GET = 0xE6;    // page FF/FE, id, or 0 for every record -> GET_ALARM
    private static final int ENABLE = 0xF0;       // state(1/0/2 prepare), kind
    private static final int PAIRING = 0xF1;      // 0 stop, 1 pair, 2 unpair, 3 clear, 4 query
    private static final int CONTROL = 0xF2;      // ctrLo, ctrHi
    private static final int SELECT = 0xF3;
    private static final int SCENES = 0xF4;       // count, ids
    private static final int PIR_SETTINGS = 0xF5; // time(2), on, off, lux(2)
    private static final int LUX = 0xF6;          // lux(2), current lux(2), lum
    private static final int REPORT = 0xF7;       // 0 duration / 1 interval, value(2)
    private static final int SWITCH_MODE = 0xF8;  // 1 normal / 2 group / 5 PIR scenes
    private static final int DYNAMIC = 0xF9;      // mode, speed, colours
    private static final int QUERY = 0xFA;        // kind, arg
    private static final int CURTAIN = 0xFB;      // 0 pause, 1 open, 2 close, 3 left, 4 right
    private static final int MUSIC = 0xFC;        // 0 exit, 1 enter, 2 play, 3 pause
    private static final int HCL_SLOT = 0xFD;     // index, on, lum, temp

    // ON_OFF outputs, ENABLE kinds and QUERY kinds
    private static final int OUT_LIGHT = 0, OUT_RELAY = 1, OUT_POWER = 2;
    /**
     * ENABLE kinds go out as the second parameter byte, after the 1/0/2 state byte.
     */
    private static final int KIND_SENSOR = 0, KIND_PIR = 1, KIND_LIGHT_SENSOR = 2;
    /**
     * QUERY kinds go out as the first parameter byte, followed by an argument byte.
     */
    private static final int Q_PIR = 1, Q_LIGHT_SENSOR = 2, Q_SWITCH = 3, Q_SCENE_LIST = 4, Q_DYNAMIC = 5,
            Q_HCL = 6, Q_ENERGY = 7;

    /**
     * No instances: every member is static.
     */
    private DeviceCommands() {
    }

    /**
     * Looks the service up on each call; when it is null the command is dropped with no error and
     * no retry, so callers get no sign that nothing was sent. The callback argument is null and
     * the delay goes through as given.
     */
    private static void send(int opcode, int dst, int delayMs, byte[] params) {
        ComLightService service = ComLightService.getInstance();
        if (service != null) {
            service.sendCommand((byte) opcode, dst, params, null, delayMs);
        }
    }

    /**
     * Narrows each int with a byte cast that keeps the low 8 bits: 300 (0x12C) becomes 0x2C and -1
     * becomes 0xFF. No params gives a frame with no parameter bytes, as STATUS and KICK_OUT use.
     */
    private static void send(int opcode, int dst, int delayMs, int... params) {
        byte[] bytes = new byte[params.length];
        for (int i = 0; i < params.length; i++) {
            bytes[i] = (byte) params[i];
        }
        send(opcode, dst, delayMs, bytes);
    }

    /**
     * Builds a count byte, then one byte per scene id: ids [3, 7] give 02 03 07. The count is cut
     * to its low 8 bits like every id, and a null list throws before anything is sent.
     */
    private static void sendScenes(int dst, List<Integer> sceneIds) {
        int[] params = new int[sceneIds.size() + 1];
        params[0] = sceneIds.size();
        for (int i = 0; i < sceneIds.size(); i++) {
            params[i + 1] = sceneIds.get(i);
        }
        send(SCENES, dst, 0, params);
    }

    /**
     * Opcode and params go out unchecked, so the caller owns the whole encoding.
     */
    public static void sendCommand(int opcode, int dst, int[] params) { send(opcode, dst, 0, params); }

    // Lights
    public static void turnOn(int dst) { send(ON_OFF, dst, 0, 1, OUT_LIGHT); }
    /**
     * State byte then output byte: 00 00 switches the light output off.
     */
    public static void turnOff(int dst) { send(ON_OFF, dst, 0, 0, OUT_LIGHT); }
    /**
     * turnOnSpecial, switchOn and openRelay all send 01 01 to the relay output; their off
     * counterparts send 00 01.
     */
    public static void turnOnSpecial(int dst) { send(ON_OFF, dst, 0, 1, OUT_RELAY); }
    public static void turnOffSpecial(int dst) { send(ON_OFF, dst, 0, 0, OUT_RELAY); }
    public static void switchOn(int dst) { send(ON_OFF, dst, 0, 1, OUT_RELAY); }
    public static void switchOff(int dst) { send(ON_OFF, dst, 0, 0, OUT_RELAY); }
    public static void openRelay(int dst) { send(ON_OFF, dst, 0, 1, OUT_RELAY); }
    public static void closeRelay(int dst) { send(ON_OFF, dst, 0, 0, OUT_RELAY); }
    /**
     * OUT_POWER is output 2, so powerOn sends 01 02 and powerOff 00 02.
     */
    public static void powerOn(int dst) { send(ON_OFF, dst, 0, 1, OUT_POWER); }
    public static void powerOff(int dst) { send(ON_OFF, dst, 0, 0, OUT_POWER); }
    /**
     * Callers must keep level within the 0..100 of the opcode table; the level is sent as its low
     * byte with no range check.
     */
    public static void setBrightness(int dst, int level) { send(BRIGHTNESS, dst, 0, level); }
    /**
     * Same frame as setBrightness; a group address such as 0x8002 only changes which devices act
     * on it.
     */
    public static void setGroupBrightness(int group, int level) { send(BRIGHTNESS, group, 0, level); }
    public static void setGroupLum(int group, int level) { send(BRIGHTNESS, group, 0, level); }
    /**
     * Identical to setGroupLum except that delayMs is handed to the service.
     */
    public static void startGroupLumTest(int group, int level, int delayMs) { send(BRIGHTNESS, group, delayMs, level); }
    /**
     * Sends the 04 marker, then red, green and blue: 0x12AB56 sends 04 12 AB 56, because send cuts
     * each shifted value to its low byte.
     */
    public static void setColor(int dst, int color) { send(COLOR, dst, 0, 0x04, color >> 16, color >> 8, color); }
    /**
     * Sends marker 05, then the temperature as one byte, so only values 0..255 arrive intact.
     */
    public static void setColorTemperature(int dst, int temperature) { send(COLOR, dst, 0, 0x05, temperature); }
    /**
     * KICK_OUT carries no parameter bytes.
     */
    public static void resetDevice(int dst) { send(KICK_OUT, dst, 0); }
    /**
     * STATUS to the broadcast address 0xFFFF; refreshAll sends the identical frame.
     */
    public static void requestStatus() { send(STATUS, 0xFFFF, 0); }
    public static void refreshAll() { send(STATUS, 0xFFFF, 0); }
    /**
     * Sends GROUP_GET, which is answered by a GET_GROUP frame.
     */
    public static void requestRefresh(int dst) { send(GROUP_GET, dst, 0); }
    public static void requestDeviceInfo(int dst) { send(INFO_GET, dst, 0); }
    /**
     * Sends TIME_GET, which is answered by GET_TIME.
     */
    public static void requestData(int dst) { send(TIME_GET, dst, 0); }

    /** Moves the device with this MAC from oldAddress to newAddress. */
    public static void changeMeshAddress(int oldAddress, String mac, int newAddress) {
        // Does nothing when the service is not running, the same as send.
        ComLightService service = ComLightService.getInstance();
        if (service != null) {
            // The converted MAC must hold at least six bytes because indices 5 to 2 are read; a
            // shorter array throws ArrayIndexOutOfBoundsException.
            byte[] m = ByteConverter.toBytes(mac);
            // The new address goes low byte first, then MAC bytes 5, 4, 3, 2 in that reversed
            // order; for newAddress 0x0123 the frame starts 23 01. It is sent to oldAddress
            // through setMeshAddress, not sendCommand.
            service.setMeshAddress((byte) SET_ADDRESS, oldAddress, new byte[]{(byte) newAddress, (byte) (newAddress >> 8), m[5], m[4], m[3], m[2]});
        }
    }

    // Groups
    public static void addToGroup(int dst, int group, int delayMs) { send(GROUP, dst, delayMs, 1, group, group >> 8); }
    /**
     * Flag 0 removes; the group address follows low byte first, so 0x8003 becomes 03 80.
     */
    public static void removeFromGroup(int dst, int group) { send(GROUP, dst, 0, 0, group, group >> 8); }
    /**
     * Sends the remove flag with group bytes FF FF, giving 00 FF FF.
     */
    public static void clearGroups(int dst) { send(GROUP, dst, 0, 0, 0xFF, 0xFF); }

    // Scenes; id 0xFF / 0xFE is a page of the list, or all scenes when deleting
    public static void addDeviceToScene(int dst, int sceneId, int brightness, int temperature, int color, int delayMs) {
        // Sends 01, id, brightness and temperature, then the colour's four bytes high byte first,
        // unlike the low-first addresses: 0xFF102030 sends FF 10 20 30. Brightness and temperature
        // each travel as one byte.
        send(SCENE, dst, delayMs, 1, sceneId, brightness, temperature, color >> 24, color >> 16, color >> 8, color);
    }
    /**
     * Delegates with no delay.
     */
    public static void deleteScene(int dst, int sceneId) { deleteScene(dst, sceneId, 0); }
    /**
     * Flag 0, then the scene id.
     */
    public static void deleteScene(int dst, int sceneId, int delayMs) { send(SCENE, dst, delayMs, 0, sceneId); }
    /**
     * fetchScene and queryScene build the same frame; the single byte is either a scene id or the
     * page code FF/FE.
     */
    public static void fetchScene(int dst, int sceneId) { send(SCENE_GET, dst, 0, sceneId); }
    public static void queryScene(int dst, int page) { send(SCENE_GET, dst, 0, page); }
    public static void querySceneWithDelay(int dst, int page, int delayMs) { send(SCENE_GET, dst, delayMs, page); }
    /**
     * Asks a group for page FF of its scene list.
     */
    public static void queryGroupScenes(int group) { send(SCENE_GET, group, 0, 0xFF); }
    /**
     * Scene id, then 1 to start; stopScene sends 0 in the same slot.
     */
    public static void startScene(int dst, int sceneId) { send(SCENE_LOAD, dst, 0, sceneId, 1); }
    public static void stopScene(int dst, int sceneId) { send(SCENE_LOAD, dst, 0, sceneId, 0); }

    // Schedules; the record is the 9 bytes built by the scheduling screens
    public static void setSchedule(int dst, byte[] record, int delayMs) { send(ALARM, dst, delayMs, record); }
    /**
     * Delegates with no delay.
     */
    public static void deleteSchedule(int dst, int id) { deleteSchedule(dst, id, 0); }
    /**
     * Sub-command 1, then the id; clearSchedule sends the same two bytes with no delay.
     */
    public static void deleteSchedule(int dst, int id, int delayMs) { send(ALARM, dst, delayMs, 1, id); }
    public static void clearSchedule(int dst, int id) { send(ALARM, dst, 0, 1, id); }
    /**
     * Sub-command 3 enables the schedule with that id; disableScheduling sends 4 instead.
     */
    public static void enableScheduling(int dst, int id) { send(ALARM, dst, 0, 3, id); }
    public static void disableScheduling(int dst, int id) { send(ALARM, dst, 0, 4, id); }
    /**
     * querySchedulings and sendSchedulingRequest send a page byte (FF/FE); queryScheduleDetail
     * puts an id in that slot, and queryTimers sends 0 to ask for every record.
     */
    public static void querySchedulings(int dst, int page) { send(ALARM_GET, dst, 0, page); }
    public static void sendSchedulingRequest(int dst, int page, int delayMs) { send(ALARM_GET, dst, delayMs, page); }
    public static void queryScheduleDetail(int dst, int id, int delayMs) { send(ALARM_GET, dst, delayMs, id); }
    public static void queryTimers(int dst) { send(ALARM_GET, dst, 0, 0); }

    // Music
    public static void enterMusicMode(int dst) { send(MUSIC, dst, 0, 1); }
    /**
     * Sub-commands follow the MUSIC table: 0 exit, 2 play, 3 pause; only enterMusicMode takes no
     * delay.
     */
    public static void exitMusicMode(int dst, int delayMs) { send(MUSIC, dst, delayMs, 0); }
    public static void play(int dst, int delayMs) { send(MUSIC, dst, delayMs, 2); }
    public static void pause(int dst, int delayMs) { send(MUSIC, dst, delayMs, 3); }

    // Sensors and switches: enable, pairing
    public static void enable(int dst) { send(ENABLE, dst, 0, 1, KIND_SENSOR); }
    /**
     * State byte, then kind: disable sends 00 00 for the general sensor kind.
     */
    public static void disable(int dst) { send(ENABLE, dst, 0, 0, KIND_SENSOR); }
    /**
     * State 2 is the prepare value from the ENABLE table.
     */
    public static void prepareRepeater(int dst) { send(ENABLE, dst, 0, 2, KIND_SENSOR); }
    /**
     * The PIR and light-sensor variants change only the kind byte, to 1 or 2.
     */
    public static void enablePir(int dst) { send(ENABLE, dst, 0, 1, KIND_PIR); }
    public static void disablePir(int dst) { send(ENABLE, dst, 0, 0, KIND_PIR); }
    public static void enableLightSensor(int dst) { send(ENABLE, dst, 0, 1, KIND_LIGHT_SENSOR); }
    public static void disableLightSensor(int dst) { send(ENABLE, dst, 0, 0, KIND_LIGHT_SENSOR); }
    /**
     * Sends one sub-command byte from the PAIRING table, from 0 stop to 4 query.
     */
    public static void stopPairing(int dst) { send(PAIRING, dst, 0, 0); }
    public static void startPairing(int dst) { send(PAIRING, dst, 0, 1); }
    public static void startUnpairing(int dst) { send(PAIRING, dst, 0, 2); }
    public static void startClearPairing(int dst) { send(PAIRING, dst, 0, 3); }
    public static void queryPairing(int dst) { send(PAIRING, dst, 0, 4); }

    // Control target: a group, 0xFFFF or a scene
    public static void setControlAddress(int dst, int ctr) { send(CONTROL, dst, 0, ctr, ctr >> 8); }
    public static void setControlGroup(int dst, int ctr) { send(CONTROL, dst, 0, ctr, ctr >> 8); }
    public static void setPirGroup(int dst, int ctr) { send(CONTROL, dst, 0, ctr, ctr >> 8); }
    public static void setPirScene(int dst, int ctr) { send(CONTROL, dst, 0, ctr, ctr >> 8); }
    public static void setLightSensorGroup(int dst, int ctr) { send(CONTROL, dst, 0, ctr, ctr >> 8); }
    public static void setSceneControlGroup(int dst, int ctr) { send(CONTROL, dst, 0, ctr, ctr >> 8); }
    public static void sendGroupAddress(int dst, int ctr) { send(CONTROL, dst, 0, ctr, ctr >> 8); }
    public static void bindPirControlAddress(int dst, int ctr) { send(CONTROL, dst, 0, ctr, ctr >> 8); }
    /**
     * The only CONTROL method that passes a delay on.
     */
    public static void setSceneControlAddress(int dst, int ctr, int delayMs) { send(CONTROL, dst, delayMs, ctr, ctr >> 8); }

    // Announce the group a settings page is about to configure
    public static void notifyGroupSelected(int group) { send(SELECT, group, 0); }
    public static void prepareGroupSetting(int group) { send(SELECT, group, 0); }
    public static void selectGroup(int group) { send(SELECT, group, 0); }
    public static void selectSceneGroup(int group) { send(SELECT, group, 0); }

    // Settings
    public static void setComboSwitchScenes(int dst, List<Integer> sceneIds) { sendScenes(dst, sceneIds); }
    public static void setSceneSwitchScenes(int dst, List<Integer> sceneIds) { sendScenes(dst, sceneIds); }
    public static void setControlScenes(int dst, List<Integer> sceneIds) { sendScenes(dst, sceneIds); }
    /**
     * Sends six bytes: time low and high, on and off progress, lux low and high; time 300 gives 2C
     * 01.
     */
    public static void setPhotoCellPir(int dst, int time, int onProgress, int offProgress, int lux) {
        send(PIR_SETTINGS, dst, 0, time, time >> 8, onProgress, offProgress, lux, lux >> 8);
    }
    public static void setLightSensorLux(int dst, int lux, int currentLux, int lum) {
        // Target lux and current lux each go low byte first, then lum as one byte.
        send(LUX, dst, 0, lux, lux >> 8, currentLux, currentLux >> 8, lum);
    }
    /**
     * Selector 0 picks duration and 1 picks interval; ms goes low byte first, so 1000 sends E8 03,
     * and anything above 65535 loses its high bits.
     */
    public static void setReportDuration(int dst, int ms) { send(REPORT, dst, 0, 0, ms, ms >> 8); }
    public static void setReportInterval(int dst, int ms) { send(REPORT, dst, 0, 1, ms, ms >> 8); }
    /**
     * Mode bytes: 1 normal, 2 group, 5 PIR scenes.
     */
    public static void setGroupMode(int dst) { send(SWITCH_MODE, dst, 0, 2); }
    public static void setNormalMode(int dst) { send(SWITCH_MODE, dst, 0, 1); }
    public static void setSceneMode(int dst) { send(SWITCH_MODE, dst, 0, 5); }
    /**
     * Same opcode as setPhotoCellPir, but the frame stops after the two progress bytes and carries
     * no lux.
     */
    public static void setPirSettings(int dst, int time, int onProgress, int offProgress) {
        send(PIR_SETTINGS, dst, 0, time, time >> 8, onProgress, offProgress);
    }
    /**
     * Sends four one-byte values: slot index, on flag, lum, temp.
     */
    public static void setHclSlot(int dst, int index, int on, int lum, int temp, int delayMs) { send(HCL_SLOT, dst, delayMs, index, on, lum, temp); }
    /**
     * Sends only mode and speed, with no colour bytes.
     */
    public static void setSceneModeAndSpeed(int dst, int mode, int speed, int delayMs) { send(DYNAMIC, dst, delayMs, mode, speed); }

    /** Colours go as index 1..7 with bit 7 set for an enabled entry. */
    public static void sendDynamicSceneSettings(int dst, int mode, int speed, List<DynamicScene.ColorBean> colors) {
        // The first two slots hold mode and speed, so the array is two longer than the colour
        // list.
        int[] params = new int[colors.size() + 2];
        params[0] = mode;
        params[1] = speed;
        for (int i = 0; i < colors.size(); i++) {
            // ORs the enable flag into bit 7: index 3 enabled gives 0x83, and disabled gives 0x03.
            params[i + 2] = colors.get(i).index | (colors.get(i).enable ? 0x80 : 0);
        }
        send(DYNAMIC, dst, 0, params);
    }

    // Queries; each reply is an EB frame that DeviceStateListener parses
    public static void requestPirData(int dst) { send(QUERY, dst, 0, Q_PIR, 0); }
    public static void requestPirSettings(int dst) { send(QUERY, dst, 0, Q_PIR, 0); }
    public static void queryPirScene(int dst) { send(QUERY, dst, 0, Q_PIR, 0); }
    public static void queryLightSensor(int dst) { send(QUERY, dst, 0, Q_LIGHT_SENSOR, 0); }
    /**
     * All four switch names send kind 3.
     */
    public static void requestComboSwitchInfo(int dst) { send(QUERY, dst, 0, Q_SWITCH, 0); }
    public static void requestSceneSwitchData(int dst) { send(QUERY, dst, 0, Q_SWITCH, 0); }
    public static void requestControlGroup(int dst) { send(QUERY, dst, 0, Q_SWITCH, 0); }
    public static void requestState(int dst) { send(QUERY, dst, 0, Q_SWITCH, 0); }
    public static void requestSceneIndexList(int dst) { send(QUERY, dst, 0, Q_SCENE_LIST, 0); }
    public static void requestSceneData(int dst) { send(QUERY, dst, 0, Q_DYNAMIC, 0); }
    /**
     * The only query whose second byte is the caller's index instead of 0.
     */
    public static void requestGroupState(int dst, int index) { send(QUERY, dst, 0, Q_HCL, index); }
    public static void requestSensorData(int dst) { send(QUERY, dst, 0, Q_ENERGY, 0); }

    // Curtains
    public static void pauseCurtain(int dst) { send(CURTAIN, dst, 0, 0); }
    public static void openCurtain(int dst) { send(CURTAIN, dst, 0, 1); }
    public static void closeCurtain(int dst) { send(CURTAIN, dst, 0, 2); }
    public static void turnCurtainLeft(int dst) { send(CURTAIN, dst, 0, 3); }
    public static void turnCurtainRight(int dst) { send(CURTAIN, dst, 0, 4); }
}
