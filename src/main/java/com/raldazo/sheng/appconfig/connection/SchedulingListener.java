/*
 * Keeps the shared Schedulings list, socket time settings and stored schedule names in line with
 * schedule data reported by devices. EVENT_GET_EA acknowledgements flip a schedule's enable state.
 * EVENT_GET_ALARM payloads are told apart by their first and last bytes into id lists (while
 * running), index lists and detail records. Index lists create missing Scheduling entries and send
 * one broadcast detail query per new id, with addresses and responedDevices remembering what was
 * already queried until clearAddresses. Detail records update a Socket's time settings while
 * running, and a Scheduling otherwise. The running flag is set from outside through setRunning.
 */
package com.raldazo.sheng.appconfig.connection;

import com.raldazo.sheng.appconfig.ComLightApplication;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.storage.GroupStorage;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.Light;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.bean.light.SceneSocket;
import com.raldazo.sheng.model.bean.light.SceneSockets;
import com.raldazo.sheng.model.bean.light.Scheduling;
import com.raldazo.sheng.model.bean.light.Schedulings;
import com.raldazo.sheng.model.bean.light.Socket;
import com.raldazo.sheng.model.bean.light.Sockets;
import com.raldazo.sheng.model.bean.sqldata.ScheNameData;
import com.raldazo.sheng.model.ui_main.ac.MainActivity;
import com.telink.TelinkApplication;
import com.telink.bluetooth.light.deviceInfos.NotificationInfo;

import java.util.ArrayList;
import java.util.List;

import lib.common.util.ListPersister;
import org.litepal.crud.DataSupport;

public class SchedulingListener implements EventCallbackBase, com.telink.b.f.c_2<String> {
    /**
     * Fetched from the TelinkApplication singleton at construction; the application must be a
     * ComLightApplication.
     */
    private ComLightApplication app = (ComLightApplication) TelinkApplication.getInstance();
    private SchedulingCallback listener;

    private ChangeCallback changeCallback;

    /**
     * Volatile and also read and written through synchronized accessors. When true, ALARM handling
     * takes the scan path, adding id-list queries and socket time settings.
     */
    private volatile boolean running = false;

    public static SchedulingListener getInstance() {
        return InstanceHolder.instance;
    }

    public void setListener(SchedulingCallback listener) {
        this.listener = listener;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /**
     * Schedule ids seen in index lists. Duplicates are kept out when merging.
     */
    private List<Integer> addresses = new ArrayList<>();


    /**
     * Ids that have already been sent a broadcast detail query. It keeps growing until
     * clearAddresses, so each id is queried at most once between clears.
     */
    private List<Integer> responedDevices = new ArrayList<>();


    private static class InstanceHolder {
        private static SchedulingListener instance = new SchedulingListener();
    }

    public void registerEvents() {
        app.a("com.telink.bluetooth.light.EVENT_GET_ALARM", this);
        app.a("com.telink.bluetooth.light.EVENT_GET_EA", this);
    }

    public void setChangeCallback(ChangeCallback changeCallback) {
        this.changeCallback = changeCallback;
    }

    public synchronized void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Clears both lists, so the next index list queries every id again.
     */
    public void clearAddresses() {
        this.addresses.clear();
        this.responedDevices.clear();
    }

    @Override
    public void a(com.telink.b.f.a_2<String> event) {
        switch (event.b()) {
            case "com.telink.bluetooth.light.EVENT_GET_EA":
                handleNotifcation((com.telink.a.e.e) event);
                break;
            case "com.telink.bluetooth.light.EVENT_GET_ALARM":
                handleNotifcation((com.telink.a.e.e) event);
                break;
        }
    }

    /**
     * 处理设备上报的定时器信息
     */
    private void handleNotifcation(com.telink.a.e.e event) {
        NotificationInfo info = event.c();
        int dst = info.c;
        byte[] notify = info.d;

        // Logs the opcode byte info.b in upper-case hex, the source address and the payload joined
        // with commas.
        com.telink.log.Logger.log("i", "SchedulingListener--->", "online --opcode->" + Integer.toHexString(
                info.b & 0xff).toUpperCase() + "->src->" + dst + "-->" + com.telink.b.a_2.a(notify,
                ","));
        switch (event.b()) {
            case "com.telink.bluetooth.light.EVENT_GET_EA":
                Light light = Lights.getInstance().getByMeshAddress(dst);
                SceneSocket sceneSocket = SceneSockets.getInstance().getByMeshAddress(dst);
                // EA notifications are handled only when the source address is a known Light or
                // SceneSocket; otherwise nothing changes and no callback fires.
                if (light != null || sceneSocket != null) {
                    int opcode = notify[0] & 0xff;
                    int type = notify[1] & 0xff;

                    // An acknowledgement with opcode 0 and type 0x0C carries the schedule id in
                    // byte 3 and a code in byte 2. Codes 3 and 4 set enable to 1 and 0. Codes 1
                    // and 2, other codes, unknown ids, and an unchanged state all return without
                    // saving or calling back.
                    if (opcode == 0x00 && type == 0x0C) {
                        int what = notify[3] & 0xff;
                        Scheduling sche = Schedulings.getInstance().getById(what);
                        if (sche == null) {
                            return;
                        }
                        int code = notify[2] & 0xff;
                        if (code == 0x01 || code == 0x02) {
                            return;
                        } else if (code == 0x03) {
                            if (sche.enable == 1) {
                                return;
                            }
                            sche.enable = 1;
                            sche.icon = Scheduling.getIconBySche(sche);
                            // The icon is recomputed from the new enable value before the whole
                            // list is saved under the current account name.
                            GroupStorage.saveSchedulings(MainActivity.accountName);
                            if (listener != null) {
                                listener.onEnabledChanged();
                            }
                        } else if (code == 0x04) {
                            if (sche.enable == 0) {
                                return;
                            }
                            sche.enable = 0;
                            sche.icon = Scheduling.getIconBySche(sche);
                            GroupStorage.saveSchedulings(MainActivity.accountName);
                            if (listener != null) {
                                listener.onEnabledChanged();
                            }
                        }
                        return;
                    }

                }

                break;
            case "com.telink.bluetooth.light.EVENT_GET_ALARM":

                // First and last payload bytes decide which of the three ALARM forms this is, so
                // the payload must have at least 10 bytes.
                int firstData = notify[0] & 0xff;
                int lastData = notify[9] & 0xff;

                // 扫描中收到的是定时器 id 列表，逐个向该设备查询
                if (isRunning() && firstData != 0xa5
                        && firstData != 0x00
                        && lastData != 0xff
                        && lastData != 0xfe) {
                    // Ids are read until the first zero byte or the end of the payload; for
                    // example 03 05 00 queries ids 3 and 5. These queries go to the reporting
                    // device itself, not to 0xffff, and are not recorded in responedDevices.
                    List<Integer> ids = new ArrayList<>();
                    for (int i = 0; i < notify.length && notify[i] != 0; i++) {
                        ids.add(notify[i] & 0xff);
                    }
                    for (int i = 0; i < ids.size(); i++) {
                        DeviceCommands.queryScheduleDetail(dst, ids.get(i), 200);
                    }
                    return;
                }

                Light light2 = Lights.getInstance().getByMeshAddress(dst);
                SceneSocket sceneSocket2 = SceneSockets.getInstance().getByMeshAddress(dst);

                // Index-list form: a known device, a first byte other than 0xa5, and a last byte
                // of 0xff, 0xfe or 0x00. It is reached only when the scan-mode branch above did
                // not take the payload.
                if ((light2 != null || sceneSocket2 != null)
                        && firstData != 0xa5
                        && (lastData == 0xff || lastData == 0xfe || lastData == 0x00)) {

                    // The schedule indexes are extracted from the notification by the library
                    // helper c_2.b.
                    List<Integer> indexs = com.telink.bluetooth.light.i.c_2.b(info);

                    for (int index : indexs) {
                        com.telink.log.Logger.log("d", "手机发送与接收 收 ->", "index = " + index);
                        // Only ids missing from Schedulings create an entry. Defaults are disabled
                        // with dayOrWeek 0, and values from the buffer map take precedence when it
                        // holds that id.
                        if (!Schedulings.getInstance().contains(index)) {
                            Scheduling s = new Scheduling();
                            s.id = index;
                            s.enable = 0x00;
                            s.dayOrWeek = 0x00;

                            // The buffer map is locked while it is checked and read, so that its
                            // containsKey and get calls see a consistent map.
                            synchronized (Schedulings.getInstance().getBufferMap()){
                                if (Schedulings.getInstance().getBufferMap().containsKey(s.id)){
                                    Scheduling scheduling = Schedulings.getInstance().getBufferMap().get(s.id);
                                    s.name = scheduling.name;
                                    s.enable = scheduling.enable;
                                    s.dayOrWeek = scheduling.dayOrWeek;
                                } else{
                                    s.name = Scheduling.getNameById(s.id);
                                }
                            }

                            // The LitePal lookup runs after the buffer step, so a stored name
                            // overrides the buffered or generated one. When no row exists, the
                            // current name is saved so later lookups find it.
                            List<ScheNameData> scheNameDatas = DataSupport
                                    .where("AccountName = ? and scheId = ?", MainActivity.accountName, String.valueOf(index))
                                    .find(ScheNameData.class);
                            ScheNameData data = null;
                            if (scheNameDatas != null && scheNameDatas.size() > 0) {
                                data = scheNameDatas.get(0);
                            }
                            if (data != null){//数据库存在
                                s.name = data.getName();
                            }else
                            {
                                ScheNameData scheNameData = new ScheNameData();
                                scheNameData.setAccountName(MainActivity.accountName);
                                scheNameData.setScheId(s.id);
                                scheNameData.setName(s.name);
                                scheNameData.save();
                            }

                            s.icon = Scheduling.getIconBySche(s);
                            Schedulings.getInstance().add(s);
                            // The list is re-sorted by id ascending after every add and then
                            // saved, so saved order follows id.
                            ListPersister.sort(Schedulings.getInstance().get(),
                                    new String[]{"id"},
                                    new boolean[]{true});

                            GroupStorage.saveSchedulings(MainActivity.accountName);
                        }
                    }


                    for (int index : indexs) {
                        if (!addresses.contains(index)) {
                            addresses.add(index);
                        }
                    }

                    // Removing already-queried ids leaves only new ones. For example, addresses
                    // [1,2] with responded [1] sends one query for 2 and leaves responded as
                    // [1,2].
                    addresses.removeAll(responedDevices);
                    if (addresses.size() > 0) {
                        for (int i = 0; i < addresses.size(); i++) {
                            Integer pourMyAddress = addresses.get(i);
                            DeviceCommands.queryScheduleDetail(0xffff, pourMyAddress, 200);
                            responedDevices.add(pourMyAddress);
                        }
                    }
                    // Fires after every index list, even when no entry was added and no query was
                    // sent.
                    if (listener != null) {
                        listener.onDataChanged();
                    }

                    return;
                }

                // Only detail records starting with 0xa5 continue past this point.
                if (firstData != 0xa5) {
                    return;
                }

                // 定时器详情: id, 类型/日期或星期/使能位, 月日或星期, 时分, 场景
                int scheduleId = 0;
                int out = 0;
                int in = 0;
                int month = 0;
                int day = 0;
                int weeks = 0;
                int hour = 0;
                int minute = 0;
                int sceneId = 0;

                boolean isEnable = false;

                // Byte 2 packs the target in bits 0-3, the date mode in bits 4-6 and the enable
                // flag in bit 7. For example, 0x93 gives out 3, in 1 and enabled.
                scheduleId = notify[1] & 0xff;
                out = notify[2] & 0x0f;
                in = (notify[2] >> 4) & 0x07;
                int flag = (notify[2] >> 7) & 0x01;
                if (flag == 1) {
                    isEnable = true;
                } else {
                    isEnable = false;
                }

                // In mode 0, a month or day of zero drops the record. Mode 1 reads the week mask
                // from byte 4. Other modes leave month, day and weeks at 0.
                if (in == 0) { //month/day schedule
                    month = notify[3] & 0xff;
                    day = notify[4] & 0xff;
                    if (month == 0 || day == 0) {
                        return;
                    }
                } else if (in == 1) { //week schedule
                    weeks = notify[4] & 0xff;
                }

                // Hour is byte 5, minute byte 6 and scene byte 8; byte 7 is not read.
                hour = notify[5] & 0xff;
                minute = notify[6] & 0xff;
                sceneId = notify[8] & 0xff;


                // In scan mode the record goes to the Socket at the source address. Id 0 and
                // unknown sockets are dropped. A new id adds a TimeSetting and fires only
                // changeCallback. An id the socket already has falls through to the listener
                // callbacks unchanged.
                if (isRunning()) {
                    if (scheduleId == 0) {
                        return;
                    }

                    Socket socket = Sockets.getInstance().getByMeshAddress(dst);
                    if (socket == null) {
                        return;
                    }

                    if (!socket.containsScheId(scheduleId)) {
                        // The TimeSetting keeps out, date, time and id; the mode, week mask and
                        // enable flag are not stored.
                        Socket.TimeSetting setting = new Socket.TimeSetting(out, month, day, hour, minute, scheduleId);
                        socket.timeSettingList.add(setting);
                        if (changeCallback != null) {
                            changeCallback.onChanged();
                        }
                        return;
                    }
                } else {
                    // Outside scan mode, records from sockets are ignored, and ids without an
                    // existing Scheduling are dropped, so an index list must have created the
                    // entry first.
                    if (Sockets.getInstance().contains(dst)) {
                        return;
                    }

                    Scheduling scheduling = Schedulings.getInstance().getById(scheduleId);
                    if (scheduling == null) {
                        return;
                    }

                    scheduling.scene_id = sceneId;
                    scheduling.enable = isEnable ? 1 : 0;
                    scheduling.type = out;
                    scheduling.dayOrWeek = in;
                    // The icon is computed from the enable, type and mode just set, before the
                    // date and time fields below are updated.
                    scheduling.icon = Scheduling.getIconBySche(scheduling);

                    if (scheduling.dayOrWeek == 0) {
                        scheduling.month = month;
                        scheduling.day = day;
                        scheduling.hour = hour;
                        scheduling.min = minute;
                    } else if (scheduling.dayOrWeek == 1) {
                        scheduling.hour = hour;
                        scheduling.min = minute;
                        scheduling.weeks = weeks;
                    }

                    // Type 0 adds the mesh address of each group containing the source device, as
                    // a Light or SceneSocket, to mScheGroup without duplicates. Type 2 sets those
                    // groups' mScheSceneId instead. Other types change no group.
                    if (scheduling.type == 0) {
                        for (int i = 0; i < Groups.getInstance().size(); i++) {
                            Group g = Groups.getInstance().get(i);
                            Light course = g.getLightBymesh(dst);
                            SceneSocket course_st = g.getSceneSocketBymesh(dst);
                            if (course != null || course_st != null) {
                                if (!scheduling.mScheGroup.contains(g.meshAddress)) {
                                    scheduling.mScheGroup.add(g.meshAddress);
                                }
                            }
                        }


                    } else if (scheduling.type == 2) {
                        for (int i = 0; i < Groups.getInstance().size(); i++) {
                            Group g = Groups.getInstance().get(i);
                            Light course = g.getLightBymesh(dst);
                            SceneSocket course_st = g.getSceneSocketBymesh(dst);
                            if (course != null || course_st != null) {
                                g.mScheSceneId = sceneId;
                            }
                        }

                    }

                    GroupStorage.saveSchedulings(MainActivity.accountName);
                }
                // onUpdated then onDataChanged fire after a non-scan update, and also in scan mode
                // when the socket already had this id.
                if (listener != null) {
                    listener.onUpdated();
                }
                if (listener != null) {
                    listener.onDataChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks run on whatever thread the library uses to deliver events.
     */
    public interface SchedulingCallback {
        void onUpdated();

        void onEnabledChanged();

        void onDataChanged();
    }

    /**
     * Fires only in scan mode, when a socket gains a new time setting.
     */
    public interface ChangeCallback {
        void onChanged();
    }
}
