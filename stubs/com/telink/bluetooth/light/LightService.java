// Stand-in for the Telink BLE mesh SDK (com.telink.*), written from the app's calls: the light
// service, which here drives a simulated mesh instead of a radio. The devices come from
// /com/telink/mesh_nodes.txt; every command changes their state and every event is built from it.
// Opcodes and payloads are those of the app's DeviceCommands.
package com.telink.bluetooth.light;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.telink.TelinkApplication;
import com.telink.a.e.b_2;
import com.telink.a.e.c_2;
import com.telink.a.e.d_2;
import com.telink.a.e.e;
import com.telink.b.f.a_2;
import com.telink.bluetooth.light.deviceInfos.DeviceInfo;
import com.telink.bluetooth.light.deviceInfos.NotificationInfo;
import com.telink.bluetooth.light.deviceInfos.OtaDeviceInfo;
import com.telink.bluetooth.light.i.f;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class LightService extends Service {

    private static final String EVENT = "com.telink.bluetooth.light.EVENT_";
    private static final String FACTORY_NAME = "Radiant", FACTORY_PASSWORD = "123";
    private static final com.telink.bluetooth.light.g.a_2 ON = com.telink.bluetooth.light.g.a_2.ON,
            OFF = com.telink.bluetooth.light.g.a_2.OFF, OFFLINE = com.telink.bluetooth.light.g.a_2.OFFLINE;
    /**
     * Time of one radio hop, in ms.
     */
    private static final int HOP = 50;

    /**
     * The devices, loaded once per process: like real devices they keep their state when the
     * service is restarted.
     */
    private static List<Node> nodes;

    protected IBinder c;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object loginSteps = new Object(), scanSteps = new Object();
    /**
     * 1 idle, 8 auto-connect (logging in or logged in).
     */
    private int state = 1;
    private boolean autoConnect, connected;
    /**
     * The mesh the phone works in: commands reach the online nodes with this name and password.
     */
    private String meshName, password;
    private int loginTimeout = 15, refreshCount = 1, refreshInterval = 2000;

    @Override
    public void onCreate() {
        super.onCreate();
        if (nodes == null) {
            nodes = load();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return c;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public int getState() {
        return state;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Turning auto-connect off drops the link; turning it on logs in again to the last mesh.
     */
    public void setAutoConnect(boolean on) {
        autoConnect = on;
        if (!on) {
            disconnect();
        } else if (!connected && meshName != null) {
            state = 8;
            login();
        }
    }

    /**
     * Auto-connect and log in to a mesh.
     */
    public void a(com.telink.bluetooth.light.h.a_2 params) {
        meshName = params.meshName;
        password = params.password;
        loginTimeout = params.timeout;
        autoConnect = params.autoConnect;
        state = 8;
        login();
    }

    /**
     * The status refresh after login.
     */
    public void b(com.telink.bluetooth.light.h.c_2 params) {
        refreshCount = params.count;
        refreshInterval = params.interval;
    }

    /**
     * Firmware update of one device: progress 52, then 50; 53 for an empty image, 51 when the
     * device is not in the given mesh.
     */
    public void c(com.telink.bluetooth.light.h.b_2 params) {
        OtaDeviceInfo target = params.target;
        Node n = byMac(target.macAddress);
        if (n == null || !n.online || !n.meshName.equals(params.meshName) || !n.password.equals(params.password)) {
            later(null, HOP, () -> status(ota(n, target, 51, 0)));
        } else if (target.b == null || target.b.length == 0) {
            later(null, HOP, () -> status(ota(n, target, 53, 0)));
        } else {
            for (int step = 0; step <= 10; step++) {
                int progress = step * 10;
                later(null, 300 + step * 200, () -> status(ota(n, target, 52, progress)));
            }
            later(null, 2500, () -> {
                status(ota(n, target, 50, 100));
                // the device restarts with the new image
                n.online = false;
                later(null, 2000, () -> n.online = true);
            });
        }
    }

    /**
     * LE scan for the devices of one mesh, ending with LE_SCAN_TIMEOUT. Scanning leaves
     * auto-connect mode.
     */
    public void d(com.telink.bluetooth.light.h.d_2 params) {
        disconnect();
        setScanning(false);
        long time = 0;
        for (Node n : nodes) {
            if (n.online && n.meshName.equals(params.meshName)) {
                later(scanSteps, time += 200, () -> emit(new c_2(EVENT + "LE_SCAN", info(n, (n.on ? ON : OFF).getValue()))));
            }
        }
        later(scanSteps, params.timeout * 1000L, () -> emit(new c_2(EVENT + "LE_SCAN_TIMEOUT", null)));
    }

    /**
     * Moves one device to another mesh name and password: status 10 when its current ones match,
     * 12 when they do not or the device does not answer in time.
     */
    public void e(com.telink.bluetooth.light.h.e params) {
        Node n = byMac(params.target.macAddress);
        DeviceInfo result = params.target.copyNew_2();
        later(null, n != null && n.online ? 600 : params.timeout * 1000L, () -> {
            boolean ok = n != null && n.online && n.meshName.equals(params.name) && n.password.equals(params.password);
            if (ok) {
                n.meshName = meshName = params.newName;
                n.password = password = params.newPassword;
            }
            result.status = ok ? 10 : 12;
            status(result);
        });
    }

    public void setScanning(boolean on) {
        if (!on) {
            handler.removeCallbacksAndMessages(scanSteps);
        }
    }

    /**
     * Direct connection to one device of the mesh, for OTA: status 3, then 60 with its firmware
     * revision; 4 when it is not there.
     */
    public void connectDevice(String mac, int timeoutSeconds) {
        Node n = byMac(mac);
        if (n == null || !n.online || !inMesh(n)) {
            DeviceInfo lost = n != null ? info(n, 4) : new DeviceInfo();
            lost.macAddress = mac;
            lost.status = 4;
            later(null, timeoutSeconds * 1000L, () -> status(lost));
            return;
        }
        later(null, 600, () -> status(info(n, 3)));
        later(null, 900, () -> status(info(n, 60)));
    }

    public void sendCommand(byte opcode, int dst, byte[] params, Object tag, int delayMs) {
        byte[] p = params == null ? new byte[0] : params.clone();
        later(null, delayMs + HOP, () -> command(opcode & 0xFF, dst, p));
    }

    public void setMeshAddress(byte opcode, int dst, byte[] params) {
        sendCommand(opcode, dst, params, null, 0);
    }

    private void login() {
        handler.removeCallbacksAndMessages(loginSteps);
        connected = false;
        List<Node> found = new ArrayList<>();
        for (Node n : nodes) {
            if (n.online && n.meshName.equals(meshName)) {
                found.add(n);
            }
        }
        if (found.isEmpty()) {
            later(loginSteps, loginTimeout * 1000L, () -> emit(new d_2(EVENT + "OFFLINE")));
            return;
        }
        long time = 0;
        for (Node n : found) {
            later(loginSteps, time += HOP, () -> emit(new c_2(EVENT + "AUTO_LE_SCAN", info(n, (n.on ? ON : OFF).getValue()))));
        }
        // the phone logs in through a device that takes the password, if there is one
        Node via = found.stream().filter(n -> n.password.equals(password)).findFirst().orElse(found.get(0));
        for (int code = 0; code < 3; code++) {
            int status = code;
            later(loginSteps, time += 300, () -> status(info(via, status)));
        }
        later(loginSteps, time + 300, () -> {
            if (!via.password.equals(password)) {
                TelinkApplication.l++;
                status(info(via, 4));
                if (autoConnect) {
                    later(loginSteps, 3000, this::login);
                }
                return;
            }
            TelinkApplication.l = 0;
            connected = true;
            status(info(via, 3));
            emit(new b_2(EVENT + "CURRENT_CONNECT_CHANGED", info(via, 3)));
            for (int i = 0; i < refreshCount; i++) {
                later(loginSteps, 300 + (long) i * refreshInterval, () -> report(route(0xFFFF), false));
            }
        });
    }

    private void disconnect() {
        handler.removeCallbacksAndMessages(loginSteps);
        state = 1;
        if (connected) {
            connected = false;
            emit(new b_2(EVENT + "CURRENT_CONNECT_CHANGED", null));
        }
    }

    private void command(int op, int dst, byte[] p) {
        List<Node> hit = route(dst);
        int id = u(p, 1);
        boolean all = id == 0xFF || id == 0xFE;
        switch (op) {
            case 0xD0: // on/off: on, out
            case 0xD2: // brightness 0..100, 0 = off
                List<Node> lights = new ArrayList<>();
                for (Node n : hit) {
                    if (isSwitched(n.type)) {
                        lights.add(n);
                        if (op == 0xD2 && u(p, 0) > 0) {
                            n.brightness = u(p, 0);
                        }
                        switchTo(n, op == 0xD0 ? u(p, 0) == 1 : u(p, 0) > 0);
                    }
                }
                report(withSensors(lights), false);
                break;
            case 0xE2: // colour 04 r g b, temperature 05 t
                for (Node n : hit) {
                    if (u(p, 0) == 4) {
                        n.color = u(p, 1) << 16 | u(p, 2) << 8 | u(p, 3);
                    } else {
                        n.temperature = u(p, 1);
                    }
                }
                break;
            case 0xD7: // relay mode AB 01 mode
                for (Node n : hit) {
                    n.relayMode = u(p, 2);
                }
                report(hit, false);
                break;
            case 0xD8: // group: 1 add / 0 remove, grpLo, grpHi; remove 0xFFFF leaves every group
                int group = u(p, 1) | u(p, 2) << 8;
                for (Node n : hit) {
                    if (u(p, 0) == 1) {
                        n.groups.add(group);
                    } else if (group == 0xFFFF) {
                        n.groups.clear();
                    } else {
                        n.groups.remove(group);
                    }
                }
                break;
            case 0xDA: // status: online status, then the groups
                report(hit, false);
                // falls through
            case 0xDD: // groups: d() is the list, the payload their low bytes
                for (Node n : hit) {
                    byte[] data = new byte[10];
                    int i = 0;
                    for (int g : n.groups) {
                        if (i < data.length) {
                            data[i++] = (byte) g;
                        }
                    }
                    notify("GET_GROUP", 0xDD, n, data, new ArrayList<>(n.groups));
                }
                break;
            case 0xEA: // device info: the MAC
                for (Node n : hit) {
                    int[] m = mac(n);
                    notify("GET_EB", 0xEB, n, frame(0xB7, 0xAA, m[0], m[1], m[2], m[3], m[4], m[5]), null);
                }
                break;
            case 0xE8: // mesh clock
                for (Node n : hit) {
                    Calendar now = Calendar.getInstance();
                    notify("GET_TIME", 0xE8, n, frame(now.get(Calendar.YEAR) & 0xFF, now.get(Calendar.YEAR) >> 8,
                            now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY),
                            now.get(Calendar.MINUTE), now.get(Calendar.SECOND)), now);
                }
                break;
            case 0xE0: // new address lo, hi, mac[5], mac[4], mac[3], mac[2]
                for (Node n : hit) {
                    int[] m = mac(n);
                    if (m[5] == u(p, 2) && m[4] == u(p, 3) && m[3] == u(p, 4) && m[2] == u(p, 5)) {
                        f.a_2 left = record(n, false);
                        n.address = u(p, 0) | u(p, 1) << 8;
                        List<f.a_2> moved = new ArrayList<>(Arrays.asList(record(n, false))); // it comes up at its new address
                        if (route(left.a).isEmpty()) { // and its old one, where no other device answers, goes offline
                            left.f = OFFLINE;
                            moved.add(left);
                        }
                        online(moved);
                        break;
                    }
                }
                break;
            case 0xE3: // kick out: back to the factory mesh, reported offline here
                List<f.a_2> gone = new ArrayList<>();
                for (Node n : hit) {
                    n.meshName = FACTORY_NAME;
                    n.password = FACTORY_PASSWORD;
                    n.groups.clear();
                    n.scenes.clear();
                    n.alarms.clear();
                    n.settings.clear();
                    gone.add(record(n, false));
                }
                online(gone);
                break;
            case 0xEE: // scene: 01 id brightness temperature colour(4), or 00 id (FF/FE all)
                for (Node n : hit) {
                    if (u(p, 0) == 1) {
                        n.scenes.put(id, new int[]{u(p, 2), u(p, 3), u(p, 4) << 24 | u(p, 5) << 16 | u(p, 6) << 8 | u(p, 7)});
                    } else if (all) {
                        n.scenes.clear();
                    } else {
                        n.scenes.remove(id);
                    }
                }
                break;
            case 0xC0: // scene list page FF/FE, or one scene's detail
                for (Node n : hit) {
                    int[] scene = n.scenes.get(u(p, 0));
                    if (u(p, 0) == 0xFF || u(p, 0) == 0xFE) {
                        page("GET_SCENE", 0xC0, n, n.scenes.keySet(), u(p, 0));
                    } else if (scene != null) {
                        com.telink.bluetooth.light.i.c_2.a_2 detail = new com.telink.bluetooth.light.i.c_2.a_2();
                        detail.a = u(p, 0);
                        detail.b = scene[0];
                        detail.d = scene[1];
                        detail.c = scene[2];
                        notify("GET_SCENE", 0xC0, n, frame(detail.a, detail.b, detail.d, detail.c >> 16, detail.c >> 8, detail.c), detail);
                    }
                }
                break;
            case 0xEF: // scene id, 1 start / 0 stop
                List<Node> changed = new ArrayList<>();
                for (Node n : hit) {
                    int[] scene = n.scenes.get(u(p, 0));
                    if (u(p, 1) == 1 && scene != null) {
                        if (scene[0] > 0) {
                            n.brightness = scene[0];
                        }
                        n.temperature = scene[1];
                        n.color = scene[2];
                        switchTo(n, scene[0] > 0);
                        changed.add(n);
                    }
                }
                report(withSensors(changed), false);
                break;
            case 0xE5: // alarm: 02 + record, 01 id delete (FF/FE all), 03 id enable, 04 id disable
                Node reporter = null;
                for (Node n : hit) {
                    byte[] alarm = n.alarms.get(id);
                    if (u(p, 0) == 2) {
                        n.alarms.put(id, Arrays.copyOf(p, 9));
                    } else if (u(p, 0) == 1 && all) {
                        n.alarms.clear();
                    } else if (u(p, 0) == 1) {
                        n.alarms.remove(id);
                    } else if (alarm != null) {
                        alarm[2] = (byte) (u(p, 0) == 3 ? alarm[2] | 0x80 : alarm[2] & 0x7F);
                        reporter = reporter == null ? n : reporter;
                    }
                }
                if (reporter != null) {
                    notify("GET_EA", 0xEA, reporter, frame(0x00, 0x0C, u(p, 0), id), null);
                }
                break;
            case 0xE6: // alarm list page FF/FE, one alarm's record, or 0: every record
                for (Node n : hit) {
                    if (u(p, 0) == 0xFF || u(p, 0) == 0xFE) {
                        page("GET_ALARM", 0xE6, n, n.alarms.keySet(), u(p, 0));
                        continue;
                    }
                    for (Map.Entry<Integer, byte[]> alarm : n.alarms.entrySet()) {
                        if (u(p, 0) == 0 || u(p, 0) == alarm.getKey()) {
                            byte[] data = Arrays.copyOf(alarm.getValue(), 10);
                            data[0] = (byte) 0xA5;
                            notify("GET_ALARM", 0xE6, n, data, null);
                        }
                    }
                }
                break;
            case 0xF0: // enable: state (1 on, 0 off, 2 prepare), kind
                if (u(p, 0) < 2) {
                    for (Node n : hit) {
                        n.on = u(p, 0) == 1;
                    }
                    report(hit, true);
                }
                break;
            case 0xF1: // pairing: 1 pair, 2 unpair, 3 clear, 0 stop, 4 query
                for (Node n : hit) {
                    if (u(p, 0) != 4) {
                        n.pairing = u(p, 0);
                    } else if (n.pairing != 0) {
                        int count = n.pairing == 1 ? (n.pairs < 8 ? ++n.pairs : 255)
                                : n.pairing == 2 ? (n.pairs > 0 ? --n.pairs : 238) : (n.pairs = 0);
                        n.pairing = 0;
                        notify("GET_EB", 0xEB, n, frame(0xA3, 0x01, 0x01, count, 0), null);
                    }
                }
                break;
            case 0xF3: // the group a settings page is about to configure: nothing to keep
                break;
            case 0xF7: // report duration (0) or interval (1), value
            case 0xFD: // HCL day-curve slot: index, on, lum, temp
                for (Node n : hit) {
                    n.settings.put(op << 8 | u(p, 0), p);
                }
                break;
            case 0xFA: // query: kind, arg
                for (Node n : hit) {
                    query(n, u(p, 0), u(p, 1));
                }
                break;
            default: // settings read back by the queries: F2 control target, F4 scenes, F5 PIR,
                // F6 lux, F8 switch mode, F9 dynamic scene, FB curtain, FC music
                for (Node n : hit) {
                    n.settings.put(op, p);
                }
                break;
        }
    }

    /**
     * The EB frame that answers a query, built from the stored settings.
     */
    private void query(Node n, int kind, int arg) {
        int ctr = s(n, 0xF2, 0) | s(n, 0xF2, 1) << 8;
        byte[] data;
        switch (kind) {
            case 1: // A4 on timeHi timeLo ctrHi ctrLo off luxHi luxLo mode
                data = frame(0xA4, s(n, 0xF5, 2), s(n, 0xF5, 1), s(n, 0xF5, 0), ctr >> 8, ctr, s(n, 0xF5, 3),
                        s(n, 0xF5, 5), s(n, 0xF5, 4), s(n, 0xF8, 0));
                break;
            case 2: // B4 luxHi luxLo 00 00 ctrHi ctrLo lum
                data = frame(0xB4, s(n, 0xF6, 1), s(n, 0xF6, 0), 0, 0, ctr >> 8, ctr, s(n, 0xF6, 4));
                break;
            case 3: // A5 s1..s5 ctrHi ctrLo mode; a wall switch (31) holds no scenes and sends A5 A5
                data = frame(0xA5, n.type == 31 ? 0xA5 : scene(n, 0, 5), scene(n, 1, 5), scene(n, 2, 5), scene(n, 3, 5),
                        scene(n, 4, 5), ctr >> 8, ctr, s(n, 0xF8, 0));
                break;
            case 4: // BD s1..s8
                data = frame(0xBD, scene(n, 0, 8), scene(n, 1, 8), scene(n, 2, 8), scene(n, 3, 8), scene(n, 4, 8),
                        scene(n, 5, 8), scene(n, 6, 8), scene(n, 7, 8));
                break;
            case 5: // B6 (mode << 4 | speed) c1..c7 group
                data = frame(0xB6, s(n, 0xF9, 0) << 4 | s(n, 0xF9, 1) & 0x0F, s(n, 0xF9, 2), s(n, 0xF9, 3), s(n, 0xF9, 4),
                        s(n, 0xF9, 5), s(n, 0xF9, 6), s(n, 0xF9, 7), s(n, 0xF9, 8), ctr == 0xFFFF ? 0xFF : ctr);
                break;
            case 6: // A6 index-1 on 00 lum temp ctrHi ctrLo, from the HCL slot of that index
                int slot = 0xFD00 | arg;
                data = frame(0xA6, arg - 1, s(n, slot, 1), 0, s(n, slot, 2), s(n, slot, 3), ctr >> 8, ctr);
                break;
            case 7: // B9 addrHi addrLo 00 reading whole hundredths, a frame for each of the detector's
                // readings: 0 the mean level of the mesh's lights that are on, 1 the watts they draw
                // (1 W per 100 levels), 2 how many are on
                int sum = lightLevels(n, false), on = lightLevels(n, true);
                int[] hundredths = {on == 0 ? 0 : sum * 100 / on, sum, on * 100};
                for (int reading = 0; reading < 3; reading++) {
                    notify("GET_EB", 0xEB, n, frame(0xB9, n.address >> 8, n.address, 0, reading,
                            hundredths[reading] / 100, hundredths[reading] % 100), null);
                }
                return;
            default:
                return;
        }
        notify("GET_EB", 0xEB, n, data, null);
    }

    /**
     * The lights that changed, and after them the light sensors of the mesh, which report what they
     * now read.
     */
    private List<Node> withSensors(List<Node> lights) {
        if (!lights.isEmpty()) {
            for (Node n : route(0xFFFF)) {
                if (n.type == 36) {
                    lights.add(n);
                }
            }
        }
        return lights;
    }

    /**
     * ONLINE_STATUS for the given nodes. With enableReport set, lux sensors report their enable
     * state instead of a reading.
     */
    private void report(List<Node> hit, boolean enableReport) {
        List<f.a_2> records = new ArrayList<>();
        for (Node n : hit) {
            records.add(record(n, enableReport));
        }
        online(records);
    }

    private void online(List<f.a_2> records) {
        if (!records.isEmpty()) {
            emit(new e(EVENT + "ONLINE_STATUS", new NotificationInfo(0xDC, records.get(0).a, new byte[0]), records));
        }
    }

    private f.a_2 record(Node n, boolean enableReport) {
        f.a_2 r = new f.a_2();
        r.a = n.address;
        r.b = n.brightness;
        r.e = n.type;
        r.f = !n.online || !inMesh(n) ? OFFLINE : n.on || !isSwitched(n.type) ? ON : OFF;
        if (isLight(n.type)) {
            r.c = n.brightness;
            r.d = n.type == 83 ? n.relayMode : 0;
        } else if (n.type == 36 || n.type == 44) {
            // 0xFFFF / 0 is a light sensor's enable state and 0x0A00 / 0x0B00 a photocell PIR's;
            // any other value is a reading
            int lux = 1 + lightLevels(n, false) * 5;
            lux = lux == 0x0A00 || lux == 0x0B00 ? lux + 1 : Math.min(lux, 0xFFFE);
            if (enableReport) {
                lux = n.type == 36 ? (n.on ? 0xFFFF : 0) : (n.on ? 0x0A : 0x0B) << 8;
            }
            r.c = lux >> 8;
            r.d = lux & 0xFF;
        } else {
            r.c = n.on ? 0x0A : 0x0B;
        }
        return r;
    }

    /**
     * One page of an id list: ids in d[0..8], ending at the first 0, the page marker in d[9].
     * A page with no ids is not sent.
     */
    private void page(String type, int op, Node n, Set<Integer> ids, int marker) {
        List<Integer> list = new ArrayList<>(ids);
        int from = marker == 0xFF ? 0 : 9;
        if (list.size() > from) {
            byte[] data = new byte[10];
            for (int i = from; i < list.size() && i < from + 9; i++) {
                data[i - from] = (byte) (int) list.get(i);
            }
            data[9] = (byte) marker;
            notify(type, op, n, data, null);
        }
    }

    private void switchTo(Node n, boolean on) {
        n.on = on;
        // a device playing music asks the app to stop when it is switched off
        if (!on && s(n, 0xFC, 0) != 0) {
            n.settings.remove(0xFC);
            notify("GET_EA", 0xEA, n, frame(0xAA, 0x01, 0x55), null);
        }
    }

    /**
     * The summed brightness, or the number, of the lights that are on in the node's room: the group
     * that it is set to control (setting F2), or its whole mesh when that is none or all.
     */
    private int lightLevels(Node sensor, boolean count) {
        int sum = 0, room = s(sensor, 0xF2, 0) | s(sensor, 0xF2, 1) << 8;
        for (Node n : nodes) {
            if (n.online && n.on && isLight(n.type) && n.meshName.equals(sensor.meshName) && n.password.equals(sensor.password)
                    && (room < 0x8000 || room == 0xFFFF || n.groups.contains(room))) {
                sum += count ? 1 : n.brightness;
            }
        }
        return sum;
    }

    private List<Node> route(int dst) {
        List<Node> hit = new ArrayList<>();
        for (Node n : nodes) {
            if (n.online && inMesh(n) && (dst == 0xFFFF || (dst >= 0x8000 ? n.groups.contains(dst) : n.address == dst))) {
                hit.add(n);
            }
        }
        return hit;
    }

    private boolean inMesh(Node n) {
        return n.meshName.equals(meshName) && n.password.equals(password);
    }

    private static boolean isLight(int type) {
        return type >= 1 && type <= 24 || type == 65 || type == 66 || type == 81 || type == 83 || type == 201;
    }

    /**
     * Lights and the timing socket (41) follow on/off and report it.
     */
    private static boolean isSwitched(int type) {
        return isLight(type) || type == 41;
    }

    private Node byMac(String mac) {
        for (Node n : nodes) {
            if (n.mac.equalsIgnoreCase(mac)) {
                return n;
            }
        }
        return null;
    }

    private static int[] mac(Node n) {
        String[] parts = n.mac.split(":");
        int[] bytes = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    /**
     * The first stored scene ids of a switch (setting F4: count, ids), 0 past the end.
     */
    private static int scene(Node n, int index, int max) {
        return index < Math.min(s(n, 0xF4, 0), max) ? s(n, 0xF4, index + 1) : 0;
    }

    /**
     * A byte of a stored setting, 0 when unset.
     */
    private static int s(Node n, int key, int index) {
        byte[] p = n.settings.get(key);
        return p == null ? 0 : u(p, index);
    }

    private static int u(byte[] p, int index) {
        return index < p.length ? p[index] & 0xFF : 0;
    }

    /**
     * A notification payload, at least 10 bytes like the device's.
     */
    private static byte[] frame(int... values) {
        byte[] data = new byte[Math.max(10, values.length)];
        for (int i = 0; i < values.length; i++) {
            data[i] = (byte) values[i];
        }
        return data;
    }

    private DeviceInfo info(Node n, int status) {
        DeviceInfo d = new DeviceInfo();
        d.macAddress = n.mac;
        d.meshAddress = n.address;
        d.productUUID = n.type;
        d.status = status;
        d.moduleType = n.module;
        d.moduleVersion = d.firmwareRevision = n.firmware;
        return d;
    }

    private static OtaDeviceInfo ota(Node n, OtaDeviceInfo target, int status, int progress) {
        OtaDeviceInfo d = (OtaDeviceInfo) target.copyNew_2();
        d.meshAddress = n != null ? n.address : target.meshAddress;
        d.status = status;
        d.c = progress;
        return d;
    }

    private void status(DeviceInfo device) {
        emit(new b_2(EVENT + "STATUS_CHANGED", device));
    }

    private void notify(String type, int op, Node n, byte[] data, Object args) {
        emit(new e(EVENT + type, new NotificationInfo(op, n.address, data), args));
    }

    private static void emit(a_2<String> event) {
        TelinkApplication app = TelinkApplication.getInstance();
        if (app != null) {
            app.dispatch(event);
        }
    }

    private void later(Object token, long delayMs, Runnable step) {
        handler.postAtTime(step, token, SystemClock.uptimeMillis() + delayMs);
    }

    /**
     * Reads the devices, one a line: MAC, device type, mesh address, mesh name, password, module
     * (8266, 8269 or none; none when left out).
     */
    private static List<Node> load() {
        List<Node> list = new ArrayList<>();
        InputStream stream = LightService.class.getResourceAsStream("/com/telink/mesh_nodes.txt");
        if (stream == null) {
            throw new IllegalStateException("resource /com/telink/mesh_nodes.txt is missing");
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(stream, "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.replaceAll("#.*", "").trim();
                if (!line.isEmpty()) {
                    String[] f = line.split("\\s*,\\s*");
                    String module = f.length > 5 ? f[5] : "none";
                    list.add(new Node(f[0].toUpperCase(), Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3], f[4],
                            module.equals("none") ? com.telink.bluetooth.light.g.b_2.MODULE_NULL
                                    : com.telink.bluetooth.light.g.b_2.valueOf("MODULE_" + module)));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private static final class Node {
        final String mac;
        final int type;
        final com.telink.bluetooth.light.g.b_2 module;
        int address;
        String meshName, password, firmware = "V1.0";
        boolean on = true, online = true;
        int brightness = 100, color = 0xFFFFFF, temperature = 50, relayMode = 1;
        /**
         * Pending pairing action (0 none) and the number of paired remotes.
         */
        int pairing, pairs;
        final Set<Integer> groups = new TreeSet<>();
        /**
         * Scene id to {brightness, temperature, colour}.
         */
        final Map<Integer, int[]> scenes = new TreeMap<>();
        /**
         * Schedule id to its 9-byte record.
         */
        final Map<Integer, byte[]> alarms = new TreeMap<>();
        /**
         * Last parameters of each setting command, by opcode.
         */
        final Map<Integer, byte[]> settings = new HashMap<>();

        Node(String mac, int type, int address, String meshName, String password, com.telink.bluetooth.light.g.b_2 module) {
            this.mac = mac;
            this.type = type;
            this.module = module;
            this.address = address;
            this.meshName = meshName;
            this.password = password;
        }
    }
}
