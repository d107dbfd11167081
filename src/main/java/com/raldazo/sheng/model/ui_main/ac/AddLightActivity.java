/*
 * Scans a mesh by name for devices, lists each new one as a checkable tile in a grid, and then
 * updates the ticked devices one at a time through ConnectionStatusListener, showing success and
 * failure counts at the end. initData fills the fields and starts the first scan. onStart installs
 * the scan and status callbacks, which feed the shared searchLights, checkedStates and
 * pendingDevices. onViewClickedByAdd builds the queue and connects its first entry, and each
 * status callback then moves currentIndex and posts the next connect one second later. The title
 * bar's right item opens an edit screen, and its result restarts the scan under another name.
 */
package com.raldazo.sheng.model.ui_main.ac;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import lib.common.adapter.list.BaseGroupAdapter;
import lib.common.adapter.list.ItemViewHolder;
import lib.common.util.DimensionUtils;

import com.dalvora.widget.dialog.DialogHelper;
import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.ComLightApplication;
import com.raldazo.sheng.appconfig.ComLightService;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.ConnectionStatusListener;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.connection.ScanEventHandler;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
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
import com.raldazo.sheng.model.bean.light.IDevice;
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
import com.raldazo.sheng.model.bean.light.SearchLight;
import com.raldazo.sheng.model.bean.light.SearchLights;
import com.raldazo.sheng.model.bean.light.Socket;
import com.raldazo.sheng.model.bean.light.Sockets;
import com.raldazo.sheng.model.bean.light.Switch;
import com.raldazo.sheng.model.bean.light.SwitchDirect;
import com.raldazo.sheng.model.bean.light.SwitchDirects;
import com.raldazo.sheng.model.bean.light.Switchs;
import com.raldazo.sheng.model.bean.light.UpdataDeviceinfos;
import com.raldazo.sheng.model.bean.light.Voice;
import com.raldazo.sheng.model.bean.light.Voices;
import com.telink.TelinkApplication;
import com.telink.log.Logger;
import com.telink.bluetooth.light.deviceInfos.DeviceInfo;
import com.telink.bluetooth.light.deviceInfos.UpdataDeviceInfo;
import com.telink.bluetooth.light.g.a_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tiles, ticks and queued devices are all looked up by mesh address, and a device reported with an
 * address that is already listed is not added again, so the mesh address acts as the identity of a
 * tile.
 */
public class AddLightActivity extends BaseActivity {

    public static final String TAG = AddLightActivity.class.getSimpleName();

    public Button idBtAdd;

    public GridView idGvLight;

    /**
     * Keeps its own copy of the tick states, which updateCheckedStates refreshes whenever
     * checkedStates changes here.
     */
    private SearchLightAdapter adapter;

    /**
     * Devices found by the current scan and not yet counted as updated; onUpdated removes each
     * device it counts as a success.
     */
    private SearchLights searchLights;

    /**
     * Tick state per mesh address. onDeviceFound gives each newly found address a false entry, and
     * both onViewItemClicked and the adapter unbox the stored value, so an address shown in the
     * grid must have an entry here.
     */
    private Map<Integer, Boolean> checkedStates;

    /**
     * Name and password scanned for when the screen opens; initData copies them into meshName and
     * meshPassword over the app mesh's values.
     */
    private String defaultMeshName = "Radiant";
    private String defaultPassword = "123";

    /**
     * meshName and meshPassword hold the credentials being scanned and passed to each update.
     * originalMeshName and originalPassword keep the app mesh's values, with the AURORA name
     * mapped to the RADIANT name, and are set only in initData.
     */
    private String meshName, originalMeshName;
    private String meshPassword, originalPassword;

    /**
     * Queue built by onViewClickedByAdd from the ticked tiles, in the iteration order of the
     * checkedStates key set, and cleared at the start of each add run.
     */
    private UpdataDeviceinfos pendingDevices;

    /**
     * Position in pendingDevices of the device being updated. It rises once per device: on its
     * success, or after its third failed attempt.
     */
    private int currentIndex;

    private ComTitleBar titleBar;


    /**
     * Per-run tallies reset by onViewClickedByAdd; a run ends when currentIndex reaches the queue
     * size or their sum does.
     */
    private int successCount;
    private int failureCount;

    /**
     * 是否在返回上一界面后进行自动连接.
     */
    private boolean autoConnect;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1003, the edit screen, is handled, and only when it returned data. Both
        // extras replace the scan credentials, while originalMeshName and originalPassword keep
        // their values.
        if (requestCode == 1003 && data != null) {
            meshName = data.getStringExtra("oldMeshName");
            meshPassword = data.getStringExtra("oldPassword");
            // The list and ticks are emptied below, so the add button goes back to its normal
            // colors to match a grid with nothing ticked.
            setRoundBackgroundDp(idBtAdd, 1, 8.0f, R.color.ac_add_light_bt_bg_box_normal_color, R.color.ac_add_light_bt_bg_inner_normal_color);
            idBtAdd.setTextColor(getResources().getColor(R.color.ac_add_light_bt_text_normal_color));

            autoConnect = true;

            searchLights.clear();
            checkedStates.clear();
            adapter.setData(searchLights.get());
            adapter.updateCheckedStates(checkedStates);

            // Device events are unregistered before scan events are registered, the same order as
            // in initData, and then a new scan with the argument 60 runs for the name returned by
            // the edit screen.
            DeviceManager.getInstance().unregisterEvents();
            ScanEventHandler.getInstance().registerScanEvents();
            ScanEventHandler.getInstance().startScanOnMesh(60, meshName);
        }

    }

    /**
     * Starts an add run. Scan events are unregistered and auto-connect is switched off before any
     * connect, and the counters and queue are reset so a second run does not inherit the first
     * run's results.
     */
    public void onViewClickedByAdd() {
        ScanEventHandler.getInstance().unregisterEvents();
        ComLightService.getInstance().setAutoConnect(false);

        successCount = 0;
        failureCount = 0;
        currentIndex = 0;
        pendingDevices.clear();

        // Only ticked addresses are queued, each copying the mesh and MAC address of its listed
        // device. Example: ticks {5: true, 9: false, 12: true} queue the devices at 5 and 12, so
        // the run ends after two results.
        for (int key : checkedStates.keySet()) {
            if (checkedStates.get(key)) {
                DeviceInfo device = searchLights.getByMeshAddress(key);
                UpdataDeviceInfo deviceInfo = new UpdataDeviceInfo();
                deviceInfo.meshAddress = device.meshAddress;
                deviceInfo.macAddress = device.macAddress;
                // Every pending device starts with c false and b at 0, so the attempt count in
                // onUpdateFailed begins at zero.
                deviceInfo.c = false;
                deviceInfo.b = 0;
                pendingDevices.add(deviceInfo);
            }
        }
        // With nothing ticked, a snackbar asks for a choice and no connection events are
        // registered.
        if (pendingDevices == null || pendingDevices.size() == 0) {
            showSnackbarById(R.string.custom_please_choose_one_device);
        } else {
            // Status events are registered before the first connect so that its result reaches the
            // callback installed in onStart; the loading hint starts at count 0.
            ConnectionStatusListener.getInstance().registerEvents();
            connectDevice(pendingDevices.get(currentIndex));
            showLoading();
            showLoadingHint(getString(R.string.loading_ac_add_light_change_count) + currentIndex);
        }
    }

    /**
     * Flips the tick of the tapped tile and then restyles the add button: pressed colors while at
     * least one tile is ticked, normal colors when none is. The unboxed get needs the tile's
     * address in checkedStates, which onDeviceFound ensures.
     */
    public void onViewItemClicked(int position) {
        SearchLight searchLight = (SearchLight) adapter.getItem(position);
        boolean flag_hint = false;
        if (checkedStates.get(searchLight.meshAddress)) {
            checkedStates.put(searchLight.meshAddress, false);
        } else {
            checkedStates.put(searchLight.meshAddress, true);
        }
        // Stops at the first ticked entry; the loop only decides which button style to use.
        for (int key : checkedStates.keySet()) {
            if (checkedStates.get(key)) {
                flag_hint = true;
                break;
            }
        }

        adapter.updateCheckedStates(checkedStates);

        if (flag_hint) {
            setRoundBackgroundDp(idBtAdd, 1, 8.0f, R.color.ac_add_light_bt_bg_box_press_color, R.color.ac_add_light_bt_bg_inner_press_color);
            idBtAdd.setTextColor(getResources().getColor(R.color.ac_add_light_bt_text_press_color));
        } else {
            setRoundBackgroundDp(idBtAdd, 1, 8.0f, R.color.ac_add_light_bt_bg_box_normal_color, R.color.ac_add_light_bt_bg_inner_normal_color);
            idBtAdd.setTextColor(getResources().getColor(R.color.ac_add_light_bt_text_normal_color));
        }


    }

    /**
     * Shows the run's tallies in a dialog that closes only through its confirm button.
     */
    private void showResultDialog(int success, int failure) {
        Dialog resultDialog = DialogHelper.createDialog(AddLightActivity.this, R.layout.base_dialog_item_1);
        TextView titleView = resultDialog.findViewById(R.id.id_tv_base_dialog_item_1_1);
        TextView contentView = resultDialog.findViewById(R.id.id_tv_base_dialog_item_1_2);
        Button confirmButton = resultDialog.findViewById(R.id.id_bt_base_dialog_item_1_1);
        titleView.setText(getString(R.string.ac_add_light_pop_info_title));
        contentView.setText(getString(R.string.ac_add_light_pop_success_count) + success + "\n" + getString(R.string.ac_add_light_pop_failure_count) + failure);
        // Outside taps are ignored, and the key listener below returns true for every key, so it
        // consumes back along with every other key.
        resultDialog.setCanceledOnTouchOutside(false);
        // 屏蔽返回键
        resultDialog.setOnKeyListener((dialog, keyCode, event) -> {
            return true;
        });
        confirmButton.setOnClickListener(v -> resultDialog.dismiss());
        resultDialog.show();
    }

    /**
     * Builds the screen and starts the first scan. The title bar's left item ends the screen with
     * result 1005 and the autoConnect flag in the "isAutoConnect" extra; its right item opens the
     * edit screen.
     */
    @Override
    protected void initData(Bundle bundle) {

        super.initData(bundle);
        setContentView(R.layout.activity_addlight);

        setStatusBarBackground(R.color.transparent);

        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleCenter(getString(R.string.ac_add_light_add_new_devices));
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleRight2(getString(R.string.ac_add_light_no_devices));
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.id_tv_base_titleleft) {
                    ScanEventHandler.getInstance().unregisterEvents();
                    ComLightService.getInstance().setAutoConnect(false);
                    Intent it2 = new Intent();
                    it2.putExtra("isAutoConnect", autoConnect);
                    AddLightActivity.this.setResult(1005, it2);
                    finish();

                } else if (v.getId() == R.id.id_tv_base_titleright_2) {
                    // Opening the edit screen applies the same unregister and auto-connect steps as
                    // back. Its result returns through onActivityResult with request 1003.
                    ScanEventHandler.getInstance().unregisterEvents();
                    ComLightService.getInstance().setAutoConnect(false);
                    Intent it3 = new Intent(AddLightActivity.this, AddLightEditActivity.class);
                    startActivityForResult(it3, 1003);
                }
            }
        });


        setRoundBackgroundDp(idBtAdd, 1, 8.0f, R.color.ac_add_light_bt_bg_box_normal_color, R.color.ac_add_light_bt_bg_inner_normal_color);
        idBtAdd.setTextColor(getResources().getColor(R.color.ac_add_light_bt_text_normal_color));

        // Columns fit 100 dp tiles into the width left after 40 dp of side padding. Example: if
        // dp2px gives 120 for 40 and 300 for 100 on a 1080-wide screen, (1080 - 120) / 300 = 3
        // columns, with the remainder dropped by integer division.
        int size = 100;
        int columns = (DimensionUtils.getScreenWidth(this) - DimensionUtils.dp2px(this, 40f)) / DimensionUtils.dp2px(this, (float) size);
        int padding = DimensionUtils.dp2px(this, 30f);
        int lrpadding = DimensionUtils.dp2px(this, 20f);
        // The 20 dp left and right padding together make the 40 dp taken off the width above.
        idGvLight.setPadding(lrpadding, padding, lrpadding, padding);
        idGvLight.setNumColumns(columns);

        // Starts with no items. Data arrives through setData as devices are found.
        adapter = new SearchLightAdapter(this, R.layout.adapter_item_com_gv, null);
        idGvLight.setAdapter(adapter);

        // With no mesh in the application the screen closes at once and nothing below runs, so no
        // scan starts and the collections stay null.
        ComLightApplication application = (ComLightApplication) TelinkApplication.getInstance();
        Mesh mesh = application.getMesh();

        if (mesh == null) {
            finish();
            return;
        }
        meshName = mesh.name;
        // A mesh named AURORA is handled under the RADIANT name for both the scan credentials and
        // the kept original name.
        if (meshName.equals(Mesh.AURORA_NAME)) {
            meshName = Mesh.RADIANT_NAME;
        }
        originalMeshName = meshName;
        // Both fields get the mesh password here, but meshPassword is replaced by the default
        // password further down.
        originalPassword = meshPassword = mesh.password;

        // The collections are created before scanning starts, because onDeviceFound and the click
        // handlers read them without null checks.
        searchLights = SearchLights.newInstance();
        checkedStates = new HashMap<>();
        pendingDevices = UpdataDeviceinfos.newInstance();
        autoConnect = true;

        // Every device in every group is marked OFFLINE before scanning.
        for (Group g : Groups.getInstance().get()) {
            for (IDevice d : g.getLightList()) {
                d.setStatus(a_2.OFFLINE);
            }
        }
        adapter.setData(searchLights.get());
        adapter.updateCheckedStates(checkedStates);

        // Device events are unregistered and scan events registered before startScanOnMesh, so
        // found devices arrive through the ScanEventHandler callback set in onStart.
        DeviceManager.getInstance().unregisterEvents();
        ScanEventHandler.getInstance().registerScanEvents();

        // 扫描出厂默认网络中的新设备
        this.meshName = defaultMeshName;
        this.meshPassword = defaultPassword;
        ScanEventHandler.getInstance().startScanOnMesh(60, meshName);

    }

    /**
     * Hands one queued device to ConnectionStatusListener together with the kept app credentials
     * and the scanned credentials; its outcome comes back through onUpdated or onUpdateFailed.
     */
    private void connectDevice(UpdataDeviceInfo device) {
        ConnectionStatusListener.getInstance().startUpdate(device, originalMeshName, originalPassword, meshName, meshPassword);

    }

    /**
     * Installs both callbacks each time the activity starts. Each call replaces the callback held
     * by the singleton, and onDestroy sets them back to null.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ScanEventHandler.getInstance().setCallback(new ScanEventHandler.ScanCallback() {
            @Override
            public void onDeviceFound(DeviceInfo deviceInfo) {
                String mac = deviceInfo.macAddress;
                int address = deviceInfo.meshAddress;
                int tid = deviceInfo.productUUID;
                int status = deviceInfo.status;
                try {
                    // Only an unlisted address becomes a tile; a repeated report of a listed
                    // address only refreshes the adapter below.
                    if (!searchLights.contains(address)) {
                        SearchLight searchLight = new SearchLight();
                        searchLight.meshAddress = address;
                        searchLight.macAddress = mac;
                        searchLight.mode = tid;
                        // The status is the a_2 constant whose getValue equals the reported
                        // status, the last match winning; with no match, status keeps its initial
                        // value.
                        for (a_2 s : a_2.values()) {
                            if (s.getValue() == status) {
                                searchLight.status = s;
                            }
                        }
                        searchLight.updateIcon();
                        // The mode is the reported productUUID. A stored record with the same mesh
                        // address supplies the name, otherwise a prefix plus the address is used.
                        // Example: mode 31 at address 5 with no Switch record gives "S5", and any
                        // mode not listed falls to default and is looked up in Lights, giving "K5"
                        // or "L5" depending on isSmartGroupLight.
                        switch (searchLight.mode) {
                            default:
                                Light light = Lights.getInstance().getByMeshAddress(address);
                                if (light != null) {
                                    searchLight.name = light.name;
                                } else {
                                    if (searchLight.isSmartGroupLight()) {
                                        searchLight.name = "K" + searchLight.meshAddress;
                                    } else {
                                        searchLight.name = "L" + searchLight.meshAddress;
                                    }
                                }
                                break;
                            case 31:
                                Switch switchs = Switchs.getInstance().getByMeshAddress(address);
                                if (switchs != null) {
                                    searchLight.name = switchs.name;
                                } else {
                                    searchLight.name = "S" + searchLight.meshAddress;
                                }
                                break;
                            case 34:
                                SceneSwitch sceneSwitch = SceneSwitchs.getInstance().getByMeshAddress(address);
                                if (sceneSwitch != null) {
                                    searchLight.name = sceneSwitch.name;
                                } else {
                                    searchLight.name = "S" + searchLight.meshAddress;
                                }
                                break;
                            case 201:
                                SceneSocket sceneSocket = SceneSockets.getInstance().getByMeshAddress(address);
                                if (sceneSocket != null) {
                                    searchLight.name = sceneSocket.name;
                                } else {
                                    searchLight.name = "Socket" + searchLight.meshAddress;
                                }
                                break;
                            case 58:
                                PirScene pirScene = PirScenes.getInstance().getByMeshAddress(address);
                                if (pirScene != null) {
                                    searchLight.name = pirScene.name;
                                } else {
                                    searchLight.name = "P" + searchLight.meshAddress;
                                }
                                break;
                            case 45:
                            case 47:
                            case 50:
                            case 52:
                            case 53:
                            case 56:
                                // Six modes share the SwitchDirects lookup; without a record, mode
                                // 47 gets "PD" and the others get "SD", so mode 53 at address 12
                                // becomes "SD12".
                                SwitchDirect scenePirs = SwitchDirects.getInstance().getByMeshAddress(address);
                                if (scenePirs != null) {
                                    searchLight.name = scenePirs.name;
                                } else {
                                    if (searchLight.mode == 47) {
                                        searchLight.name = "PD" + searchLight.meshAddress;
                                    } else {
                                        searchLight.name = "SD" + searchLight.meshAddress;
                                    }
                                }
                                break;
                            case 38:
                            case 46:
                            case 51:
                                Repeater repeater = Repeaters.getInstance().getByMeshAddress(address);
                                if (repeater != null) {
                                    searchLight.name = repeater.name;
                                } else {
                                    searchLight.name = "R" + searchLight.meshAddress;
                                }
                                break;
                            case 83:
                                // Mode 83 has no record lookup, so its name is always "SR" plus
                                // the address.
                                searchLight.name = "SR" + searchLight.meshAddress;
                                break;
                            case 32:
                                Pir pirs = Pirs.getInstance().getByMeshAddress(address);
                                if (pirs != null) {
                                    searchLight.name = pirs.name;
                                } else {
                                    searchLight.name = "P" + searchLight.meshAddress;
                                }
                                break;
                            case 33:
                                ComboSwitch comboSwitch = ComboSwitchs.getInstance().getByMeshAddress(address);
                                if (comboSwitch != null) {
                                    searchLight.name = comboSwitch.name;
                                } else {
                                    searchLight.name = "S" + searchLight.meshAddress;
                                }
                                break;
                            case 41:
                                Socket socket = Sockets.getInstance().getByMeshAddress(address);
                                if (socket != null) {
                                    searchLight.name = socket.name;
                                } else {
                                    searchLight.name = "Socket" + searchLight.meshAddress;
                                }
                                break;
                            case 43:
                            // Modes 35 and 43 share the Hcls lookup; without a record, 35 gets "H"
                            // and 43 gets "HN".
                            case 35:
                                Hcl hcl = Hcls.getInstance().getByMeshAddress(address);
                                if (hcl != null) {
                                    searchLight.name = hcl.name;
                                } else {
                                    if (35 == searchLight.mode) {
                                        searchLight.name = "H" + searchLight.meshAddress;
                                    } else {
                                        searchLight.name = "HN" + searchLight.meshAddress;
                                    }
                                }
                                break;
                            case 36:
                                LightSensor lightSensor = LightSensors.getInstance().getByMeshAddress(address);
                                if (lightSensor != null) {
                                    searchLight.name = lightSensor.name;
                                } else {
                                    searchLight.name = "Lux" + searchLight.meshAddress;
                                }
                                break;
                            case 44:
                                PhotoCellPir photoCellPir = PhotoCellPirs.getInstance().getByMeshAddress(address);
                                if (photoCellPir != null) {
                                    searchLight.name = photoCellPir.name;
                                } else {
                                    searchLight.name = "PP" + searchLight.meshAddress;
                                }
                                break;
                            case 48:
                                Curtain curtain = Curtains.getInstance().getByMeshAddress(address);
                                if (curtain != null) {
                                    searchLight.name = curtain.name;
                                } else {
                                    searchLight.name = "C" + searchLight.meshAddress;
                                }
                                break;
                            case 40:
                                Detector detector = Detectors.getInstance().getByMeshAddress(address);
                                if (detector != null) {
                                    searchLight.name = detector.name;
                                } else {
                                    searchLight.name = "Detector" + searchLight.meshAddress;
                                }
                                break;
                            case 49:
                                Voice voice = Voices.getInstance().getByMeshAddress(address);
                                if (voice != null) {
                                    searchLight.name = voice.name;
                                } else {
                                    searchLight.name = "V" + searchLight.meshAddress;
                                }
                                break;
                            case 37:
                            case 39:
                                DynamicScene dynamicColorLight = DynamicScenes.getInstance().getByMeshAddress(address);
                                if (dynamicColorLight != null) {
                                    searchLight.name = dynamicColorLight.name;
                                } else {

                                    searchLight.name = "D" + searchLight.meshAddress;
                                }
                                break;
                        }
                        searchLights.add(searchLight);
                    }
                } catch (Exception e) {
                    // Any exception while building the tile is logged and swallowed, and the tick
                    // entry and adapter refresh below still run.
                    Logger.log(TAG, "Try-->", e.toString());
                }
                // An existing tick is kept, so a device reported again keeps the user's choice.
                if (!checkedStates.containsKey(address)) {
                    checkedStates.put(address, false);
                }
                if (adapter != null) {
                    adapter.setData(searchLights.get());
                    adapter.updateCheckedStates(checkedStates);
                }
            }

            // Timeout and completion are ignored; the grid changes only through found devices.
            @Override
            public void onScanTimeout() {

            }

            @Override
            public void onScanCompleted() {

            }
        });

        // These callbacks drive the queue started by onViewClickedByAdd; each one either retries
        // the current device, moves to the next one, or ends the run.
        ConnectionStatusListener.getInstance().setListener(new ConnectionStatusListener.StatusCallback() {
            @Override
            public void onUpdateFailed(DeviceInfo deviceInfo) {
                // A connect event for a pending device whose c is still false counts as one more
                // attempt in b. Success is counted only in onUpdated, and a device with c
                // already true is ignored here.
                if (searchLights.contains(deviceInfo.meshAddress) && currentIndex < pendingDevices.size()) {
                    UpdataDeviceInfo device = pendingDevices.getByMeshAddress(deviceInfo.meshAddress);
                    if (device == null || device.c) {
                        return;
                    }
                    device.b++;
                    // 重试三次后记为失败,继续下一个设备
                    if (device.b >= 3) {
                        failureCount++;
                        currentIndex++;
                        if (currentIndex < pendingDevices.size() && (successCount + failureCount) < pendingDevices.size()) {
                            // Clearing every pending callback and message first leaves only this
                            // delayed connect in the handler, so a retry and a next-device connect
                            // are never both queued.
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The index is checked again when the delay ends, since
                                    // currentIndex may have moved in the meantime.
                                    if (pendingDevices.size() > currentIndex) {
                                        connectDevice(pendingDevices.get(currentIndex));
                                    }
                                }
                            }, 1 * 1000);

                        } else {
                            // When a failure ends the run, the summary is shown at once, without
                            // the one-second delay used on the success path.
                            ComLightService.getInstance().setAutoConnect(false);
                            ConnectionStatusListener.getInstance().unregisterEvents();
                            showLoadingTitle(getString(R.string.loading_ac_add_light_lights_added_successfully));
                            showResultDialog(successCount, failureCount);
                        }
                    } else {
                        // Fewer than three attempts: the device at the same currentIndex is
                        // connected again one second later.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (pendingDevices.size() > currentIndex) {
                                    connectDevice(pendingDevices.get(currentIndex));
                                }
                            }
                        }, 1 * 1000);
                    }

                }

            }

            @Override
            public void onUpdated(DeviceInfo deviceInfo) {
                // Only the first disconnect of a pending device advances the index and counts a
                // success. Other disconnects are ignored.
                UpdataDeviceInfo device = pendingDevices.getByMeshAddress(deviceInfo.meshAddress);
                // A device with b at 3 or more was already counted as failed, and one with c true
                // was already counted as a success, so neither can be counted twice.
                if (device == null || device.c || device.b >= 3) {
                    return;
                }
                currentIndex++;
                successCount++;
                device.c = true;

                // 地址已被占用时重新分配地址
                if (DeviceManager.getInstance().onlineMeshAddresses.contains(deviceInfo.meshAddress)) {
                    int currentMeshAddress = DeviceManager.getInstance().allocateMeshAddress(DeviceManager.getInstance().onlineMeshAddresses);
                    DeviceCommands.changeMeshAddress(deviceInfo.meshAddress, deviceInfo.macAddress, currentMeshAddress);
                } else {
                    DeviceManager.getInstance().onlineMeshAddresses.add(deviceInfo.meshAddress);
                }


                // A success removes the tile and its tick, then restyles the add button by the
                // same rule as onViewItemClicked. The refresh runs only when both searchLights and
                // checkedStates hold the address.
                if (searchLights.contains(deviceInfo.meshAddress)) {
                    searchLights.remove(searchLights.getByMeshAddress(deviceInfo.meshAddress));
                    if (checkedStates.containsKey(deviceInfo.meshAddress)) {
                        checkedStates.remove(deviceInfo.meshAddress);
                        if (adapter != null) {
                            adapter.setData(searchLights.get());
                            adapter.updateCheckedStates(checkedStates);

                            boolean flag_hint = false;

                            for (int key : checkedStates.keySet()) {
                                if (checkedStates.get(key)) {
                                    flag_hint = true;
                                    break;
                                }
                            }

                            if (flag_hint) {
                                setRoundBackgroundDp(idBtAdd, 1, 8.0f, R.color.ac_add_light_bt_bg_box_press_color, R.color.ac_add_light_bt_bg_inner_press_color);
                                idBtAdd.setTextColor(getResources().getColor(R.color.ac_add_light_bt_text_press_color));
                            } else {
                                setRoundBackgroundDp(idBtAdd, 1, 8.0f, R.color.ac_add_light_bt_bg_box_normal_color, R.color.ac_add_light_bt_bg_inner_normal_color);
                                idBtAdd.setTextColor(getResources().getColor(R.color.ac_add_light_bt_text_normal_color));
                            }
                        }
                    }
                }

                // Example: with three queued devices, a first success makes currentIndex 1 and
                // successCount 1; since 1 < 3 and 1 < 3, the hint shows count 1 and the device at
                // index 1 is connected one second later.
                if (currentIndex < pendingDevices.size() && (successCount + failureCount) < pendingDevices.size()) {
                    showLoadingHint(getString(R.string.loading_ac_add_light_change_count) + currentIndex);
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pendingDevices.size() > currentIndex) {
                                connectDevice(pendingDevices.get(currentIndex));
                            }
                        }
                    }, 1 * 1000);
                } else {
                    // Last device: the summary waits one second, then turns auto-connect off and
                    // calls unregisterEvents() before showing the result.
                    handler.postDelayed(() -> {
                        showLoadingTitle(getString(R.string.loading_ac_add_light_lights_added_successfully));
                        ComLightService.getInstance().setAutoConnect(false);
                        ConnectionStatusListener.getInstance().unregisterEvents();
                        showResultDialog(successCount, failureCount);
                    }, 1 * 1000);

                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters both singletons from every event and clears their callbacks, so they no
        // longer hold this activity.
        ScanEventHandler.getInstance().unregisterEvents();

        ConnectionStatusListener.getInstance().unregisterEvents();

        ScanEventHandler.getInstance().setCallback(null);
        ConnectionStatusListener.getInstance().setListener(null);
    }

    /**
     * Binds each SearchLight tile's name, icon and tick mark from its own copy of the tick map.
     */
    class SearchLightAdapter extends BaseGroupAdapter<SearchLight> {

        private Map<Integer, Boolean> checkedStates;

        public SearchLightAdapter(Context context, int layoutID, List<SearchLight> dataSources) {
            super(context, layoutID, dataSources);
            checkedStates = new HashMap<>();
        }

        @Override
        protected void convert(ItemViewHolder holder, SearchLight item, int position) {
            holder.setText(R.id.id_tv_adapter_com, item.name);
            holder.setImageResource(R.id.id_iv_adapter_com, item.icon);

            if (checkedStates.get(item.meshAddress)) {
                //选中状态
                holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
                holder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.VISIBLE);
            } else {
                //未选中
                holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
                holder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.GONE);
            }
        }

        /**
         * Copies the entries instead of keeping the caller's map, so later changes to the
         * activity's map show only after another call; notifyDataSetChanged then redraws every
         * tile.
         */
        void updateCheckedStates(Map<Integer, Boolean> checkedStates) {
            this.checkedStates.clear();
            this.checkedStates.putAll(checkedStates);
            notifyDataSetChanged();
        }

    }
}
