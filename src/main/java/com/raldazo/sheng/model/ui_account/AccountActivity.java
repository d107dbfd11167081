/*
 * Lets the user rename the mesh network or change its password, then pushes the new credentials to
 * the nearby devices the user picks, one at a time. A confirmed edit dialog clears the device
 * lists, opens a grid chooser and starts a scan; the scan callback set in onStart fills
 * searchedLights and selectionStates, which the grid adapter mirrors. The confirm button in the
 * chooser turns the selected addresses into pendingUpdates, and each update result in the status
 * callback advances the shared counters and sends the next update after one second. When every
 * queued device has succeeded or given up, or the user backs out, restartConnection reconnects
 * with the stored mesh configuration, and the DeviceManager listener reports that progress through
 * loading hints.
 */
package com.raldazo.sheng.model.ui_account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import lib.common.adapter.list.BaseGroupAdapter;
import lib.common.adapter.list.ItemViewHolder;
import lib.common.util.ActivityUtils;
import lib.common.util.DimensionUtils;
import lib.common.util.SharedPrefs;

import com.dalvora.widget.dialog.DialogHelper;
import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.appconfig.ComLightApplication;
import com.raldazo.sheng.appconfig.ComLightService;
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
import com.raldazo.sheng.model.bean.light.SwitchDirect;
import com.raldazo.sheng.model.bean.light.SwitchDirects;
import com.raldazo.sheng.model.bean.light.Switchs;
import com.raldazo.sheng.model.bean.light.UpdataDeviceinfos;
import com.raldazo.sheng.model.bean.light.Voice;
import com.raldazo.sheng.model.bean.light.Voices;
import com.raldazo.sheng.model.ui_login.LoginActivity;
import com.raldazo.sheng.model.ui_main.ac.MainActivity;
import com.telink.TelinkApplication;
import com.telink.log.Logger;
import com.telink.bluetooth.light.deviceInfos.DeviceInfo;
import com.telink.bluetooth.light.deviceInfos.UpdataDeviceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户页
 */
public class AccountActivity extends BaseActivity {

    /**
     * Log tag passed to Logger when a scan callback throws.
     */
    public static final String TAG = AccountActivity.class.getSimpleName();

    /**
     * The view fields are public and never assigned in this class, so they must already be bound
     * when initData uses them to fill the form and style the buttons.
     */
    public TextView idTvLogo;
    public EditText idEtName;
    public EditText idEtPass;
    public CheckBox idCbEye;
    public Button idBtChangeName;
    public Button idBtChangePassword;
    public Button idBtLogout;

    /**
     * Obtained from the base activity in initData. Only its left item is handled, and that item
     * closes the screen.
     */
    private ComTitleBar titleBar;
    /**
     * The device chooser currently on screen. Both update-result paths and the back key dismiss it
     * when the run ends, so it is kept as a field rather than a local.
     */
    private Dialog deviceDialog;

    /**
     * The mesh credentials in use, read from the application's Mesh in initData. They go to every
     * update as the current credentials and are checked against the new value, so the name and the
     * password can never be made equal.
     */
    private String meshName;
    private String meshPassword;
    /**
     * The target credentials sent with each update. Each flow fills the value it does not change
     * from the current one, so only one of the two differs from meshName and meshPassword.
     */
    private String newName;
    private String newPassword;

    /**
     * Devices found by the current scan, keyed by mesh address. Each address is added once, and a
     * device is removed when its update succeeds.
     */
    private SearchLights searchedLights;
    /**
     * Mesh address to checked state for the chooser grid. Found devices start unchecked. This map
     * is the source of truth, and the adapter gets a copy of it after each change.
     */
    private Map<Integer, Boolean> selectionStates;

    /**
     * Queue of updates built from the checked addresses when the confirm button is pressed. It is
     * cleared at the start of each run.
     */
    private UpdataDeviceinfos pendingUpdates;

    /**
     * Position in pendingUpdates of the device being updated. It moves forward on a success or
     * after the third failure, so it also counts finished devices.
     */
    private int currentIndex;
    /**
     * Devices whose update succeeded in this run.
     */
    private int removedCount;
    /**
     * Devices given up after three failed attempts in this run. removedCount plus failedCount
     * reaching the queue size is the second way a run can end.
     */
    private int failedCount;
    /**
     * Null until showDeviceChooser first runs, which is why the scan and update callbacks check it
     * before refreshing the grid.
     */
    private SearchLightAdapter adapter;

    /**
     * Toggles whether the password field shows its text. Checked gives plain text, unchecked gives
     * the password variation. The cursor is moved to the end and the typeface is set again after
     * the input type changes, so the field looks and edits the same in both modes.
     */
    public void onViewCheckedChangeByPasseord(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == idCbEye) {
            if (isChecked) {
                idEtPass.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                idEtPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            idEtPass.setSelection(idEtPass.getText().length());
            idEtPass.setTypeface(DimensionUtils.getTypeface(AccountActivity.this));
        }
    }

    /**
     * Opens the edit dialog in name mode. The password is pinned to the current one first, so a
     * later update changes only the name.
     */
    public void onViewClickedByChangeName() {
        newPassword = meshPassword;
        showEditDialog(0);

    }

    /**
     * Opens the edit dialog in password mode. The name is pinned to the current one first, so a
     * later update changes only the password.
     */
    public void onViewClickedByChangePassword() {
        newName = meshName;
        showEditDialog(1);
    }

    /**
     * Clears the AutoLogin flag in the mesh_data preferences so the login screen does not sign in
     * again by itself. It then closes any MainActivity, opens LoginActivity and finishes this
     * screen.
     */
    public void onViewClickByLogout() {
        SharedPrefs.put("mesh_data", "AutoLogin", false);
        AppManager.finishActivitiesByClass(MainActivity.class);
        ActivityUtils.startActivity(AccountActivity.this, LoginActivity.class, 1, true);
        finish();
    }

    /**
     * The scan and status singletons are unregistered from every event, and the callbacks set in
     * onStart are cleared. Neither singleton then calls into this finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScanEventHandler.getInstance().unregisterEvents();
        ConnectionStatusListener.getInstance().unregisterEvents();
        ScanEventHandler.getInstance().setCallback(null);
        ConnectionStatusListener.getInstance().setListener(null);
    }

    /**
     * The three singleton callbacks are installed on every start and replace any set earlier. They
     * all capture this activity's fields, and onDestroy clears two of them.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Each scan result is turned into one grid entry. The name comes from the device registry
        // that matches its product id, with a fallback of a short prefix plus its mesh address.
        ScanEventHandler.getInstance().setCallback(new ScanEventHandler.ScanCallback() {
            @Override
            public void onDeviceFound(DeviceInfo deviceInfo) {
                String macAddress = deviceInfo.macAddress;
                int meshAddress = deviceInfo.meshAddress;
                int pid = deviceInfo.productUUID;
                int status = deviceInfo.status;
                try {
                    // A device that advertises again is not added a second time. The selection and
                    // the adapter refresh below still run for it.
                    if (!searchedLights.contains(meshAddress)){
                        SearchLight light = new SearchLight();
                        light.meshAddress = meshAddress;
                        light.macAddress = macAddress;
                        light.mode = pid;

                        // The loop does not stop at the first match, so if more than one constant
                        // reports the same value the last one wins. If none matches, status keeps
                        // its default.
                        for (com.telink.bluetooth.light.g.a_2 state : com.telink.bluetooth.light.g.a_2.values()) {
                            if (state.getValue() == status) {
                                light.status = state;
                            }
                        }

                        // updateIcon runs after mode and status are set, which suggests the icon
                        // depends on them.
                        light.updateIcon();
                        // Every branch follows the same pattern: use the name stored in that
                        // type's registry, or else make one from a prefix and the address. For
                        // example, product id 41 at address 5 with no saved Socket becomes
                        // "Socket5".
                        switch (light.mode) {
                            case 31:
                                com.raldazo.sheng.model.bean.light.Switch mSwitch = Switchs.getInstance().getByMeshAddress(meshAddress);
                                if (mSwitch != null) {
                                    light.name = mSwitch.name;
                                } else {
                                    light.name = "S" + light.meshAddress;
                                }
                                break;
                            case 32:
                                Pir pir = Pirs.getInstance().getByMeshAddress(meshAddress);
                                if (pir != null) {
                                    light.name = pir.name;
                                } else {
                                    light.name = "P" + light.meshAddress;
                                }
                                break;
                            case 33:
                                ComboSwitch comboSwitch = ComboSwitchs.getInstance().getByMeshAddress(meshAddress);
                                if (comboSwitch != null) {
                                    light.name = comboSwitch.name;
                                } else {
                                    light.name = "S" + light.meshAddress;
                                }
                                break;
                            case 34:
                                SceneSwitch sceneSwitch = SceneSwitchs.getInstance().getByMeshAddress(meshAddress);
                                if (sceneSwitch != null) {
                                    light.name = sceneSwitch.name;
                                } else {
                                    light.name = "S" + light.meshAddress;
                                }
                                break;
                            case 35:
                                Hcl hcl = Hcls.getInstance().getByMeshAddress(meshAddress);
                                if (hcl != null) {
                                    light.name = hcl.name;
                                } else {
                                    light.name = "H" + light.meshAddress;
                                }
                                break;
                            case 36:
                                LightSensor lightSensor = LightSensors.getInstance().getByMeshAddress(meshAddress);
                                if (lightSensor != null) {
                                    light.name = lightSensor.name;
                                } else {
                                    light.name = "Lux" + light.meshAddress;
                                }
                                break;
                            case 37:
                            case 39:
                                DynamicScene dyScene = DynamicScenes.getInstance().getByMeshAddress(meshAddress);
                                if (dyScene != null) {
                                    light.name = dyScene.name;
                                } else {
                                    light.name = "D" + light.meshAddress;
                                }
                                break;
                            case 38:
                            case 46:
                            case 51:
                                Repeater rep = Repeaters.getInstance().getByMeshAddress(meshAddress);
                                if (rep != null) {
                                    light.name = rep.name;
                                } else {
                                    light.name = "R" + light.meshAddress;
                                }
                                break;
                            case 40:
                                Detector dete = Detectors.getInstance().getByMeshAddress(meshAddress);
                                if (dete != null) {
                                    light.name = dete.name;
                                } else {
                                    light.name = "Detector" + light.meshAddress;
                                }
                                break;
                            case 41:
                                Socket socket = Sockets.getInstance().getByMeshAddress(meshAddress);
                                if (socket != null) {
                                    light.name = socket.name;
                                } else {
                                    light.name = "Socket" + light.meshAddress;
                                }
                                break;
                            case 43:
                                Hcl hcl2 = Hcls.getInstance().getByMeshAddress(meshAddress);
                                if (hcl2 != null) {
                                    light.name = hcl2.name;
                                } else {
                                    light.name = "HN" + light.meshAddress;
                                }
                                break;
                            case 44:
                                PhotoCellPir photoCellPir = PhotoCellPirs.getInstance().getByMeshAddress(meshAddress);
                                if (photoCellPir != null) {
                                    light.name = photoCellPir.name;
                                } else {
                                    light.name = "PP" + light.meshAddress;
                                }
                                break;
                            case 45:
                            case 47:
                            case 50:
                            case 52:
                            case 53:
                            case 56:
                                SwitchDirect switchDirect = SwitchDirects.getInstance().getByMeshAddress(meshAddress);
                                if (switchDirect != null) {
                                    light.name = switchDirect.name;
                                } else {
                                    // Product ids 45, 47, 50, 52, 53 and 56 share the
                                    // SwitchDirects registry. Only 47 falls back to the PD prefix,
                                    // so an unknown id 47 at address 12 shows as "PD12" and an
                                    // unknown id 45 at address 12 as "SD12".
                                    if (light.mode == 47) {
                                        light.name = "PD" + light.meshAddress;
                                    } else {
                                        light.name = "SD" + light.meshAddress;
                                    }
                                }
                                break;
                            case 48:
                                Curtain curtain = Curtains.getInstance().getByMeshAddress(meshAddress);
                                if (curtain != null) {
                                    light.name = curtain.name;
                                } else {
                                    light.name = "C" + light.meshAddress;
                                }
                                break;
                            case 49:
                                Voice voice = Voices.getInstance().getByMeshAddress(meshAddress);
                                if (voice != null) {
                                    light.name = voice.name;
                                } else {
                                    light.name = "V" + light.meshAddress;
                                }
                                break;
                            case 201:
                                SceneSocket sceneSocket = SceneSockets.getInstance().getByMeshAddress(meshAddress);
                                if (sceneSocket != null) {
                                    light.name = sceneSocket.name;
                                } else {
                                    light.name = "Socket" + light.meshAddress;
                                }
                                break;
                            default:
                                // Any product id not listed above is looked up as a plain light.
                                // Unnamed ones get K when isSmartGroupLight is true and L
                                // otherwise, such as "K7" or "L7" for address 7.
                                Light light1 = Lights.getInstance().getByMeshAddress(meshAddress);
                                if (light1 != null) {
                                    light.name = light1.name;
                                } else {
                                    if (light.isSmartGroupLight()) {
                                        light.name = "K" + light.meshAddress;
                                    } else {
                                        light.name = "L" + light.meshAddress;
                                    }
                                }
                                break;
                        }

                        searchedLights.add(light);
                    }

                } catch (Exception e) {
                    // A failure while building the entry is only logged, so that device is missing
                    // from the list. Its unchecked entry below is still added.
                    Logger.log(TAG,"Try-->", e.toString());
                }

                // Only missing addresses are set to false, so a device the user already checked
                // stays checked when it is seen again.
                if (!selectionStates.containsKey(meshAddress)) {
                    selectionStates.put(meshAddress, false);
                }

                // The adapter gets the full list and a fresh copy of the selection after every
                // scan result, so its copy never lags the activity's map.
                if (adapter != null) {
                    adapter.setData(searchedLights.get());
                    adapter.updateSelection(selectionStates);
                }
            }

            @Override
            public void onScanTimeout() {
            }

            @Override
            public void onScanCompleted() {
            }
        });

        // Drives the sequential update loop. Each result either retries the same device or moves
        // currentIndex on, and the run ends when every queued device has succeeded or been given
        // up.
        ConnectionStatusListener.getInstance().setListener(new ConnectionStatusListener.StatusCallback() {
            @Override
            public void onUpdateFailed(DeviceInfo deviceInfo) {
                // Failures for devices that are no longer listed are ignored, as are failures that
                // arrive after currentIndex has passed the end of the queue.
                if (searchedLights.contains(deviceInfo.meshAddress)) {
                    if (currentIndex < pendingUpdates.size()) {
                        // The update is found by mesh address, not by currentIndex, so a late
                        // event for a device already finished is caught by the check of c below.
                        UpdataDeviceInfo update = pendingUpdates.getByMeshAddress(deviceInfo.meshAddress);
                        // c marks a device that is done, b counts its attempts
                        if (update != null && !update.c) {

                            // Worked example: the first failure sets b to 1 and the second to 2,
                            // and each of these resends the device at currentIndex after 1000 ms.
                            // The third failure sets b to 3, counts the device as failed and moves
                            // on to the next one.
                            update.b += 1;
                            if (update.b >= 3){
                                failedCount += 1;
                                currentIndex += 1;
                                // For example, with three queued devices where the first succeeds
                                // and the second fails three times, currentIndex is 2 and the
                                // counts add up to 2, so the run goes on. Once the third one
                                // finishes, both tests reach 3.
                                if (currentIndex >= pendingUpdates.size() ||
                                        removedCount + failedCount >= pendingUpdates.size()) {
                                    if (deviceDialog != null && deviceDialog.isShowing()) {
                                        deviceDialog.dismiss();
                                    }
                                    ConnectionStatusListener.getInstance().unregisterEvents();

                                    // Unlike the success path, no success hint is shown here
                                    // before reconnecting.
                                    restartConnection();
                                }else{
                                    // Pending posts are dropped before a new one is queued, so
                                    // only one delayed send is ever waiting. This clears every
                                    // message on the shared handler, not just the ones posted
                                    // here.
                                    handler.removeCallbacksAndMessages(null);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The size check runs again when the post fires,
                                            // because another result may have moved currentIndex
                                            // past the end during the delay.
                                            if (pendingUpdates.size() > currentIndex) {
                                                sendUpdate(pendingUpdates.get(currentIndex));
                                            }
                                        }
                                    }, 1000);
                                }
                            }else{
                                // A retry goes to the device at currentIndex, which has not moved,
                                // so the same device is sent again.
                                handler.removeCallbacksAndMessages(null);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pendingUpdates.size() > currentIndex) {
                                            sendUpdate(pendingUpdates.get(currentIndex));
                                        }
                                    }
                                }, 1000);
                            }
                        }
                    }
                }
            }

            @Override
            public void onUpdated(DeviceInfo deviceInfo) {
                // A success is ignored if the address was never queued, is already marked done, or
                // was given up after three failures. This keeps a repeated or late success from
                // moving the counters twice.
                UpdataDeviceInfo update = pendingUpdates.getByMeshAddress(deviceInfo.meshAddress);
                if (update == null || update.c || update.b >= 3) {
                    return;
                }
                update.c = true;

                // A success moves the queue forward and counts a removal in one step, so
                // currentIndex and removedCount stay in step with the number of finished devices.
                currentIndex += 1;
                removedCount += 1;

                // The updated device is removed from the grid and from the selection map, so it
                // cannot be queued again in a later run until a new scan finds it.
                if (searchedLights.contains(deviceInfo.meshAddress)) {
                    searchedLights.remove(searchedLights.getByMeshAddress(deviceInfo.meshAddress));
                    if (selectionStates.containsKey(deviceInfo.meshAddress)) {
                        selectionStates.remove(deviceInfo.meshAddress);

                        if (adapter != null) {
                            adapter.setData(searchedLights.get());
                            adapter.updateSelection(selectionStates);
                        }
                    }
                }

                // This is the same end condition as in onUpdateFailed. Here the success hint is
                // shown, because the last event was a disconnect.
                if (currentIndex >= pendingUpdates.size() ||
                        removedCount + failedCount >= pendingUpdates.size()) {
                    showLoadingHint(getString(R.string.loading_ac_myaccount_change_success));
                    if (deviceDialog != null && deviceDialog.isShowing()) {
                        deviceDialog.dismiss();
                    }
                    ConnectionStatusListener.getInstance().unregisterEvents();

                    restartConnection();
                } else {
                    // The hint ends with the number of finished devices. After the first of three
                    // succeeds it ends in 1, and the next device is sent one second later.
                    showLoadingHint(getString(R.string.loading_ac_myaccount_light_details_change)
                            + currentIndex);
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pendingUpdates.size() > currentIndex) {
                                sendUpdate(pendingUpdates.get(currentIndex));
                            }
                        }
                    }, 1000);
                }
            }
        });

        // This listener only turns connection progress into loading hints and snackbars. These
        // come mainly from the reconnect that restartConnection starts.
        DeviceManager.getInstance().setConnectionListener(new DeviceManager.ConnectionListener() {
            @Override
            public void onScanTimeout() {
                // Despite the callback's name, the title shows the data-loaded text.
                showLoadingTitle(getString(R.string.loading_get_data_success));
            }

            @Override
            public void onConnectFailed() {
            }

            @Override
            public void onLightUpdated() {
            }

            @Override
            public void onSensorUpdated() {
            }

            // The loading dialog is shown when connecting starts, so the hints from the later
            // callbacks have a dialog to appear in.
            @Override
            public void onConnecting() {
                showLoading();
                showLoadingHint(getString(R.string.loading_connecting));
            }

            @Override
            public void onLoggingIn() {
                showLoadingHint(getString(R.string.loading_logining));
            }

            @Override
            public void onLoggedIn() {
                showLoadingHint(getString(R.string.loading_login_success));
            }

            // Going offline and too many errors both show the same login-failed snackbar.
            @Override
            public void onOffline() {
                showSnackbar(getString(R.string.loading_login_fail));
            }

            @Override
            public void onTooManyErrors() {
                showSnackbar(getString(R.string.loading_login_fail));
            }

            @Override
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }
        });
    }

    /**
     * Sends one device's update with both the target and the current credentials. The result comes
     * back through onUpdated or onUpdateFailed in the listener set in onStart.
     */
    private void sendUpdate(UpdataDeviceInfo update) {
        ConnectionStatusListener.getInstance().startUpdate(update, newName, newPassword,
                meshName, meshPassword);
    }

    /**
     * Ends an update or chooser session: it clears the app data, re-registers the device manager
     * (which was unregistered when scanning began), applies the mesh configuration and shows
     * connection progress. Registering comes before applyMeshConfig in this sequence.
     */
    private void restartConnection() {
        AppManager.clearData();

        DeviceManager.getInstance().registerEvents();
        DeviceManager.getInstance().applyMeshConfig();
        showLoading();
        showLoadingHint(getString(R.string.loading_connecting));
    }

    /**
     * Cancelling the loading dialog also clears the scanning flag on the service, so a scan left
     * running is not still reported as active.
     */
    @Override
    protected void onDialogCancel() {
        super.onDialogCancel();

        loadingDialog.dismiss();
        ComLightService.getInstance().setScanning(false);
    }

    /**
     * Builds the chooser with a confirm button (idBt1), select-all (idBt2) and select-none (idBt3)
     * over a grid of found devices. This method creates the adapter that the scan callback feeds.
     */
    public void showDeviceChooser() {
        deviceDialog = DialogHelper.createDialog(AccountActivity.this, R.layout.ppw_ac_account_second,
                R.style.AccountBottomAnim);
        final Button idBt1 = deviceDialog.findViewById(R.id.id_bt_pop_1);
        final Button idBt2 = deviceDialog.findViewById(R.id.id_bt_pop_2);
        final Button idBt3 = deviceDialog.findViewById(R.id.id_bt_pop_3);
        final GridView idGv1 = deviceDialog.findViewById(R.id.id_gv_pop);

        // Select-all starts with normal colours and select-none with pressed colours, which
        // matches a list where nothing is checked yet.
        setRoundBackgroundDp(idBt1, 1, 8.0f,
                R.color.ac_account_choose_pop_bt_bg_box_color, R.color.ac_account_choose_pop_bt_bg_inner_color);
        setRoundBackgroundDp(idBt2, 1, 8.0f,
                R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_normal_color, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_normal_color);
        idBt2.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_normal_color));
        setRoundBackgroundDp(idBt3, 1, 8.0f,
                R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_press_color, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_press_color);
        idBt3.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_press_color));

        // 计算每行的个数
        int numOfCol = (DimensionUtils.getScreenWidth(this) - DimensionUtils.dp2px(this, 55.0f))
                / DimensionUtils.dp2px(this, 100.0f);
        int itemPadding = DimensionUtils.dp2px(AccountActivity.this, 20.0f);
        idGv1.setPadding(itemPadding, 0, itemPadding, 0);
        // The column count is the screen width minus 55dp, divided by 100dp per column. For
        // example, on a 1080px screen at density 3: (1080 - 165) / 300 = 3 columns, with the
        // integer division dropping the remainder.
        idGv1.setNumColumns(numOfCol);

        // The adapter starts with no list. The scan callback fills it through setData as devices
        // appear.
        adapter = new SearchLightAdapter(this, R.layout.adapter_item_com_gv, null);
        idGv1.setAdapter(adapter);

        // The dialog is 15dp narrower than the screen, and its height is the screen minus the
        // status bar and 70dp. On a 1080px-wide screen at density 3 the width is 1035px.
        deviceDialog.getWindow().setLayout(DimensionUtils.getScreenWidth(this) - DimensionUtils.dp2px(this, 15.0f),
                DimensionUtils.getScreenHeight(this) - DimensionUtils.getStatusBarHeight(this) - DimensionUtils.dp2px(this, 70.0f));
        deviceDialog.setCanceledOnTouchOutside(false);
        // The key listener returns true for every key, so the dialog never handles keys by itself.
        // Back is handled here and all other keys are consumed.
        deviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back ends the session: it dismisses the chooser, stops scan and status events,
                // clears the scanning flag, and reconnects without sending any update.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (deviceDialog != null && deviceDialog.isShowing()) {
                        deviceDialog.dismiss();
                    }
                    ScanEventHandler.getInstance().unregisterEvents();
                    ComLightService.getInstance().setScanning(false);
                    ConnectionStatusListener.getInstance().unregisterEvents();
                    restartConnection();
                }
                return true;
            }
        });
        deviceDialog.show();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm: scanning stops before the first update is sent, so no new scan results
                // change the list while the queue is being processed.
                if (v == idBt1) {
                    ScanEventHandler.getInstance().unregisterEvents();
                    ComLightService.getInstance().setScanning(false);

                    // Reset common variable.
                    removedCount = 0;
                    // The counters and the queue are reset before the new queue is built, so
                    // results from an earlier run cannot take part in the end test of this one.
                    failedCount = 0;
                    currentIndex = 0;
                    pendingUpdates.clear();

                    // The queue follows HashMap iteration order, not the order shown in the grid.
                    // Each entry starts with c false and b 0, the values the update callbacks
                    // test.
                    for (Integer meshAddress : selectionStates.keySet()) {
                        if (selectionStates.get(meshAddress)) {
                            DeviceInfo deviceInfo = searchedLights.getByMeshAddress(meshAddress);

                            UpdataDeviceInfo update = new UpdataDeviceInfo();
                            update.meshAddress = deviceInfo.meshAddress;
                            update.macAddress = deviceInfo.macAddress;
                            update.c = false;
                            update.b = 0;

                            pendingUpdates.add(update);
                        }
                    }
                    // Only the first device is sent here. Every later device is sent by the status
                    // callback after the previous one finishes. If nothing is checked, a snackbar
                    // asks for at least one device and nothing is sent.
                    if (pendingUpdates != null && pendingUpdates.size() != 0) {
                        ConnectionStatusListener.getInstance().registerEvents();
                        sendUpdate(pendingUpdates.get(currentIndex));
                        showLoading();
                        showLoadingHint(getString(R.string.loading_ac_myaccount_light_details_change)
                                + currentIndex);
                    } else {
                        showSnackbarById(R.string.custom_please_choose_one_device);
                    }

                } else if (v == idBt2) {
                    // Select-all checks every listed device. Its button takes the pressed style
                    // and select-none returns to normal.
                    for (int i = 0; i < searchedLights.size(); i++) {
                        SearchLight searchLight = searchedLights.get(i);
                        if (searchLight != null) {
                            Integer meshAddress = searchLight.meshAddress;
                            selectionStates.put(meshAddress, true);
                        }
                    }
                    setRoundBackgroundDp(idBt2, 1, 8.0f,
                            R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_press_color, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_press_color);
                    idBt2.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_press_color));
                    setRoundBackgroundDp(idBt3, 1, 8.0f,
                            R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_normal_color, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_normal_color);
                    idBt3.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_normal_color));
                    if (adapter != null) {
                        adapter.updateSelection(selectionStates);
                    }
                } else if (v == idBt3) {
                    // Select-none unchecks every listed device and swaps the two button styles the
                    // other way.
                    for (int i = 0; i < searchedLights.size(); i++) {
                        SearchLight searchLight = searchedLights.get(i);
                        if (searchLight != null) {
                            Integer meshAddress = searchLight.meshAddress;
                            selectionStates.put(meshAddress, false);
                        }
                    }
                    setRoundBackgroundDp(idBt2, 1, 8.0f,
                            R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_normal_color, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_normal_color);
                    idBt2.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_normal_color));
                    setRoundBackgroundDp(idBt3, 1, 8.0f,
                            R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_press_color, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_press_color);
                    idBt3.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_press_color));
                    if (adapter != null) {
                        adapter.updateSelection(selectionStates);
                    }
                }
            }
        };
        idBt1.setOnClickListener(onClickListener);
        idBt2.setOnClickListener(onClickListener);
        idBt3.setOnClickListener(onClickListener);

        // Tapping a grid item flips its checked state, then restyles the select-all and
        // select-none buttons to match the new totals.
        idGv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchLight light = (SearchLight) adapter.getItem(position);
                int meshAddress = light.meshAddress;

                if (selectionStates.get(meshAddress)) {
                    selectionStates.put(meshAddress, false);
                } else {
                    selectionStates.put(meshAddress, true);
                }
                adapter.updateSelection(selectionStates);
                // The totals cover every entry in selectionStates, which holds an entry for each
                // address the scan added, so they match the grid.
                int selectCount = 0;
                int noSelectCount = 0;
                int totleCount = 0;
                totleCount = selectionStates.size();
                for (Integer key : selectionStates.keySet()) {
                    if (selectionStates.get(key)) {
                        selectCount++;
                    } else {
                        noSelectCount++;
                    }
                }
                // Select-all looks pressed only when every entry is checked, and select-none only
                // when none is. For example, with four devices and two checked, both buttons are
                // shown in normal colours.
                if (selectCount == totleCount) {
                    setRoundBackgroundDp(idBt2, 1, 8.0f,
                            R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_press_color, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_press_color);
                    idBt2.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_press_color));
                    setRoundBackgroundDp(idBt3, 1, 8.0f,
                            R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_normal_color, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_normal_color);
                    idBt3.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_normal_color));
                } else {
                    setRoundBackgroundDp(idBt2, 1, 8.0f,
                            R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_normal_color, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_normal_color);
                    idBt2.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_normal_color));
                }
                if (noSelectCount == totleCount) {
                    setRoundBackgroundDp(idBt2, 1, 8.0f,
                            R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_normal_color, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_normal_color);
                    idBt2.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_normal_color));
                    setRoundBackgroundDp(idBt3, 1, 8.0f,
                            R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_press_color, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_press_color);
                    idBt3.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_press_color));
                } else {
                    setRoundBackgroundDp(idBt3, 1, 8.0f,
                            R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_normal_color, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_normal_color);
                    idBt3.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_normal_color));
                }
            }
        });
    }

    /**
     * Grid adapter that draws each found device with its name and icon. The text colour and a
     * visible check mark reflect the adapter's own copy of the selection.
     */
    class SearchLightAdapter extends BaseGroupAdapter<SearchLight> {

        /**
         * Kept separate from the activity's map. It only changes through updateSelection, so the
         * grid shows the last state that was pushed to it.
         */
        private Map<Integer, Boolean> selectionStates = new HashMap<>();

        public SearchLightAdapter(Context context, int resId, List<SearchLight> list) {
            super(context, resId, list);
        }

        /**
         * Replaces the whole copy rather than merging it, so entries removed from the activity's
         * map also disappear here. Then it redraws the grid.
         */
        void updateSelection(Map<Integer, Boolean> locations) {
            this.selectionStates.clear();
            this.selectionStates.putAll(locations);
            notifyDataSetChanged();
        }

        @Override
        protected void convert(ItemViewHolder viewHolder, SearchLight item, int position) {
            viewHolder.setText(R.id.id_tv_adapter_com, item.name);
            viewHolder.setImageResource(R.id.id_iv_adapter_com, item.icon);
            // Checked items get the pressed text colour and a visible check mark. Unchecked items
            // get the normal colour, and the check mark is set to GONE.
            if (selectionStates.get(item.meshAddress)) {
                viewHolder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
                viewHolder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.VISIBLE);
            } else {
                viewHolder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
                viewHolder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the two-field entry dialog for a new name (type 0) or a new password (type 1). The two
     * fields must match, and a valid confirm opens the device chooser and starts a scan.
     */
    private void showEditDialog(final int type) {
        // Password mode requires at least 3 characters in each field. Name mode uses 0 as the
        // minimum, so only empty fields count there.
        final boolean isPassword = type == 1 ? true : false;
        final Dialog dialog = DialogHelper.createDialog(AccountActivity.this, R.layout.ppw_ac_account_first,
                R.style.AccountBottomAnim);
        final TextView idTv1 = dialog.findViewById(R.id.id_tv_pop_1);
        final TextView idTv2 = dialog.findViewById(R.id.id_tv_pop_2);
        final EditText idEt1 = dialog.findViewById(R.id.id_et_pop_1);
        final EditText idEt2 = dialog.findViewById(R.id.id_et_pop_2);
        final Button idBt1 = dialog.findViewById(R.id.id_bt_pop_1);


        setRoundBackgroundDp(idEt1, 1, 8.0f,
                R.color.ac_account_edit_pop_et_bg_box_color, R.color.ac_account_edit_pop_et_bg_inner_color);
        setRoundBackgroundDp(idEt2, 1, 8.0f,
                R.color.ac_account_edit_pop_et_bg_box_color, R.color.ac_account_edit_pop_et_bg_inner_color);
        setRoundBackgroundDp(idBt1, 1, 8.0f,
                R.color.ac_account_edit_pop_bt_bg_box_normal_color, R.color.ac_account_edit_pop_bt_bg_inner_normal_color);

        // The watchers only change the confirm button's colours. The click handler below checks
        // the input on its own, so the button can still be tapped while it looks inactive.
        idEt1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String etStr2 = idEt2.getText().toString().trim();
                // The other field is checked trimmed. The field being edited is checked trimmed
                // for emptiness but untrimmed for length. For example, in password mode "ab" in
                // either field keeps the normal colours, and "abc" in both gives the pressed
                // colours.
                if (TextUtils.isEmpty(etStr2) || etStr2.length() < (isPassword ? 3 : 0)) {
                    setRoundBackgroundDp(idBt1, 1, 8.0f,
                            R.color.ac_account_edit_pop_bt_bg_box_normal_color, R.color.ac_account_edit_pop_bt_bg_inner_normal_color);
                    idBt1.setTextColor(getResources().getColor(R.color.ac_account_edit_pop_bt_text_normal_color));
                } else {
                    if (!TextUtils.isEmpty(s.toString().trim()) && s.toString().length() >= (isPassword ? 3 : 0)) {
                        setRoundBackgroundDp(idBt1, 1, 8.0f,
                                R.color.ac_account_edit_pop_bt_bg_box_press_color, R.color.ac_account_edit_pop_bt_bg_inner_press_color);
                        idBt1.setTextColor(getResources().getColor(R.color.ac_account_edit_pop_bt_text_press_color));
                    } else {
                        setRoundBackgroundDp(idBt1, 1, 8.0f,
                                R.color.ac_account_edit_pop_bt_bg_box_normal_color, R.color.ac_account_edit_pop_bt_bg_inner_normal_color);
                        idBt1.setTextColor(getResources().getColor(R.color.ac_account_edit_pop_bt_text_normal_color));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // This watcher is the same as the one above with the fields swapped, so the button colour
        // reflects both fields whichever one is being edited.
        idEt2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String etStr1 = idEt1.getText().toString().trim();
                if (TextUtils.isEmpty(etStr1) || etStr1.length() < (isPassword ? 3 : 0)) {
                    setRoundBackgroundDp(idBt1, 1, 8.0f,
                            R.color.ac_account_edit_pop_bt_bg_box_normal_color, R.color.ac_account_edit_pop_bt_bg_inner_normal_color);
                    idBt1.setTextColor(getResources().getColor(R.color.ac_account_edit_pop_bt_text_normal_color));
                } else {
                    if (!TextUtils.isEmpty(s.toString().trim()) && s.toString().length() >= (isPassword ? 3 : 0)) {
                        setRoundBackgroundDp(idBt1, 1, 8.0f,
                                R.color.ac_account_edit_pop_bt_bg_box_press_color, R.color.ac_account_edit_pop_bt_bg_inner_press_color);
                        idBt1.setTextColor(getResources().getColor(R.color.ac_account_edit_pop_bt_text_press_color));
                    } else {
                        setRoundBackgroundDp(idBt1, 1, 8.0f,
                                R.color.ac_account_edit_pop_bt_bg_box_normal_color, R.color.ac_account_edit_pop_bt_bg_inner_normal_color);
                        idBt1.setTextColor(getResources().getColor(R.color.ac_account_edit_pop_bt_text_normal_color));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Both modes set a key listener whose allowed characters come from a string resource, with
        // plain text input type. Names use all_et_digits and passwords use all_et_digits_password.
        if (type == 0) {
            idTv1.setText(getString(R.string.ac_myaccount_set_new_mesh_name));
            idTv2.setText(getString(R.string.ac_myaccount_set_new_mesh_name_again));
            idEt1.setKeyListener(new DigitsKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    return AccountActivity.this.getString(R.string.all_et_digits).toCharArray();
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_TEXT;
                }
            });
            idEt2.setKeyListener(new DigitsKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    return AccountActivity.this.getString(R.string.all_et_digits).toCharArray();
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_TEXT;
                }
            });
        } else if (type == 1) {
            idTv1.setText(getString(R.string.ac_myaccount_set_new_password));
            idTv2.setText(getString(R.string.ac_myaccount_set_new_password_again));
            idEt1.setKeyListener(new DigitsKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    return AccountActivity.this.getString(R.string.all_et_digits_password).toCharArray();
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_TEXT;
                }
            });
            idEt2.setKeyListener(new DigitsKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    return AccountActivity.this.getString(R.string.all_et_digits_password).toCharArray();
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_TEXT;
                }
            });
        }
        dialog.show();
        // The keyboard is hidden first, so any snackbar from a failed check is not covered by it.
        idBt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Name checks, in this order: both fields filled, both equal, different from the
                // current password, and different from the login name saved in preferences when
                // one is saved.
                if (type == 0) {
                    String etStr1 = idEt1.getText().toString().trim();
                    String etStr2 = idEt2.getText().toString().trim();
                    if (TextUtils.isEmpty(etStr1) || TextUtils.isEmpty(etStr2)) {
                        showSnackbarById(R.string.snack_ac_myaccount_please_input_the_username);
                        return;
                    }

                    if (!etStr1.equals(etStr2)) {
                        showSnackbarById(R.string.snack_ac_myaccount_please_input_the_same_account_username);
                        return;
                    }

                    if (etStr1.equals(meshPassword)) {
                        showSnackbarById(R.string.ac_main_account_password_cannot_be_the_same);
                        return;
                    }
                    String loginName = SharedPrefs.getString("mesh_data", "LoginName");
                    if (!TextUtils.isEmpty(loginName)) {
                        if (loginName.equals(etStr1)) {
                            showSnackbarById(R.string.ac_accoun_unable_to_modify_device_to_original_network);
                            return;
                        }
                    }
                    // A name equal to Mesh.AURORA_NAME is replaced by Mesh.RADIANT_NAME before it
                    // is stored as the target.
                    if (etStr1.equals(Mesh.AURORA_NAME)) {
                        etStr1 = Mesh.RADIANT_NAME;
                    }
                    newName = etStr1;
                } else {
                    String etStr1 = idEt1.getText().toString().trim();
                    String etStr2 = idEt2.getText().toString().trim();

                    if (TextUtils.isEmpty(etStr1) || TextUtils.isEmpty(etStr2)) {
                        showSnackbarById(R.string.snack_ac_myaccount_please_input_the_password);
                        return;
                    }

                    if (!etStr1.equals(etStr2)) {
                        showSnackbarById(R.string.snack_ac_myaccount_please_input_the_same_account_password);
                        return;
                    }

                    // Password checks: both fields filled, both equal, at least 3 characters after
                    // trimming, and different from the current name.
                    if (etStr1.length() < 3 || etStr2.length() < 3) {
                        showSnackbarById(R.string.snack_ac_login_password_length_cannot_be_less_than_three_digits);
                        return;
                    }

                    if (etStr1.equals(meshName)) {
                        showSnackbarById(R.string.ac_main_account_password_cannot_be_the_same);
                        return;
                    }

                    newPassword = etStr1;
                }

                // The lists are cleared before showDeviceChooser builds a new adapter, so the new
                // grid starts empty and the scan fills it. Events from the device manager are
                // unregistered before scanning begins, and restartConnection registers them again
                // later.
                searchedLights.clear();
                selectionStates.clear();
                dialog.dismiss();

                showDeviceChooser();
                DeviceManager.getInstance().unregisterEvents();

                ScanEventHandler.getInstance().registerScanEvents();
                // startScan(60) runs after the chooser is shown, so the adapter already exists
                // when the first result arrives.
                ScanEventHandler.getInstance().startScan(60);
            }
        });
    }

    /**
     * Sets up the screen and loads the current mesh credentials into the form. The shared
     * collections are also created here, and the callbacks set in onStart use them without null
     * checks.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setContentView(R.layout.activity_account);

        // Change status bar background.
        setStatusBarBackground(R.color.transparent);

        showTitleBar();
        titleBar = getTitleBar();

        // Setup title bar.
        titleBar.setTitleCenter(getString(R.string.ac_myaccount_my_account));
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);

        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);

        // Only the left title item is handled, and it closes the screen. Taps on any other item
        // fall through and do nothing.
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.id_tv_base_titleleft:
                        AccountActivity.this.finish();
                        break;
                }
            }
        });

        idTvLogo.setText(getString(R.string.ac_myaccount_radiant_ble_2));

        setRoundBackgroundDp(idEtName, 1, 8.0f,
                R.color.ac_account_et_bg_box_color, R.color.ac_account_et_bg_inner_color);
        setRoundBackgroundDp(idEtPass, 1, 8.0f,
                R.color.ac_account_et_bg_box_color, R.color.ac_account_et_bg_inner_color);
        setRoundBackgroundDp(idBtChangeName, 1, 8.0f,
                R.color.ac_account_bt_bg_box_color, R.color.ac_account_bt_bg_inner_color);
        setRoundBackgroundDp(idBtChangePassword, 1, 8.0f,
                R.color.ac_account_bt_bg_box_color, R.color.ac_account_bt_bg_inner_color);
        setRoundBackgroundDp(idBtLogout, 1, 8.0f,
                R.color.ac_account_bt_bg_box_color, R.color.ac_account_bt_bg_inner_color);

        // The name and password shown come from the application's Mesh, and these same values
        // become the current credentials for every update.
        Mesh mesh = ((ComLightApplication) TelinkApplication.getInstance()).getMesh();
        meshName = mesh.name;
        meshPassword = mesh.password;
        idEtName.setText(meshName);
        idEtPass.setText(meshPassword);
        // The cursor is put at the end of each field, which relies on the Mesh name and password
        // being non-null.
        idEtName.setSelection(meshName.length());
        idEtPass.setSelection(meshPassword.length());

        // Fresh containers on each initData, so a recreated screen starts with no devices found,
        // nothing selected and no queued updates.
        searchedLights = SearchLights.newInstance();
        selectionStates = new HashMap<Integer, Boolean>();
        pendingUpdates = UpdataDeviceinfos.newInstance();
    }
}
