/*
 * Decodes raw device notifications and time events from the Telink library into typed callbacks.
 * EVENT_GET_EB payloads are dispatched on their first byte. Each branch reads fields at fixed
 * offsets, with multi-byte values high byte first, and calls one of three callback fields:
 * listener, sensorCallback or listCallback. scheduleCallback is also called for opcode 0xa4.
 * EVENT_GET_TIME passes the event's Calendar to listener.onTimeSync. Callbacks run on whatever
 * thread the library dispatches on, because nothing here posts to a handler.
 */
package com.raldazo.sheng.appconfig.connection;

import android.graphics.Color;

import com.raldazo.sheng.appconfig.ComLightApplication;
import com.raldazo.sheng.model.bean.light.DynamicScene;
import com.telink.TelinkApplication;
import com.telink.bluetooth.light.deviceInfos.NotificationInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 功能描述: 这个是灯 与 开关的一些信息接收的类
 */
public class DeviceStateListener implements EventCallbackBase, com.telink.b.f.c_2<String> {
    /**
     * Fetched from the TelinkApplication singleton when the instance is built; the cast fails
     * unless the application is a ComLightApplication.
     */
    private ComLightApplication app = (ComLightApplication) TelinkApplication.getInstance();
    private DeviceCallback listener;
    private SensorCallback sensorCallback;
    private DeviceCallback.ScheduleCallback scheduleCallback;
    private DeviceCallback.ListCallback listCallback;

    public static DeviceStateListener getInstance() {
        return InstanceHolder.instance;
    }

    public void setListener(DeviceCallback listener) {
        this.listener = listener;
    }

    public void unregisterEvents() {
        app.a(this);
    }

    /**
     * Palette for dynamic-scene decoding: a colour index n from the payload maps to element n-1,
     * so index 1 is red and index 7 is the last entry. The list is public and mutable, and
     * reordering it changes how scenes decode.
     */
    public List<Integer> colors = new ArrayList<>(Arrays.asList(
            Color.RED,
            0xFFFF7F00,
            Color.YELLOW,
            Color.GREEN,
            Color.BLUE,
            0xFF4B0082,
            0xFF9400D3));

    /**
     * Reads the source mesh address c and the payload d. Each opcode branch indexes the payload
     * directly, so it must be at least as long as the highest offset that branch reads (10 bytes
     * for 0xa4 and 0xB6).
     */
    private void handleStatus(com.telink.a.e.e event) {
        NotificationInfo info = event.c();
        // Only the 0xB4 branch uses the source address, passing it as the last argument of
        // onScheduleChanged.
        int dst = info.c;
        byte[] notify = info.d;

        int opcode;
        int addr;
        switch (event.b()) {
            case "com.telink.bluetooth.light.EVENT_GET_EB":
                opcode = notify[0] & 0xff;
                if (opcode == 0xb9) {//功率
                    // Big-endian address from bytes 1-2; for example 0x01,0x02 gives 0x0102 = 258.
                    addr = (notify[1] & 0xff) << 8 | (notify[2] & 0xff);
                    int type = (notify[3] & 0xff) << 8 | (notify[4] & 0xff);
                    // Whole part from byte 5 plus hundredths from byte 6; for example bytes 12 and
                    // 34 give 12.34f.
                    float a = (notify[5] & 0xff) + (notify[6] & 0xff) * 1.0f / 100;
                    if (sensorCallback != null) {
                        sensorCallback.onEnergy(addr, type, a);
                    }
                } else if (opcode == 0xa3) {//开关状态改变

                    int out = notify[1] & 0xff;
                    int port = notify[2] & 0xff;
                    int value = notify[3] & 0xff;
                    int status = notify[4] & 0xff;
                    if (listener != null) {
                        listener.onSocketState(out, port, value, status);
                    }

                } else if (opcode == 0xa4) {//开关定时改变
                    int out = notify[1] & 0xff;
                    int type = (notify[2] & 0xff) << 8 | (notify[3] & 0xff);
                    int scheId = (notify[4] & 0xff) << 8 | (notify[5] & 0xff);
                    int dayOrWeek = notify[6] & 0xff;

                    // The 16-bit scene is passed only to scheduleCallback; listener receives the
                    // action byte 9 in that position.
                    int scene = (notify[7] & 0xff) << 8 | (notify[8] & 0xff);

                    int action = notify[9] & 0xff;

                    if (listener != null) {
                        // A single 0xa4 notification can reach both listener and scheduleCallback;
                        // neither call depends on the other.
                        listener.onSocketTiming(scheId, out, dayOrWeek, type, action);
                    }

                    if (scheduleCallback != null) {
                        // Arguments are positional: scheId fills the first parameter and the
                        // 16-bit type fills the fourth, whatever the interface names them.
                        scheduleCallback.onScheduleReceived(scheId, out, dayOrWeek, type, scene);
                    }

                } else if (opcode == 0xA5) {//内置场景改变
                    // A second byte of 0xa5 selects the scene-id form, which reads only bytes 6-7.
                    if ((notify[1] & 0xff) == 0xa5) {
                        int scnId = (notify[6] & 0xff) << 8 | (notify[7] & 0xff);
                        if (listener != null) {
                            listener.onSceneId(scnId);
                        }
                    } else {
                        int mes = (notify[6] & 0xff) << 8 | (notify[7] & 0xff);
                        int prot = notify[8] & 0xff;
                        List<Integer> mesShort = new ArrayList<>();
                        // Collects up to 5 short addresses from bytes 1-5 and stops at the first
                        // zero byte; for example 03 07 00 gives [3, 7].
                        int len = 5;
                        int index = 1;
                        for (int i = 0; i < len; i++, index++) {
                            int value = (notify[index] & 0xff);
                            if (value == 0) {
                                break;
                            }
                            mesShort.add(value);
                        }
                        if (listener != null) {
                            // The protocol byte 8 is passed in the parameter the interface calls
                            // brightness.
                            listener.onGroupScene(mes, mesShort, prot);
                        }
                    }
                } else if (opcode == 0xB4) {
                    // Group address comes from bytes 5-6 and schedule id from bytes 1-2; bytes 3-4
                    // are not read.
                    int groupAddress = (notify[5] & 0xff) << 8 | (notify[6] & 0xff);
                    int scheId = (notify[1] & 0xff) << 8 | (notify[2] & 0xff);
                    int status = notify[7] & 0xff;
                    if (listener != null) {
                        listener.onScheduleChanged(groupAddress, scheId, status, dst);
                    }
                } else if (opcode == 0xB5) {
                    int scheduleId = (notify[6] & 0xff) << 8 | (notify[7] & 0xff);
                    if (listener != null) {
                        listener.onRemoved(scheduleId);
                    }
                } else if (opcode == 0xB6) {

                    // The high nibble is the status and the low nibble the brightness; masking
                    // with 0x0f cancels the sign extension of the byte shift. For example, 0x25
                    // gives status 2 and brightness 5. A status outside 1-2 becomes 1, and
                    // brightness is clamped to 1-10.
                    int status = notify[1] >> 4 & 0x0f;
                    int brightness = notify[1] & 0x0f;
                    if (status < 1 || status > 2) {
                        status = 1;
                    }
                    if (brightness < 1) {
                        brightness = 1;
                    }
                    if (brightness > 10) {
                        brightness = 10;
                    }

                    byte[] colorBytes = new byte[7];
                    // Bytes 2-8 hold seven colour slots.
                    System.arraycopy(notify, 2, colorBytes, 0, colorBytes.length);

                    List<DynamicScene.ColorBean> colorBeens = new ArrayList<>();
                    int colorIndex;
                    boolean isReverse;
                    for (byte colorByteOne : colorBytes) {
                        // Each slot's low nibble is a palette index and bit 7 marks reverse. For
                        // example, 0x83 gives index 3 (yellow), reversed. The loop stops at the
                        // first slot whose index is 0 or 8-15, so slots after it are ignored even
                        // if valid.
                        colorIndex = colorByteOne & 0x0F;
                        isReverse = (colorByteOne >> 7 & 0x01) == 1;

                        if (colorIndex <= 0 || colorIndex >= 8) {
                            break;
                        }

                        int color = colors.get(colorIndex - 1);
                        colorBeens.add(new DynamicScene.ColorBean(colorIndex, color, isReverse));
                    }

                    // 0xFF 表示不限场景，其余按偏移 0x8000 计算场景 id
                    int sceneId = notify[9] & 0xff;
                    // For example, byte 0x05 gives 0x8005, and 0xFF gives 0xFFFF.
                    if (sceneId == 0XFF) {
                        sceneId = 0xFFFF;
                    } else {
                        sceneId += 0x8000;
                    }

                    if (listener != null) {
                        listener.onDynamicScene(sceneId, status, brightness, colorBeens);
                    }


                } else if (opcode == 0xbd) {
                    List<Integer> addrs = new ArrayList<>();
                    // Up to 8 address bytes from index 1, stopping at the first zero; the result
                    // goes only to listCallback.
                    int len = 8;
                    int index = 1;
                    for (int i = 0; i < len; i++, index++) {
                        int value = (notify[index] & 0xff);
                        if (value == 0) {
                            break;
                        }
                        addrs.add(value);
                    }
                    if (listCallback != null) {
                        listCallback.onListReceived(addrs);
                    }
                } else if (opcode == 0xA6) {
                    // Unlike the other branches, this one skips decoding entirely when listener is
                    // null.
                    if (listener != null) {
                        // Byte 1 is shifted by one (0 gives out 1). on is true only when byte 2
                        // equals 0x01. backward is capped so values above 100 become 100. The
                        // preset is big-endian from bytes 6-7.
                        int out = (notify[1] & 0xff) + 1;
                        int ac = notify[2] & 0xff;
                        boolean on = ac == 0x01;
                        int port = notify[3] & 0xff;
                        int backward = notify[4] & 0xff;
                        if (backward <= 0) {
                            backward = 0;
                        }
                        if (backward >= 100) {
                            backward = 100;
                        }
                        int checkType = notify[5] & 0xff;
                        int preset = (notify[6] & 0xff) << 8 | notify[7] & 0xff;
                        listener.onCurtainState(preset, out, on, port, backward, checkType);
                    }

                }

                break;
            default:
                break;
        }
    }

    /**
     * Receives 0xb9 readings decoded as address, type and a two-decimal value.
     */
    public interface SensorCallback {
        void onEnergy(int addr, int type, float value);
    }

    public void setSensorCallback(SensorCallback callback) {
        this.sensorCallback = callback;
    }

    /**
     * Implementers must handle every listed callback. ListCallback and ScheduleCallback are nested
     * but separate, and are registered through their own setters.
     */
    public interface DeviceCallback {
        void onSceneId(int sceneId);

        void onSocketState(int address, int port, int value, int status);

        void onSocketTiming(int scheId, int out, int dayOrWeek, int type, int action);

        void onDynamicScene(int sceneId, int status, int brightness, List<DynamicScene.ColorBean> colors);

        void onCurtainState(int preset, int out, boolean on, int port, int backward, int checkType);

        void onGroupScene(int mSceneId, List<Integer> mesAddress, int brightness);

        void onTimeSync(Calendar calendar);

        interface ListCallback {
            void onListReceived(List<Integer> address);
        }

        interface ScheduleCallback {
            void onScheduleReceived(int type, int out, int dayOrWeek, int in, int scene);
        }

        void onRemoved(int scheduleId);

        void onScheduleChanged(int group_address, int scheId,int status,int role);

    }

    public void setScheduleCallback(DeviceCallback.ScheduleCallback callback) {
        this.scheduleCallback = callback;
    }

    public void setListCallback(DeviceCallback.ListCallback callback) {
        this.listCallback = callback;
    }

    public void registerEvents() {
        // Both event names go to the same a() method, which routes by name to handleStatus or
        // handleTime.
        app.a("com.telink.bluetooth.light.EVENT_GET_EB", this);

        app.a("com.telink.bluetooth.light.EVENT_GET_TIME", this);
    }

    @Override
    public void a(com.telink.b.f.a_2<String> event) {
        switch (event.b()) {
            case "com.telink.bluetooth.light.EVENT_GET_EB":

                // Both casts assume the library delivers these event names as com.telink.a.e.e
                // instances.
                handleStatus((com.telink.a.e.e) event);
                break;
            case "com.telink.bluetooth.light.EVENT_GET_TIME":
                handleTime((com.telink.a.e.e) event);
                break;
            default:
                break;
        }
    }

    private void handleTime(com.telink.a.e.e event) {
        NotificationInfo info = event.c();
        int dst = info.c;
        byte[] notify = info.d;
        switch (event.b()) {
            case "com.telink.bluetooth.light.EVENT_GET_TIME":
                // The Calendar comes from the event's d() value, not from the payload bytes; the
                // cast requires d() to hold a Calendar.
                Calendar calendar = (Calendar) event.d();
                if (listener != null) {
                    listener.onTimeSync(calendar);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same lazy holder idiom as getInstance relies on: created once, on first access.
     */
    private static class InstanceHolder {
        private static DeviceStateListener instance = new DeviceStateListener();
    }
}
