/*
 * Follows a mesh connection's lifecycle through library events and mirrors each reported device
 * into the app's per-type device lists. The event method a routes each event by its name string.
 * Scan results collect MAC and mesh address pairs, and status changes drive the listener callbacks
 * and, on login, a timed cycle. Online-status notifications find or create a device object, give
 * it a name stored per account through LitePal, and refresh its status. Each notification batch
 * sets a scanning flag that a 500 ms poll timer clears; when a 1 s watchdog finds it clear, it
 * ends the cycle by resolving duplicate scanned addresses, requesting status and then reporting
 * onScanTimeout, while a 10 s timeout can cut the cycle short. These paths share
 * onlineMeshAddresses, scannedDevices and macByMeshAddress, and clearDevices empties all three.
 */
package com.raldazo.sheng.appconfig.connection;

import android.os.Handler;
import android.os.Looper;

import lib.common.util.ByteConverter;
import lib.common.util.ListPersister;
import lib.common.util.SharedPrefs;

import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.appconfig.ComLightApplication;
import com.raldazo.sheng.appconfig.ComLightService;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.command.ScannedDevice;
import com.raldazo.sheng.model.bean.light.ComboSwitch;
import com.raldazo.sheng.model.bean.light.ComboSwitchs;
import com.raldazo.sheng.model.bean.light.Curtain;
import com.raldazo.sheng.model.bean.light.Curtains;
import com.raldazo.sheng.model.bean.light.Detector;
import com.raldazo.sheng.model.bean.light.Detectors;
import com.raldazo.sheng.model.bean.light.DynamicScene;
import com.raldazo.sheng.model.bean.light.DynamicScenes;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.Hcl;
import com.raldazo.sheng.model.bean.light.Hcls;
import com.raldazo.sheng.model.bean.light.Light;
import com.raldazo.sheng.model.bean.light.LightSensor;
import com.raldazo.sheng.model.bean.light.LightSensors;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.bean.light.Mesh;
import com.raldazo.sheng.model.bean.light.PhotoCellPir;
import com.raldazo.sheng.model.bean.light.PhotoCellPirs;
import com.raldazo.sheng.model.bean.light.Pir;
import com.raldazo.sheng.model.bean.light.PirScene;
import com.raldazo.sheng.model.bean.light.PirScenes;
import com.raldazo.sheng.model.bean.light.Pirs;
import com.raldazo.sheng.model.bean.light.Repeater;
import com.raldazo.sheng.model.bean.light.Repeaters;
import com.raldazo.sheng.model.bean.light.SceneSocket;
import com.raldazo.sheng.model.bean.light.SceneSockets;
import com.raldazo.sheng.model.bean.light.SceneSwitch;
import com.raldazo.sheng.model.bean.light.SceneSwitchs;
import com.raldazo.sheng.model.bean.light.Socket;
import com.raldazo.sheng.model.bean.light.Sockets;
import com.raldazo.sheng.model.bean.light.Switch;
import com.raldazo.sheng.model.bean.light.SwitchDirect;
import com.raldazo.sheng.model.bean.light.SwitchDirects;
import com.raldazo.sheng.model.bean.light.Switchs;
import com.raldazo.sheng.model.bean.light.Voice;
import com.raldazo.sheng.model.bean.light.Voices;
import com.raldazo.sheng.model.bean.sqldata.LightData;
import com.raldazo.sheng.model.bean.sqldata.SensorData;
import com.telink.TelinkApplication;
import com.telink.bluetooth.light.deviceInfos.DeviceInfo;
import com.telink.bluetooth.light.deviceInfos.NotificationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.litepal.crud.DataSupport;

/**
 * 设备连接状态管理
 */
public class DeviceManager implements EventCallbackBase, com.telink.b.f.c_2<String> {
    private static final String TAG = "d";

    /**
     * Holder idiom: the class loader creates the single instance on the first getInstance call,
     * once, without explicit locking. The constructor casts TelinkApplication.getInstance() to
     * ComLightApplication, so the application object must already be of that type when getInstance
     * is first called, or the cast throws.
     */
    private static class InstanceHolder {
        private static DeviceManager instance = new DeviceManager();
    }

    /**
     * Receives the connection and device-update callbacks. It may stay null: every call site in
     * this class checks for null first, so leaving it unset only silences the notifications.
     */
    private ConnectionListener connectionListener;
    private MacListener macListener;

    /**
     * Both handlers post to the same main looper but are separate Handler objects, so
     * removeCallbacksAndMessages(null) on mainHandler drops only mainHandler's own posts. That is
     * why each teardown path below also removes scanTimeoutRunnable from scanHandler explicitly.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler scanHandler = new Handler(Looper.getMainLooper());

    /**
     * The poll pair and the watchdog pair are created together in startTimers and discarded
     * together in cancelTimers. A java.util.Timer or TimerTask cannot be scheduled again once it
     * is cancelled, so both are nulled and rebuilt for every login cycle.
     */
    private Timer pollTimer;
    private Timer watchdogTimer;
    private TimerTask watchdogTask;
    private TimerTask pollTask;

    /**
     * Both runnables are single instances reused across cycles, which lets removeCallbacks find
     * exactly the scanTimeoutRunnable that was posted earlier.
     */
    private Runnable scanTimeoutRunnable = new ScanTimeoutTask();
    private DuplicateAddressResolver dedupeRunnable = new DuplicateAddressResolver();

    /**
     * Holds the mesh addresses reported online by status batches or EB B7 replies, without
     * duplicates. The resolver passes it to allocateMeshAddress as the used set, and each address
     * handed out is appended to it.
     */
    public List<Integer> onlineMeshAddresses = new ArrayList<>();
    /**
     * Holds the devices seen in scan events, one entry per upper-cased MAC.
     * DuplicateAddressResolver may rewrite an entry's meshAddress in place.
     */
    private List<ScannedDevice> scannedDevices = new ArrayList<>();

    /**
     * Maps a mesh address to its upper-cased MAC hex string, filled from EB B7 replies. The same
     * map object is handed to MacListener, so the listener also sees later puts and the clearing
     * done by clearDevices.
     */
    public Map<Integer, String> macByMeshAddress = new ConcurrentHashMap<>();

    /**
     * Mesh address of the currently connected device, updated on connect-change events. It stays
     * -1 until such an event yields a non-null device, and neither clearDevices nor the offline
     * path resets it.
     */
    public static int localMeshAddress = -1;
    private ComLightApplication application;
    /**
     * True means a non-empty online-status batch arrived since the poll task last cleared the
     * flag. It is volatile and is also read and written through synchronized accessors, because
     * both Timer threads and the notification handler touch it.
     */
    private volatile boolean scanning = false;

    /**
     * Synchronized with startTimers, so a teardown cannot interleave with a rebuild. Timer.cancel
     * discards the tasks still scheduled and lets a running task finish. The watchdog task also
     * calls this from inside its own run, which Timer allows; that run completes and no further
     * runs follow.
     */
    private synchronized void cancelTimers() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
        if (watchdogTimer != null) {
            watchdogTimer.cancel();
            watchdogTimer = null;
        }
        if (watchdogTask != null) {
            watchdogTask.cancel();
            watchdogTask = null;
        }
    }

    private DeviceManager() {
        application = (ComLightApplication) TelinkApplication.getInstance();
    }

    /**
     * Each caller gets the same instance, so the listeners and the shared lists are global to the
     * app.
     */
    public static DeviceManager getInstance() {
        return InstanceHolder.instance;
    }

    private synchronized boolean isScanning() {
        return this.scanning;
    }

    /**
     * The only caller is the login path, which calls cancelTimers first, so every null check below
     * succeeds and fresh objects are built. The flag starts false. The poll task first runs at
     * 1000 ms and then every 500 ms; the watchdog first runs at 2000 ms and then every 1000 ms,
     * each on its own Timer thread.
     */
    private synchronized void startTimers() {
        setScanning(false);

        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        if (watchdogTimer == null) {
            watchdogTimer = new Timer();
        }

        if (pollTask == null) {
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    // Clearing the flag means the watchdog sees true only if a notification batch
                    // set it again after this run. Once batches stop, the flag stays false and the
                    // watchdog's next run ends the cycle.
                    if (isScanning()) {
                        setScanning(false);
                    }
                }
            };
        }
        if (watchdogTask == null) {
            watchdogTask = new TimerTask() {
                @Override
                public void run() {
                    // With no recent batch, the cycle ends. The timers are cancelled first, so
                    // this block runs only once. The 10 s timeout is withdrawn so it cannot also
                    // report onScanTimeout. The follow-up work moves to the main looper because
                    // this code runs on a Timer thread.
                    if (!isScanning()) {
                        cancelTimers();
                        scanHandler.removeCallbacks(scanTimeoutRunnable);
                        // Posted with no delay, so the duplicate-address check runs before both
                        // delayed posts. For a watchdog firing at time T, the resolver runs at T,
                        // the status and device-info requests at T+1 s, and onScanTimeout at T+3
                        // s.
                        mainHandler.post(dedupeRunnable);
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Sent one second after the resolver, so any changeMeshAddress
                                // commands it issued go out before these requests.
                                DeviceCommands.requestStatus();
                                DeviceCommands.requestDeviceInfo(65535);
                            }
                        }, 1000);
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The normal end of the cycle and ScanTimeoutTask both report
                                // through onScanTimeout, so the listener cannot tell them apart by
                                // the callback alone.
                                if (connectionListener != null) {
                                    connectionListener.onScanTimeout();
                                }
                            }
                        }, 3000);
                    }
                }
            };
        }

        // All four objects are non-null after the blocks above, so this guard passes here.
        // Timer.schedule throws IllegalStateException for a cancelled timer or for a task that was
        // already scheduled, which the cancelTimers call before startTimers prevents.
        if (pollTimer != null && watchdogTimer != null && pollTask != null && watchdogTask != null) {
            pollTimer.schedule(pollTask, 1000, 500);
            watchdogTimer.schedule(watchdogTask, 2000, 1000);
        }
    }

    /**
     * Empties the three shared collections only. localMeshAddress and the per-type device
     * singletons are left as they are.
     */
    public void clearDevices() {
        macByMeshAddress.clear();
        onlineMeshAddresses.clear();
        scannedDevices.clear();
    }

    /**
     * Passes each of the seven event names that a below handles, together with this object, to
     * application.a.
     */
    public void registerEvents() {
        application.a("com.telink.bluetooth.light.EVENT_AUTO_LE_SCAN", this);
        application.a("com.telink.bluetooth.light.EVENT_STATUS_CHANGED", this);
        application.a("com.telink.bluetooth.light.EVENT_CURRENT_CONNECT_CHANGED", this);
        application.a("com.telink.bluetooth.light.EVENT_OFFLINE", this);
        application.a("com.telink.bluetooth.light.EVENT_ERROR", this);
        application.a("com.telink.bluetooth.light.EVENT_ONLINE_STATUS", this);
        application.a("com.telink.bluetooth.light.EVENT_GET_EB", this);
    }

    /**
     * Passes only this object, with no event names, to the single-argument application.a.
     */
    public void unregisterEvents() {
        application.a(this);
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setMacListener(MacListener macListener) {
        this.macListener = macListener;
    }

    /**
     * Synchronized like isScanning, so writes from the Timer threads and from the notification
     * handler are ordered by this object's lock.
     */
    private synchronized void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    /**
     * 离线
     */
    private void onOffline(com.telink.a.e.d_2 event) {
        // Timers, pending main-thread posts and the scan timeout are stopped before the data is
        // cleared, so nothing scheduled earlier runs against cleared data. The listener is told last.
        cancelTimers();
        mainHandler.removeCallbacksAndMessages(null);
        scanHandler.removeCallbacks(scanTimeoutRunnable);
        AppManager.clearData();
        // The lists that clearDevices empties are not cleared on this path; only
        // AppManager.clearData is called.
        ComLightService.getInstance().setAutoConnect(false);

        if (connectionListener != null) {
            connectionListener.onOffline();
        }
    }

    /**
     * Calls com.telink.b.b_2.b with the used list and returns its result unchanged, including -1.
     * Any other value is appended to the caller's list unless already present, so a second call
     * sees the first result as used. With a null argument, the value goes into a new local list
     * that is discarded on return.
     */
    public int allocateMeshAddress(List<Integer> usedAddresses) {
        int allocated = com.telink.b.b_2.b(usedAddresses);
        if (allocated != -1) {
            if (usedAddresses == null) {
                usedAddresses = new ArrayList<>();
            }
            if (!usedAddresses.contains(allocated)) {
                usedAddresses.add(allocated);
            }
        }
        return allocated;
    }

    /**
     * Does nothing when ComLightService has no instance.
     */
    public void applyMeshConfig() {
        if (ComLightService.getInstance() != null) {
            // When getState() returns 8, the connect config is left as it is, but the scan config
            // below is still applied.
            if (ComLightService.getInstance().getState() != 8) {
                // Returning here also skips the scan config below, so with no mesh and a state
                // other than 8, neither config is applied.
                if (application.getMesh() == null) {
                    return;
                }
                Mesh mesh = application.getMesh();
                String meshName = mesh.name;
                String meshPassword = mesh.password;

                // A mesh named Mesh.AURORA_NAME is configured under Mesh.RADIANT_NAME instead. The
                // replaced name is used both for com.telink.a.b_2.e().a and for the connect
                // config.
                if (meshName.equals(Mesh.AURORA_NAME)) {
                    meshName = Mesh.RADIANT_NAME;
                }
                com.telink.a.b_2.e().a(meshName);

                // The name and password come from the current Mesh, while 15, 18 and true are
                // passed unchanged for every mesh.
                com.telink.bluetooth.light.h.a_2 connectConfig = com.telink.bluetooth.light.h.f.a();
                connectConfig.f(meshName);
                connectConfig.g(meshPassword);
                connectConfig.a(15);
                connectConfig.b(18);
                connectConfig.a(true);

                ComLightService.getInstance().a(connectConfig);
            }

            // The scan config is applied whenever the service exists, whatever getState() returns.
            com.telink.bluetooth.light.h.c_2 scanConfig = com.telink.bluetooth.light.h.f.b();
            scanConfig.b(1);
            scanConfig.a(2000);

            ComLightService.getInstance().b(scanConfig);
        }
    }

    @Override
    public void a(com.telink.b.f.a_2<String> event) {
        // Events are routed by the name string from event.b(), and each is cast to its handler's
        // event class. An event object of another class throws at the cast, and a name not listed
        // falls through with no effect.
        String type = event.b();
        switch (type) {
            case "com.telink.bluetooth.light.EVENT_AUTO_LE_SCAN":
                onScanResult((com.telink.a.e.c_2) event);
                break;
            case "com.telink.bluetooth.light.EVENT_STATUS_CHANGED":
            // Both names go to onStatusChanged, which switches on the name again to tell them
            // apart.
            case "com.telink.bluetooth.light.EVENT_CURRENT_CONNECT_CHANGED":
                onStatusChanged((com.telink.a.e.b_2) event);
                break;
            case "com.telink.bluetooth.light.EVENT_OFFLINE":
                this.onOffline((com.telink.a.e.d_2) event);
                break;
            case "com.telink.bluetooth.light.EVENT_ERROR":
                this.onError((com.telink.a.e.d_2) event);
                break;
            case "com.telink.bluetooth.light.EVENT_ONLINE_STATUS":
            case "com.telink.bluetooth.light.EVENT_GET_EB":
                onNotification((com.telink.a.e.e) event);
                break;
        }
    }

    private void onScanResult(com.telink.a.e.c_2 event) {
        DeviceInfo deviceInfo = event.c();
        String eventType = event.b();
        switch (eventType) {
            case "com.telink.bluetooth.light.EVENT_AUTO_LE_SCAN":
                // Upper-casing makes the duplicate check case-insensitive, so a MAC reported once
                // in lower case and once in upper case is stored once.
                String mac = deviceInfo.macAddress.toUpperCase();
                int meshAddress = deviceInfo.meshAddress;
                com.telink.log.Logger.log("d", TAG, "扫描到广播设备 -> mac " + mac + " meshAddress " + meshAddress);
                // 广播设备已存在
                if (containsMac(scannedDevices, mac)) {
                    return;
                }
                // The first report of a MAC wins. A later report with a different mesh address for
                // the same MAC is dropped, so the resolver works on first-seen addresses.
                scannedDevices.add(new ScannedDevice(meshAddress, mac));
                break;
        }
    }

    /**
     * 设备是否存在
     *
     * @return true: 存在
     */
    public boolean containsMac(List<ScannedDevice> scannedDevices, String mac) {
        // Linear scan comparing MAC strings exactly; an empty list returns false. Callers that
        // need case-insensitive matching must upper-case the MAC first, as onScanResult does.
        for (int i = 0; i < scannedDevices.size(); i++) {
            if (scannedDevices.get(i).mac.equals(mac)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 错误
     */
    private void onError(com.telink.a.e.d_2 event) {
        // Only the pending posts and the scan timeout are withdrawn. The timers keep running, and
        // no data or listener is touched, unlike the offline and failed-login paths.
        scanHandler.removeCallbacks(scanTimeoutRunnable);
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 状态变更
     */
    private void onStatusChanged(com.telink.a.e.b_2 event) {
        DeviceInfo deviceInfo = event.c();
        String eventType = event.b();
        switch (eventType) {
            case "com.telink.bluetooth.light.EVENT_CURRENT_CONNECT_CHANGED":
                // The connected device comes from TelinkApplication's c(), not from the event.
                // When it returns null, the previous localMeshAddress is kept.
                DeviceInfo currentLight = TelinkApplication.getInstance().c();
                if (currentLight != null) {
                    localMeshAddress = currentLight.meshAddress;
                }
                break;
            case "com.telink.bluetooth.light.EVENT_STATUS_CHANGED":
                // Status 0 to 2 only notify the listener, 3 (logged in) starts the scan cycle, and 4
                // is the failure path. Any other status is ignored.
                int status = deviceInfo.status;
                switch (status) {
                    case 0:
                        if (connectionListener != null) {
                            connectionListener.onConnecting();
                        }
                        break;
                    case 1:
                        if (connectionListener != null) {
                            connectionListener.onLoggingIn();
                        }
                        break;
                    case 2:
                        if (connectionListener != null) {
                            connectionListener.onConnected();
                        }
                        break;
                    case 3:
                        // Removing before posting keeps at most one timeout pending, so a repeated
                        // login restarts the 10 s window rather than adding a second timeout.
                        scanHandler.removeCallbacks(scanTimeoutRunnable);
                        scanHandler.postDelayed(scanTimeoutRunnable, 10000);
                        if (connectionListener != null) {
                            connectionListener.onLoggedIn();
                        }
                        // Restarts the poll and watchdog for this login. cancelTimers must run
                        // first, because startTimers builds only the objects that are null.
                        cancelTimers();
                        startTimers();
                        break;
                    case 4:
                        // Teardown comes before the error-count check, so both outcomes start with
                        // empty lists, no pending posts and no timers.
                        clearDevices();
                        mainHandler.removeCallbacksAndMessages(null);
                        scanHandler.removeCallbacks(scanTimeoutRunnable);
                        cancelTimers();
                        // With TelinkApplication.l at 2 or more, the listener gets
                        // onTooManyErrors, l is reset to 0 and auto-connect is turned off; the
                        // return then skips AppManager.clearData and onConnectFailed. With l at 0
                        // or 1, only the clear and onConnectFailed happen.
                        if (TelinkApplication.l >= 2) {
                            com.telink.log.Logger.log("e", TAG, "TelinkApplication.errorCount >= 2");
                            if (connectionListener != null) {
                                connectionListener.onTooManyErrors();
                            }
                            TelinkApplication.l = 0;
                            ComLightService.getInstance().setAutoConnect(false);
                            return;
                        }
                        AppManager.clearData();
                        if (connectionListener != null) {
                            connectionListener.onConnectFailed();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * 设备状态通知
     */
    private void onNotification(com.telink.a.e.e event) {
        String eventType = event.b();
        switch (eventType) {
            case "com.telink.bluetooth.light.EVENT_ONLINE_STATUS":
                // The payload is cast unchecked to a list of per-device entries, which are handled
                // in order. A null or empty list skips the whole block, including
                // setScanning(true).
                List<com.telink.bluetooth.light.i.f.a_2> devices = (List<com.telink.bluetooth.light.i.f.a_2>) event.d();
                if (devices != null && devices.size() > 0) {
                    for (int i = 0; i < devices.size(); i++) {
                        com.telink.bluetooth.light.i.f.a_2 device = devices.get(i);

                        int meshAddress = device.a;
                        int brightness = device.b;
                        // Field c is kept as temperature, but depending on the type it is stored
                        // as enable or brightness, or becomes the high byte of a lux value.
                        int temperature = device.c;
                        // Masking keeps the low eight bits of field d, so a value such as 0x1A3
                        // becomes 0xA3 (163). meshVid later serves as the low byte of lux values
                        // and as the relay-mode selector.
                        int meshVid = device.d & 0xFF;
                        int deviceType = device.e;

                        // Every reported address is recorded as online before classification,
                        // whatever its type. Types outside both sets below get only this step.
                        if (!onlineMeshAddresses.contains(meshAddress)) {
                            onlineMeshAddresses.add(meshAddress);
                        }

                        // The sensor set also contains 38, 46 and 51, which isRepeater matches.
                        // The sensor branch is tested first, so repeaters are handled inside it
                        // and report onSensorUpdated.
                        boolean isEnvironmentalSensor = deviceType == 31 || deviceType == 32 || deviceType == 33
                                || deviceType == 34 || deviceType == 35 || deviceType == 36 || deviceType == 37
                                || deviceType == 38 || deviceType == 39 || deviceType == 40 || deviceType == 48
                                || deviceType == 49 || deviceType == 43 || deviceType == 44 || deviceType == 45
                                || deviceType == 46 || deviceType == 51 || deviceType == 47 || deviceType == 50
                                || deviceType == 52 || deviceType == 53 || deviceType == 56 || deviceType == 58
                                || deviceType == 41;

                        // Light types are 1 to 24 plus 65, 66, 81, 83 and 201. None of these
                        // appear in the sensor set, so each entry takes at most one of the two
                        // branches.
                        boolean isLight = deviceType >= 1 && deviceType <= 24
                                || deviceType == 65
                                || deviceType == 66
                                || deviceType == 81
                                || deviceType == 201
                                || deviceType == 83;

                        boolean isRepeater = deviceType == 38
                                || deviceType == 46
                                || deviceType == 51;

                        // Each sensor branch follows one pattern. It finds the object by mesh
                        // address in its type's singleton list, or creates it, adds it and
                        // re-sorts the list by meshAddress. It then looks up a SensorData row for
                        // the login account, address and type, saving a default name when none
                        // exists. Finally it refreshes status from field f and calls updateIcon.
                        // The if-chain covers every type in the sensor set.
                        if (isEnvironmentalSensor) {
                            // For example, a switch at mesh address 5 with no stored row is saved
                            // and named S5. Later batches take the stored row's name, so a name
                            // saved in the database overrides the default.
                            if (deviceType == 31) {
                                Switch normalSwitch;
                                Switchs normalSwitchs = Switchs.getInstance();
                                normalSwitch = normalSwitchs.getByMeshAddress(meshAddress);
                                if (normalSwitch == null) {
                                    normalSwitch = new Switch();
                                    normalSwitch.meshAddress = meshAddress;
                                    normalSwitch.status = device.f;
                                    normalSwitch.mode = deviceType;
                                    normalSwitchs.add(normalSwitch);
                                    ListPersister.sort(normalSwitchs.get(), new String[]{"meshAddress"}, new boolean[]{true});
                                }

                                // The login name is read from preferences for each entry, so rows
                                // are filed under whichever account is stored at that moment.
                                String LoginName = SharedPrefs.getString("mesh_data", "LoginName");
                                List<SensorData> mList = findSensorData(LoginName, normalSwitch.meshAddress, normalSwitch.mode);
                                // A null result and an empty result both mean no row exists; if
                                // several rows match, only the first row's name is used.
                                if (mList == null || mList.size() == 0) {
                                    com.telink.log.Logger.log("d", "LoginListener", "数据库处理 -> Switch数据不存在");
                                    SensorData sensorData = new SensorData();
                                    sensorData.setMeshAddress(normalSwitch.meshAddress);
                                    sensorData.setAccountName(LoginName);
                                    sensorData.setName("S" + meshAddress);
                                    sensorData.setMode(deviceType);
                                    sensorData.save();
                                    normalSwitch.name = "S" + meshAddress;
                                } else {
                                    normalSwitch.name = mList.get(0).getName();
                                }


                                // Status is set again here so that existing objects, not only new
                                // ones, receive the latest value.
                                normalSwitch.status = device.f;
                                normalSwitch.updateIcon();
                            } else if (deviceType == 32) {
                                Pir pir;
                                Pirs pirs = Pirs.getInstance();
                                pir = pirs.getByMeshAddress(meshAddress);
                                if (pir == null) {
                                    pir = new Pir();
                                    pir.meshAddress = meshAddress;
                                    pir.status = device.f;
                                    // PIRs store field c as enable, both on creation and on every
                                    // later batch.
                                    pir.enable = temperature;
                                    pir.mode = deviceType;
                                    pirs.add(pir);
                                    ListPersister.sort(pirs.get(), new String[]{"meshAddress"}, new boolean[]{true});
                                }

                                String LoginName = SharedPrefs.getString("mesh_data", "LoginName");
                                List<SensorData> mList = findSensorData(LoginName, pir.meshAddress, pir.mode);
                                if (mList == null || mList.size() == 0) {
                                    com.telink.log.Logger.log("d", "LoginListener", "数据库处理 -> Pir 数据不存在");
                                    SensorData sensorData = new SensorData();
                                    sensorData.setMeshAddress(pir.meshAddress);
                                    sensorData.setAccountName(LoginName);
                                    sensorData.setName("P" + meshAddress);
                                    sensorData.setMode(deviceType);
                                    sensorData.save();
                                    pir.name = "P" + meshAddress;
                                } else {
                                    pir.name = mList.get(0).getName();
                                }


                                pir.status = device.f;
                                pir.enable = temperature;
                                pir.updateIcon();
                            } else if (deviceType == 58) {
                                // Type 58 has its own PirScenes list but uses the same P prefix as
                                // type 32, so default names alone do not tell a PIR from a PIR
                                // scene. Their SensorData rows still differ by mode.
                                PirScene pirScene;
                                PirScenes pirSceness = PirScenes.getInstance();
                                pirScene = pirSceness.getByMeshAddress(meshAddress);
                                if (pirScene == null) {
                                    pirScene = new PirScene();
                                    pirScene.meshAddress = meshAddress;
                                    pirScene.status = device.f;
                                    pirScene.enable = temperature;
                                    pirScene.mode = deviceType;
                                    pirSceness.add(pirScene);
                                    ListPersister.sort(pirSceness.get(), new String[]{"meshAddress"}, new boolean[]{true});
                                }
                                String LoginName = SharedPrefs.getString("mesh_data", "LoginName");
                                List<SensorData> mList = findSensorData(LoginName, pirScene.meshAddress, pirScene.mode);
                                if (mList == null || mList.size() == 0) {
                                    com.telink.log.Logger.log("d", "LoginListener", "数据库处理 -> Pir 数据不存在");
                                    SensorData sensorData = new SensorData();
                                    sensorData.setMeshAddress(pirScene.meshAddress);
                                    sensorData.setAccountName(LoginName);
                                    sensorData.setName("P" + meshAddress);
                                    sensorData.setMode(deviceType);
                                    sensorData.save();
                                    pirScene.name = "P" + meshAddress;
                                } else {
                                    pirScene.name = mList.get(0).getName();
                                }


                                pirScene.status = device.f;
                                pirScene.enable = temperature;
                                pirScene.updateIcon();
                            } else if (deviceType == 33) {
                                // Type 33 uses the S prefix like types 31 and 34, for example S7.
                                // Its stored rows stay separate because the lookup includes the
                                // mode.
                                ComboSwitch cmbSwitch;
                                ComboSwitchs cmbSwitchs = ComboSwitchs.getInstance();
                                cmbSwitch = cmbSwitchs.getByMeshAddress(meshAddress);
                                if (cmbSwitch == null) {
                                    cmbSwitch = new ComboSwitch();
                                    cmbSwitch.meshAddress = meshAddress;
                                    cmbSwitch.status = device.f;
                                    cmbSwitch.mode = deviceType;
                                    cmbSwitchs.add(cmbSwitch);
                                    ListPersister.sort(cmbSwitchs.get(), new String[]{"meshAddress"}, new boolean[]{true});
                                }

                                String LoginName = SharedPrefs.getString("mesh_data", "LoginName");
                                List<SensorData> mList = findSensorData(LoginName, cmbSwitch.meshAddress, cmbSwitch.mode);
                                if (mList == null || mList.size() == 0) {
                                    com.telink.log.Logger.log("d", "LoginListener", "数据库处理 -> SwitchCombine 数据不存在");
                                    SensorData sensorData = new SensorData();
                                    sensorData.setMeshAddress(cmbSwitch.meshAddress);
                                    sensorData.setAccountName(LoginName);
                                    sensorData.setName("S" + meshAddress);
                                    sensorData.setMode(deviceType);
                                    sensorData.save();
                                    cmbSwitch.name = "S" + meshAddress;
                                } else {
                                    cmbSwitch.name = mList.get(0).getName();
                                }


                                cmbSwitch.status = device.f;
                                cmbSwitch.updateIcon();
                            } else if (deviceType == 34) {
                                // Scene switches refresh only status besides the name; field c is
                                // not used for this type.
                                SceneSwitch scheneSwitch;
                                SceneSwitchs schenesSwitch = SceneSwitchs.getInstance();
                                scheneSwitch = schenesSwitch.getByMeshAddress(meshAddress);
                                if (scheneSwitch == null) {
                                    scheneSwitch = new SceneSwitch();
                                    scheneSwitch.meshAddress = meshAddress;
                                    scheneSwitch.status = device.f;
                                    scheneSwitch.mode = deviceType;
                                    schenesSwitch.add(scheneSwitch);
                                    ListPersister.sort(schenesSwitch.get(), new String[]{"meshAddress"}, new boolean[]{true});
                                }

                                String LoginName = SharedPrefs.getString("mesh_data", "LoginName");
                                List<SensorData> mList = findSensorData(LoginName, scheneSwitch.meshAddress, scheneSwitch.mode);
                                if (mList == null || mList.size() == 0) {
                                    com.telink.log.Logger.log("d", "LoginListener", "数据库处理 -> SceneSwitch 数据不存在");
                                    SensorData sensorData = new SensorData();
                                    sensorData.setMeshAddress(scheneSwitch.meshAddress);
                                    sensorData.setAccountName(LoginName);
                                    sensorData.setName("S" + meshAddress);
                                    sensorData.setMode(deviceType);
                                    sensorData.save();
                                    scheneSwitch.name = "S" + meshAddress;
                                } else {
                                    scheneSwitch.name = mList.get(0).getName();
                                }


                                scheneSwitch.status = device.f;
                                scheneSwitch.updateIcon();
                            } else if (deviceType == 35
                                    || deviceType == 43) {
                                // Types 35 and 43 share the Hcls list. The default prefix comes
                                // from the object's mode, so type 35 at address 9 becomes H9 and
                                // type 43 at address 9 becomes HN9.
                                Hcl hcl;
                                Hcls hcls = Hcls.getInstance();
                                hcl = hcls.getByMeshAddress(meshAddress);
                                if (hcl == null) {
                                    hcl = new Hcl();
                                    hcl.meshAddress = meshAddress;
                                    hcl.status = device.f;
                                    hcl.mode = deviceType;
                                    hcls.add(hcl);
                                    ListPersister.sort(hcls.get(), new String[]{"meshAddress"}, new boolean[]{true});
                                }

                                String LoginName = SharedPrefs.getString("mesh_data", "LoginName");
                                List<SensorData> mList = findSensorData(LoginName, hcl.meshAddress, hcl.mode);
                                if (mList == null || mList.size() == 0) {
                                    com.telink.log.Logger.log("d", "LoginListener", "数据库处理 -> HCL 数据不存在");
                                    SensorData sensorData = new SensorData();
                                    sensorData.setMeshAddress(hcl.meshAddress);
                                    sensorData.setAccountName(LoginName);
                                    sensorData.setName((hcl.mode == 35 ? "H" : "HN") + meshAddress + "");
                                    sensorData.setMode(deviceType);
                                    sensorData.save();
                                    hcl.name = (hcl.mode == 35 ? "H" : "HN") + meshAddress + "";
                                } else {
                                    hcl.name = mList.get(0).getName();
                                }


                                // Unlike the creation block above, updates also copy field c into
                                // enable.
                                hcl.status = device.f;
                                hcl.enable = temperature;
                                hcl.updateIcon();
                            } else if (deviceType == 36) {
                                LightSensor lightSensor;
                                LightSensors lightSensors = LightSensors.getInstance();
                                lightSensor = lightSensors.getByMeshAddress(meshAddress);
                                if (lightSensor == null) {
                                    lightSensor = new LightSensor();
                                    lightSensor.meshAddress = meshAddress;
                                    lightSensor.status = device.f;
                                    lightSensor.mode = deviceType;
                                    // The reading combines field c as the high byte with meshVid
                                    // as the low byte. For example, c = 3 and meshVid = 32 give 3
                                    // × 256 + 32 = 800, which goes into lux. A result of 0 or
                                    // 65535 goes into enable instead, and lux keeps its previous
                                    // value.
                                    int lux = temperature << 8 | meshVid;

                                    if (lux != 65535 && lux != 0) {
                                        lightSensor.lux = lux;
                                    } else {
                                        lightSensor.enable = lux;
                                    }
                                    lightSensors.add(lightSensor);
                                    ListPersister.sort(lightSensors.get(), new String[]{"meshAddress"}, new boolean[]{true});
                                }

                                String LoginName = SharedPrefs.getString("mesh_data", "LoginName");
                                List<SensorData> mList = findSensorData(LoginName, lightSensor.meshAddress, lightSensor.mode);
                                if (mList == null || mList.size() == 0) {
                                    com.telink.log.Logger.log("d", "LoginListener", "数据库处理 -> LightSensor 数据不存在");
                                    SensorData sensorData = new SensorData();
                                    sensorData.setMeshAddress(lightSensor.meshAddress);
                                    sensorData.setAccountName(LoginName);
                                    sensorData.setName("Lux" + meshAddress);
                                    sensorData.setMode(deviceType);
                                    sensorData.save();
                                    lightSensor.name = "Lux" + meshAddress;
                                } else {
                                    lightSensor.name = mList.get(0).getName();
                                }
                                lightSensor.status = device.f;
                                // The same computation repeats for objects that already existed,
                                // so every batch refreshes either lux or enable.
                                int lux = temperature << 8 | meshVid;
                                if (lux != 65535 && lux != 0) {
                                    lightSensor.lux = lux;
                                } else {
                                    lightSensor.enable = lux;
                                }
                                lightSensor.updateIcon();
                            } else if (isRepeater) {
                                // Types 38, 46 and 51 reach this branch. Each keeps its own mode,
                                // so the SensorData lookup stays per type, and the default name is
                                // R plus the address, for example R20.
                                Repeater repeater;
                                Repeaters repeaters = Repeaters.getInstance();
                                repeater = repeaters.getByMeshAddress(meshAddress);
                                if (repeater == null) {
                                    repeater = new Repeater();
                                    repeater.meshAddress = meshAddress;
                                    repeater.status = device.f;
                                    repeater.enable = temperature;
                                    repeater.mode = deviceType;
                                    repeaters.add(repeater);
                                    ListPersister.sort(repeaters.get(), new String[]{"meshAddress"}, new boolean[]{true});
                                }
                                String LoginName = SharedPrefs.getString("mesh_data", "LoginName");
                                List<SensorData> mList = findSensorData(LoginName, repeater.meshAddress, repeater.mode);
                                if (mList == null || mList.size() == 0) {
                                    SensorData sensorData = new SensorData();
                                    sensorData.setMeshAddress(repeater.meshAddress);
                                    sensorData.setAccountName(LoginName);
                                    sensorData.setName("R" + meshAddress);
                                    sensorData.setMode(deviceType);
                                    sensorData.save();
                                    repeater.name = "R" + meshAddress;
                                } else {
                                    repeater.name = mList.get(0).getName();
                                }

                                repeater.enable = temperature;
                                repeater.status = device.f;
                                repeater.updateIcon();
                            } else if (deviceType == 37
                                    || deviceType == 39) {
                                // Types 37 and 39 share DynamicScenes and the D prefix; field c is
                                // kept as enable.
                                DynamicScene dynamicScene;
                                DynamicScenes dynamicScenes = DynamicScenes.getInstance();
                                dynamicScene = dynamicScenes.getByMeshAddress(meshAddress);
                                if (dynamicScene == null) {
                                    dynamicScene = new DynamicScene();
                                    dynamicScene.meshAddress = meshAddress;
                                    dynamicScene.status = device.f;
                                    dynamicScene.mode = deviceType;
                                    dynamicScene.enable = temperature;
                                    dynamicScenes.add(dynamicScene);
                                    ListPersister.sort(dynamicScenes.get(), new String[]{"meshAddress"}, new boolean[]{true});
                                }

                                String LoginName = SharedPrefs.getString("mesh_data", "LoginName");
                                List<SensorData> mList = findSensorData(LoginName, dynamicScene.meshAddress, dynamicScene.mode);
                                if (mList == null || mList.size() == 0) {
                                    com.telink.log.Logger.log("d", "LoginListener", "数据库处理 -> DynamicScene 数据不存在");
                                    SensorData sensorData = new SensorData();
                                    sensorData.setMeshAddress(dynamicScene.meshAddress);
                                    sensorData.setAccountName(LoginName);
                                    sensorData.setName("D" + meshAddress);
                                    sensorData.setMode(deviceType);
                                    sensorData.save();
                                    dynamicScene.name = "D" + meshAddress;
                                } else {
                                    dynamicScene.name = mList.get(0).getName();
                                }

                                dynamicScene.status = device.f;
                                dynamicScene.enable = temperature;
                                dynamicScene.updateIcon();
                            } else if (deviceType == 40) {
                                // The default name is Detector followed by the address, for
                                // example Detector4.
                                Detector detector;
                                Detectors detectors = Detectors.getInstance();
                                detector = detectors.getByMeshAddress(meshAddress);
                                if (detector == null) {
                                    detector = new Detector();
                                    detector.meshAddress = meshAddress;
                                    detector.status = device.f;
                                    detector.mode = deviceType;
                                    detectors.add(detector);
                                    ListPersister.sort(detectors.get(), new String[]{"meshAddress"}, new boolean[]{true});
                                }

                                String LoginName = SharedPrefs.getString("mesh_data", "LoginName");
                                List<SensorData> mList = findSensorData(LoginName, detector.meshAddress, detector.mode);
                                if (mList == null || mList.size() == 0) {
                                    com.telink.log.Logger.log("d", "LoginListener", "数据库处理 -> Detector 数据不存在");
                                    SensorData sensorData = new SensorData();
                                    sensorData.setMeshAddress(detector.meshAddress);
                                    sensorData.setAccountName(LoginName);
                                    sensorData.setName("Detector" + meshAddress);
                                    sensorData.setMode(deviceType);
                                    sensorData.save();
                                    detector.name = "Detector" + meshAddress;
                                } else {
                                    detector.name = mList.get(0).getName();
                                }

                                detector.status = device.f;
                                detector.updateIcon();
                            } else if (deviceType == 41) {
                                // Type 41 is kept in Sockets with the default name Socket plus the
                                // address. Type 201, in the light branch, gets the same default
                                // name but uses a different list and mode.
                                Socket socket;
                                Sockets sockets = Sockets.getInstance();
                                socket = sockets.getByMeshAddress(meshAddress);
                                if (socket == null) {
                                    socket = new Socket();
                                    socket.meshAddress = meshAddress;
                                    socket.status = device.f;
                                    socket.mode = deviceType;
                                    sockets.add(socket);
                                    ListPersister.sort(sockets.get(), new String[]{"meshAddress"}, new boolean[]{true});
                                }

                                String LoginName = SharedPrefs.getString("mesh_data", "LoginName");
                                List<SensorData> mList = findSensorData(LoginName, socket.meshAddress, socket.mode);
                                if (mList == null || mList.size() == 0) {
                                    com.telink.log.Logger.log("d", "LoginListener", "数据库处理 -> Socket 数据不存在");
                                    SensorData sensorData = new SensorData();
                                    sensorData.setMeshAddress(socket.meshAddress);
                                    sensorData.setAccountName(LoginName);
                                    sensorData.setName("Socket" + meshAddress);
                                    sensorData.setMode(deviceType);
                                    sensorData.save();
                                    socket.name = "Socket" + meshAddress;
                                } else {
                                    socket.name = mList.get(0).getName();
                                }

                                socket.status = device.f;
                                socket.updateIcon();
                            } else if (deviceType == 48) {
                                // Curtains keep field c as enable, refreshed on every batch.
                                Curtain curtain;
                                Curtains curtains = Curtains.getInstance();
                                curtain = curtains.getByMeshAddress(meshAddress);
                                if (curtain == null) {
                                    curtain = new Curtain();
                                    curtain.meshAddress = meshAddress;
                                    curtain.status = device.f;
                                    curtain.mode = deviceType;
                                    curtain.enable = temperature;
                                    curtains.add(curtain);
                                    ListPersister.sort(curtains.get(), new String[]{"meshAddress"}, new boolean[]{true});
                                }

                                String LoginName = SharedPrefs.getString("mesh_data", "LoginName");
                                List<SensorData> mList = findSensorData(LoginName, curtain.meshAddress, curtain.mode);
                                if (mList == null || mList.size() == 0) {
                                    com.telink.log.Logger.log("d", "LoginListener", "数据库处理 -> Curtain 数据不存在");
                                    SensorData sensorData = new SensorData();
                                    sensorData.setMeshAddress(curtain.meshAddress);
                                    sensorData.setAccountName(LoginName);
                                    sensorData.setName("C" + meshAddress);
                                    sensorData.setMode(deviceType);
                                    sensorData.save();
                                    curtain.name = "C" + meshAddress;
                                } else {
                                    curtain.name = mList.get(0).getName();
                                }

                                curtain.status = device.f;
                                curtain.enable = temperature;
                                curtain.updateIcon();
                            } else if (deviceType == 49) {
                                // Uses the V prefix; besides the name, only status is refreshed.
                                Voice voice;
                                Voices voices = Voices.getInstance();
                                voice = voices.getByMeshAddress(meshAddress);
                                if (voice == null) {
                                    voice = new Voice();
                                    voice.meshAddress = meshAddress;
                                    voice.status = device.f;
                                    voice.mode = deviceType;
                                    voices.add(voice);
                                    ListPersister.sort(voices.get(), new String[]{"meshAddress"}, new boolean[]{true});
                                }

                                String LoginName = SharedPrefs.getString("mesh_data", "LoginName");
                                List<SensorData> mList = findSensorData(LoginName, voice.meshAddress, voice.mode);
                                if (mList == null || mList.size() == 0) {
                                    com.telink.log.Logger.log("d", "LoginListener", "数据库处理 -> Voice 数据不存在");
                                    SensorData sensorData = new SensorData();
                                    sensorData.setMeshAddress(voice.meshAddress);
                                    sensorData.setAccountName(LoginName);
                                    sensorData.setName("V" + meshAddress);
                                    sensorData.setMode(deviceType);
                                    sensorData.save();
                                    voice.name = "V" + meshAddress;
                                } else {
                                    voice.name = mList.get(0).getName();
                                }

                                voice.status = device.f;
                                voice.updateIcon();
                            } else if (deviceType == 44) {
                                // PhotoCell PIRs store field c as enable on creation, but later
                                // batches choose between enable and lux as shown below.
                                PhotoCellPir photoCellPir;
                                PhotoCellPirs photoCellPirs = PhotoCellPirs.getInstance();
                                photoCellPir = photoCellPirs.getByMeshAddress(meshAddress);
                                if (photoCellPir == null) {
                                    photoCellPir = new PhotoCellPir();
                                    photoCellPir.meshAddress = meshAddress;
                                    photoCellPir.status = device.f;
                                    photoCellPir.enable = temperature;
                                    photoCellPir.mode = deviceType;
                                    photoCellPirs.add(photoCellPir);
                                    ListPersister.sort(photoCellPirs.get(), new String[]{"meshAddress"}, new boolean[]{true});
                                }

                                String LoginName = SharedPrefs.getString("mesh_data", "LoginName");
                                List<SensorData> mList = findSensorData(LoginName, photoCellPir.meshAddress, photoCellPir.mode);
                                if (mList == null || mList.size() == 0) {
                                    com.telink.log.Logger.log("d", "LoginListener", "数据库处理 -> Pir 数据不存在");
                                    SensorData sensorData = new SensorData();
                                    sensorData.setMeshAddress(photoCellPir.meshAddress);
                                    sensorData.setAccountName(LoginName);
                                    sensorData.setName("PP" + meshAddress);
                                    sensorData.setMode(deviceType);
                                    sensorData.save();
                                    photoCellPir.name = "PP" + meshAddress;
                                } else {
                                    photoCellPir.name = mList.get(0).getName();
                                }

                                photoCellPir.status = device.f;
                                // The low byte of the combined value is meshVid, so 2560 requires
                                // c = 10 and meshVid 0, and 2816 requires c = 11 and meshVid 0.
                                // Those two values store c in enable. Any other result, including
                                // 0, is stored as lux.
                                int lux = temperature << 8 | meshVid;
                                if (lux == 2560 || lux == 2816) {
                                    photoCellPir.enable = temperature;
                                } else {
                                    photoCellPir.lux = lux;
                                }
                                photoCellPir.updateIcon();
                            } else if (deviceType == 45
                                    || deviceType == 47
                                    || deviceType == 50
                                    || deviceType == 52
                                    || deviceType == 53
                                    || deviceType == 56) {
                                // Six types share SwitchDirects. Type 47 defaults to the PD prefix
                                // and the other five to SD, so type 47 at address 3 gives PD3 and
                                // type 52 at address 3 gives SD3.
                                SwitchDirect switch_direct;
                                SwitchDirects switch_directs = SwitchDirects.getInstance();

                                switch_direct = switch_directs.getByMeshAddress(meshAddress);

                                if (switch_direct == null) {
                                    switch_direct = new SwitchDirect();
                                    switch_direct.meshAddress = meshAddress;
                                    switch_direct.status = device.f;
                                    switch_direct.mode = deviceType;
                                    switch_directs.add(switch_direct);
                                    ListPersister.sort(switch_directs.get(), new String[]{"meshAddress"}, new boolean[]{true});
                                }

                                String LoginName = SharedPrefs.getString("mesh_data", "LoginName");
                                List<SensorData> mList = findSensorData(LoginName, switch_direct.meshAddress, switch_direct.mode);
                                if (mList == null || mList.size() == 0) {
                                    com.telink.log.Logger.log("d", "LoginListener", "数据库处理 -> SwitchDirect 数据不存在");
                                    SensorData sensorData = new SensorData();
                                    sensorData.setMeshAddress(switch_direct.meshAddress);
                                    sensorData.setAccountName(LoginName);
                                    if (deviceType == 47)
                                        sensorData.setName("PD" + meshAddress);
                                    else
                                        sensorData.setName("SD" + meshAddress);
                                    sensorData.setMode(deviceType);
                                    sensorData.save();
                                    if (deviceType == 47)
                                        switch_direct.name = "PD" + meshAddress;
                                    else
                                        switch_direct.name = "SD" + meshAddress;
                                } else {
                                    switch_direct.name = mList.get(0).getName();
                                }

                                switch_direct.status = device.f;
                                switch_direct.updateIcon();
                            }
                            // Sent once per sensor entry, so a batch containing several sensors
                            // calls onSensorUpdated several times.
                            if (connectionListener != null) {
                                connectionListener.onSensorUpdated();
                            }
                        } else if (isLight) {
                            // Type 201 counts as a light but is stored as a SceneSocket named
                            // through SensorData rather than LightData, and it is then copied into
                            // every group.
                            if (deviceType == 201) {
                                SceneSocket sceneSocket;
                                SceneSockets sceneSockets = SceneSockets.getInstance();
                                sceneSocket = sceneSockets.getByMeshAddress(meshAddress);
                                if (sceneSocket == null) {
                                    sceneSocket = new SceneSocket();
                                    sceneSocket.meshAddress = meshAddress;
                                    sceneSocket.status = device.f;
                                    sceneSocket.mode = deviceType;
                                    sceneSockets.add(sceneSocket);
                                    ListPersister.sort(sceneSockets.get(), new String[]{"meshAddress"}, new boolean[]{true});
                                }

                                String LoginName = SharedPrefs.getString("mesh_data", "LoginName");
                                List<SensorData> mList = findSensorData(LoginName, sceneSocket.meshAddress, sceneSocket.mode);
                                if (mList == null || mList.size() == 0) {
                                    com.telink.log.Logger.log("d", "LoginListener", "数据库处理 -> Socket 数据不存在");
                                    SensorData sensorData = new SensorData();
                                    sensorData.setMeshAddress(sceneSocket.meshAddress);
                                    sensorData.setAccountName(LoginName);
                                    sensorData.setName("Socket" + meshAddress);
                                    sensorData.setMode(deviceType);
                                    sensorData.save();
                                    sceneSocket.name = "Socket" + meshAddress;
                                } else {
                                    sceneSocket.name = mList.get(0).getName();
                                }

                                sceneSocket.status = device.f;
                                sceneSocket.updateIcon();

                                // 同步分组中的同一设备
                                synchronized (Groups.getInstance()) {
                                    // Every matching entry in every group is updated field by
                                    // field, because the group entries are separate objects
                                    // matched only by mesh address. Locks are taken on the Groups
                                    // instance first and then on the group's list, and any code
                                    // holding both should use the same order.
                                    int groupCount = Groups.getInstance().size();
                                    for (int g = 0; g < groupCount; g++) {
                                        Group group = Groups.getInstance().get(g);
                                        synchronized (group.getSceneSocketList()) {
                                            int socketCount = group.getSceneSocketList().size();
                                            for (int s = 0; s < socketCount; s++) {
                                                SceneSocket groupSocket = (SceneSocket) group.getSceneSocketList().get(s);
                                                if (sceneSocket.meshAddress == groupSocket.getMeshAddress()) {
                                                    groupSocket.name = sceneSocket.name;
                                                    groupSocket.mode = sceneSocket.mode;
                                                    groupSocket.status = sceneSocket.status;
                                                    groupSocket.updateIcon();
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                Light light;
                                Lights lights = Lights.getInstance();
                                light = lights.getByMeshAddress(meshAddress);
                                if (light == null) {
                                    light = new Light();
                                    light.meshAddress = meshAddress;
                                    light.status = device.f;
                                    light.mode = deviceType;
                                    light.brightness = temperature;
                                    lights.add(light);
                                    // Lights are sorted by mode first and then by mesh address,
                                    // unlike the single-key sort used for the other lists.
                                    ListPersister.sort(lights.get(), new String[]{"mode", "meshAddress"}, new boolean[]{true, true});
                                }
                                light.meshAddress = meshAddress;

                                String LoginName = SharedPrefs.getString("mesh_data", "LoginName");
                                // Light names come from LightData keyed only by account and
                                // address, so a stored name survives a change of device type.
                                List<LightData> mList = findLightData(LoginName, light.meshAddress);
                                if (mList == null || mList.size() == 0) {
                                    // Type 83 defaults to SR plus the address. Other lights take K
                                    // when isSmartGroupLight() is true and L otherwise, for
                                    // example L15. isSmartGroupLight() is read before status and
                                    // brightness are refreshed below.
                                    if (deviceType == 83) {
                                        System.out.println("loginlistener 0x53===== : ");
                                        LightData lightData = new LightData();
                                        lightData.setMeshAddress(light.meshAddress);
                                        lightData.setAccountName(LoginName);
                                        lightData.setName("SR" + meshAddress);
                                        lightData.save();
                                        light.name = "SR" + meshAddress;
                                    } else {
                                        LightData lightData = new LightData();
                                        lightData.setMeshAddress(light.meshAddress);
                                        lightData.setAccountName(LoginName);
                                        lightData.setName((light.isSmartGroupLight() ? "K" : "L") + meshAddress + "");
                                        lightData.save();
                                        light.name = (light.isSmartGroupLight() ? "K" : "L") + meshAddress + "";
                                    }
                                } else {
                                    light.name = mList.get(0).getName();
                                }

                                // For type 83, the low byte of field d picks the relay mode: 1
                                // selects Relay, 2 selects Light, and any other value keeps the
                                // current mode.
                                if (deviceType == 83) {
                                    int lastMode = light.relayMode.getHex();
                                    int newMode = device.d;

                                    System.out.println(" loginlistener xno === : " + meshVid);

                                    if (meshVid == 1) {
                                        light.relayMode = Light.RelayMode.Relay;
                                    } else if (meshVid == 2) {
                                        light.relayMode = Light.RelayMode.Light;
                                    }

                                }

                                // For lights, field c is stored as brightness, on creation and on
                                // every update.
                                light.status = device.f;
                                light.brightness = temperature;
                                light.updateIcon();

                                // 同步分组中的同一灯具
                                synchronized (Groups.getInstance()) {
                                    // Each group's copy of the light receives the name,
                                    // brightness, mode and status from the list object, using the
                                    // same lock order as the socket sync above.
                                    int groupCount = Groups.getInstance().size();
                                    for (int g = 0; g < groupCount; g++) {
                                        Group group = Groups.getInstance().get(g);
                                        synchronized (group.getLightList()) {
                                            int lightCount = group.getLightList().size();
                                            for (int s = 0; s < lightCount; s++) {
                                                Light groupLight = (Light) group.getLightList().get(s);
                                                if (light.meshAddress == groupLight.meshAddress) {
                                                    groupLight.name = light.name;
                                                    groupLight.brightness = light.brightness;
                                                    groupLight.mode = light.mode;
                                                    groupLight.status = light.status;
                                                    groupLight.updateIcon();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Sent once per light entry, after the group copies have been updated.
                            if (connectionListener != null) {
                                connectionListener.onLightUpdated();
                            }
                        }
                    }
                    // Set once per non-empty batch, after all entries are handled. The poll task
                    // clears this flag and the watchdog checks it, so as long as batches keep
                    // arriving, the login cycle does not end.
                    setScanning(true);
                }
                break;
            case "com.telink.bluetooth.light.EVENT_GET_EB":
                NotificationInfo notificationInfo = event.c();
                int meshAddress = notificationInfo.c;
                // The payload must hold at least eight bytes: bytes 0 and 1 are compared with 0xB7
                // and 0xAA, and bytes 2 to 7 form the MAC. Replies with other leading bytes are
                // ignored entirely.
                byte[] data = notificationInfo.d;
                // EB B7
                if ((data[0] & 0xFF) == 0xB7 && (data[1] & 0xFF) == 0xAA) {
                    // An EB B7 reply also marks its sender as online but, unlike a status batch,
                    // does not set the scanning flag.
                    if (!onlineMeshAddresses.contains(meshAddress)) {
                        onlineMeshAddresses.add(meshAddress);
                    }
                    // The six bytes are taken in the order received and hex-encoded, then
                    // upper-cased to match the form used for scanned MACs.
                    byte[] mac_bytes = new byte[]{data[2], data[3], data[4], data[5], data[6], data[7]};
                    String macAddress = ByteConverter.toHex(mac_bytes).toUpperCase();
                    // A later reply from the same address replaces the earlier MAC.
                    macByMeshAddress.put(meshAddress, macAddress);
                    com.telink.log.Logger.log("d", TAG, "EB B7 指令  -> meshAddress = " + meshAddress + " macAddress : " + macAddress);

                    // The listener receives the live map after every matching reply, not a
                    // snapshot.
                    if (macListener != null) {
                        macListener.onMacMapUpdated(macByMeshAddress);
                    }
                }

                break;
        }
    }

    public List<SensorData> findSensorData(String accountName, int meshAddress, int type) {
        // LitePal query that binds all three values as strings, for example the account, "5" and
        // "31" for a switch at address 5. Callers treat a null result and an empty result alike.
        return DataSupport.where("AccountName = ? and meshAddress = ? and mode = ?",
                accountName, String.valueOf(meshAddress), String.valueOf(type)).find(SensorData.class);
    }

    public List<LightData> findLightData(String accountName, int meshAddress) {
        // Same query as findSensorData but without the mode condition, so any stored type at that
        // address matches.
        return DataSupport.where("AccountName = ? and meshAddress = ?",
                accountName, String.valueOf(meshAddress)).find(LightData.class);
    }

    /**
     * Posted on scanHandler ten seconds after login succeeds. It stops the timers, so for this
     * login the watchdog never posts the duplicate-address check or the status requests. As an
     * inner class, it reads the current connectionListener when it runs.
     */
    class ScanTimeoutTask implements Runnable {
        @Override
        public void run() {
            cancelTimers();
            if (connectionListener != null) {
                connectionListener.onScanTimeout();
            }
        }
    }

    /**
     * 重复地址解决器
     */
    class DuplicateAddressResolver implements Runnable {
        @Override
        public void run() {
            // Works on the live scannedDevices list, not a copy, so reassigned addresses persist
            // for later runs.
            List<ScannedDevice> devices = scannedDevices;
            int i = 0;

            // An empty list returns at once; a single entry also does nothing, because the outer
            // loop needs at least two.
            if (devices.size() <= 0) {
                return;
            }
            // Compares each pair once, earlier index against later. When two share an address, the
            // earlier device gets a new address from allocateMeshAddress over onlineMeshAddresses,
            // a changeMeshAddress command is sent with its old address and MAC, and the entry is
            // updated so later comparisons see the new address. For example, with (5,A), (5,B),
            // (7,C), A is reassigned, say to 8, and then compared with C, while B keeps 5.
            for (int i2 = i; i2 < devices.size() - 1; i2++) {
                for (int i3 = i2 + 1; i3 < devices.size(); i3++) {
                    // An exception from one pair is caught, and the loop moves on to the next
                    // pair.
                    try {
                        if (devices.get(i2).meshAddress == devices.get(i3).meshAddress) {
                            com.telink.log.Logger.log("d", TAG, "检测地址是否重复 = 重复了 " + devices.get(i2).meshAddress);
                            ScannedDevice scannedDevice = devices.get(i2);
                            int meshAddress = allocateMeshAddress(onlineMeshAddresses);
                            DeviceCommands.changeMeshAddress(scannedDevice.meshAddress, scannedDevice.mac, meshAddress);
                            scannedDevice.meshAddress = meshAddress;
                        }
                    } catch (Exception err) {
                    }
                }
            }
        }
    }

    /**
     * The status callbacks follow the status codes in onStatusChanged; the update callbacks come
     * from online-status batches, and onScanTimeout always arrives on the main looper.
     */
    public interface ConnectionListener {
        /**
         * Called for status 2.
         */
        void onConnected();
        /**
         * Called for status 0.
         */
        void onConnecting();
        /**
         * Called for status 1.
         */
        void onLoggingIn();
        /**
         * Called for status 3, after the 10 s timeout is posted and before the timers restart.
         */
        void onLoggedIn();
        /**
         * Called after the offline teardown, with auto-connect already turned off.
         */
        void onOffline();
        /**
         * Called for status 4 when TelinkApplication.l is at least 2, in place of onConnectFailed.
         */
        void onTooManyErrors();
        /**
         * Called for status 4 with a lower count, after AppManager.clearData.
         */
        void onConnectFailed();
        /**
         * Called once per light-set entry in a batch.
         */
        void onLightUpdated();
        /**
         * Called once per sensor-set entry in a batch.
         */
        void onSensorUpdated();
        /**
         * Called by the 10 s timeout, or three seconds after the watchdog ends the cycle.
         */
        void onScanTimeout();
    }

    /**
     * Receives macByMeshAddress itself after each EB B7 reply.
     */
    public interface MacListener {
        void onMacMapUpdated(Map<Integer, String> macByMeshAddress);
    }
}
