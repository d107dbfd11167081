/*
 * Hosts the main screen: a three-page pager of light, scene and scheduling fragments with a
 * matching bottom tab bar, plus a drawer grid menu that opens other screens, logs out or resets
 * data. On creation a background task reads the login name into the static accountName, rebuilds
 * the Groups and Schedulings singletons from the LitePal tables for that account, then posts
 * POST_LIGHT_NOTIFY on the main thread. onStart wires the device, group, scene and scheduling
 * handlers so their callbacks become EventBus messages or loading-dialog changes. onEventBusEvent
 * turns incoming messages into drawer and loading-dialog actions. A reset passes two confirmation
 * dialogs, wipes the account's rows, writes default device names and sends clear commands to the
 * mesh.
 */
package com.raldazo.sheng.model.ui_main.ac;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import lib.common.adapter.list.BaseGroupAdapter;
import lib.common.adapter.list.ItemViewHolder;
import lib.common.util.ActivityUtils;
import lib.common.util.DimensionUtils;
import lib.common.util.ListPersister;
import lib.common.util.SharedPrefs;
import lib.common.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.dalvora.widget.dialog.DialogHelper;
import com.dalvora.widget.s_vpindicator.UnderlinePageIndicator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.appconfig.ComLightService;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.connection.GroupEventHandler;
import com.raldazo.sheng.appconfig.connection.SceneEventHandler;
import com.raldazo.sheng.appconfig.connection.SchedulingListener;
import com.raldazo.sheng.appconfig.storage.GroupStorage;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
import com.raldazo.sheng.model.bean.DrawerMenu;
import com.raldazo.sheng.model.bean.eventbus.MessageEvent;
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
import com.raldazo.sheng.model.bean.light.Pirs;
import com.raldazo.sheng.model.bean.light.Repeater;
import com.raldazo.sheng.model.bean.light.Repeaters;
import com.raldazo.sheng.model.bean.light.Scene;
import com.raldazo.sheng.model.bean.light.SceneSocket;
import com.raldazo.sheng.model.bean.light.SceneSockets;
import com.raldazo.sheng.model.bean.light.SceneSwitch;
import com.raldazo.sheng.model.bean.light.SceneSwitchs;
import com.raldazo.sheng.model.bean.light.Scheduling;
import com.raldazo.sheng.model.bean.light.Schedulings;
import com.raldazo.sheng.model.bean.light.Socket;
import com.raldazo.sheng.model.bean.light.Sockets;
import com.raldazo.sheng.model.bean.light.Switch;
import com.raldazo.sheng.model.bean.light.SwitchDirect;
import com.raldazo.sheng.model.bean.light.SwitchDirects;
import com.raldazo.sheng.model.bean.light.Switchs;
import com.raldazo.sheng.model.bean.light.Voice;
import com.raldazo.sheng.model.bean.light.Voices;
import com.raldazo.sheng.model.bean.sqldata.GroupData;
import com.raldazo.sheng.model.bean.sqldata.LightData;
import com.raldazo.sheng.model.bean.sqldata.SceneData;
import com.raldazo.sheng.model.bean.sqldata.ScheData;
import com.raldazo.sheng.model.bean.sqldata.ScheNameData;
import com.raldazo.sheng.model.bean.sqldata.SensorData;
import com.raldazo.sheng.model.bean.sqldata.SettingData;
import com.raldazo.sheng.model.ui_account.AccountActivity;
import com.raldazo.sheng.model.ui_login.LoginActivity;
import com.raldazo.sheng.model.ui_main.fm.LightFragment;
import com.raldazo.sheng.model.ui_main.fm.SceneFragment;
import com.raldazo.sheng.model.ui_main.fm.SchedulingFragment;
import com.raldazo.sheng.model.ui_ota.AboutActivity;
import com.raldazo.sheng.model.ui_sensor.SensorActivity;
import com.raldazo.sheng.model.ui_share.ShareAmazonActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class MainActivity extends BaseActivity {

    /**
     * Used as the log tag when loadGroups and loadSchedulings print the JSON they are about to
     * parse.
     */
    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Static, so every instance and the background tasks share one value. initPages sets it from
     * shared preferences on an io thread. loadGroups, loadSchedulings, resetAllData, the logout
     * entry and the exit path all read it to scope database rows and group saves to the logged-in
     * account.
     */
    public static String accountName;

    /**
     * Constant order matches the pager indexes used in onPageSelected: Light is page 0, Scene page
     * 1, Sche page 2.
     */
    public enum Tab {
        Light, Scene, Sche
    }

    /**
     * Drawer that holds the menu grid; it opens from the left when an OPEN_MENU message arrives.
     */
    public DrawerLayout idDlMenu;

    public LinearLayout idLlMenu;

    public ViewPager idVp;

    /**
     * Grid that shows drawerMenus through the adapter built in initPages.
     */
    public GridView idGvMenu;

    /**
     * Bottom tab buttons. A tap on each one selects its pager page in initListeners, and
     * setCurrentTab recolours their icons and labels.
     */
    public LinearLayout idLlLight;

    public LinearLayout idLlScene;

    public LinearLayout idLlSche;

    public ImageView idIvLight;

    public ImageView idIvScene;

    public ImageView idIvSche;

    public TextView idTvLight;

    public TextView idTvScene;

    public TextView idTvSche;

    /**
     * Bound to idVp in initPages so the underline follows the current page.
     */
    public UnderlinePageIndicator idVpindicator;

    /**
     * Holds the three pages in pager order. The pager adapter reads its count and items straight
     * from this list, so the order here defines which index each tab selects.
     */
    private List<Fragment> fragments;

    /**
     * List order sets the grid order, but each entry's menuId picks the click action. The two are
     * independent: the settings entry (id 7) sits before reset (id 5) in the grid.
     */
    private List<DrawerMenu> drawerMenus;

    /**
     * First of two reset confirmations. Its first button closes this dialog and opens
     * showResetConfirmDialog; the second button only closes it. Outside touches and the back key
     * are both blocked, so one of the buttons is the only way out.
     */
    private void showResetWarningDialog() {
        final Dialog dialog = DialogHelper.createDialog(
                this,
                R.layout.base_dialog_item_2,
                DialogHelper.DEFAULT_THEME,
                DialogHelper.DEFAULT_ANIMATION,
                AppManager.twoThirdsWidth,
                DialogHelper.DIALOG_HEIGHT);
        TextView tvTip1=(TextView)dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_1);
        tvTip1.setText(R.string.custom_error_back_show_title);
        TextView tvTip2=(TextView)dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_2);
        tvTip2.setText(R.string.reset_warning_first);
        dialog.setCanceledOnTouchOutside(false);
        // Returning true for the back key consumes it, so the dialog stays open; every other key
        // returns false and gets normal handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int i, KeyEvent event) {
                switch (i) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                }
                return false;
            }
        });
        dialog.findViewById(R.id.id_bt_base_dialog_item_2_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showResetConfirmDialog();
            }
        });
        dialog.findViewById(R.id.id_bt_base_dialog_item_2_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Second reset confirmation. It uses the same layout with the second warning text and a fixed
     * 180 dp height instead of the default dialog height. Its first button starts the actual
     * reset; its second button just closes the dialog.
     */
    private void showResetConfirmDialog() {
        final Dialog dialog = DialogHelper.createDialog(
                this,
                R.layout.base_dialog_item_2,
                DialogHelper.DEFAULT_THEME,
                DialogHelper.DEFAULT_ANIMATION,
                AppManager.twoThirdsWidth,
                DimensionUtils.dp2px(this, 180.0F));
        TextView tvTip1=(TextView)dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_1);
        tvTip1.setText(R.string.custom_error_back_show_title);
        TextView tvTip2=(TextView)dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_2);
        tvTip2.setText(R.string.reset_warning_second);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int i, KeyEvent event) {
                switch (i) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                }
                return false;
            }
        });
        dialog.findViewById(R.id.id_bt_base_dialog_item_2_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The loading dialog stays up with a resetting hint while the reset runs off the
                // main thread.
                showLoading();
                showLoadingHint(getString(R.string.loading_ac_main_resetting_data));

                // resetAllData runs on a new thread because it does many database reads and
                // writes. Its result is delivered on the main thread, so the delayed title and the
                // EventBus post both happen there.
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) {
                        resetAllData();
                        e.onNext(true);
                    }
                })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                // The success title appears 3000 ms after resetAllData returns,
                                // while POST_RESET_DATA below is posted at once, so subscribers
                                // react before the title changes. resetAllData returns as soon as
                                // its mesh commands are handed to another thread, not when those
                                // commands finish.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showLoadingTitle(getString(R.string.loading_ac_main_data_successfully_reset));
                                    }
                                }, 3000);
                                EventBus.getDefault().post(new MessageEvent("POST_RESET_DATA", ""));
                            }
                        });
            }
        });
        dialog.findViewById(R.id.id_bt_base_dialog_item_2_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Rebuilds the Groups singleton from the GroupData rows of accountName. If the name fits one
     * of three case-insensitive patterns, or equals Mesh.AURORA_NAME, every stored row of the
     * account is deleted instead and Groups stays empty. Any exception is logged by the outer
     * catch, leaving Groups as far as it was built; a null accountName fails in the matcher this
     * way.
     */
    private void loadGroups() {
        Groups.getInstance().clear();
        try {
            // Each pattern spells one word letter by letter in either case, then allows any run of
            // letters, the digits 1 to 9, hyphen, space or underscore. matches() needs the whole
            // name to fit, so the word has to come first.
            String REGEX = "[Rr][Aa][Dd][Ii][Aa][Nn][Tt][a-zA-Z1-9- _]*";
            String REGEX1 = "[Mm][Ee][Ss][Hh][a-zA-Z1-9- _]*";
            String REGEX3 = "[Tt][Ee][Ss][Tt][a-zA-Z1-9- _]*";

            Pattern pattern = Pattern.compile(REGEX);
            Matcher matcher = pattern.matcher(accountName);
            Pattern pattern1 = Pattern.compile(REGEX1);
            Matcher matcher1 = pattern1.matcher(accountName);
            Pattern pattern3 = Pattern.compile(REGEX3);
            Matcher matcher3 = pattern3.matcher(accountName);
            // Example: 'MESH_net' fits the second pattern, so all of the account's rows are
            // deleted; 'Office' fits none and takes the else branch that loads groups.
            if (matcher.matches() || matcher1.matches() || matcher3.matches()
                    || accountName.equals(Mesh.AURORA_NAME)) {
                // default and test mesh names: clear all stored data of the account
                DataSupport.deleteAll(SceneData.class, "AccountName = ? ", accountName);
                DataSupport.deleteAll(ScheNameData.class, "AccountName = ? ", accountName);
                DataSupport.deleteAll(ScheData.class, "AccountName = ? ", accountName);
                DataSupport.deleteAll(GroupData.class, "AccountName = ? ", accountName);
                DataSupport.deleteAll(LightData.class, "AccountName = ?", accountName);
                DataSupport.deleteAll(SensorData.class, "AccountName = ?", accountName);
                DataSupport.deleteAll(SettingData.class, "AccountName = ?", accountName);
            } else {
                // Rows are sorted by meshAddress before the loop, so Groups receives them in that
                // order.
                List<GroupData> list = DataSupport.where("AccountName = ?", accountName).find(GroupData.class);
                if (list != null && list.size() > 0) {
                    ListPersister.sort(list, new String[]{"meshAddress"}, new boolean[]{true});
                    for (int i = 0, l = list.size(); i < l; i++) {
                        GroupData data = list.get(i);
                        if (data != null) {
                            Group group = new Group();
                            group.meshAddress = data.getMeshAddress();
                            group.name = data.getName();
                            // Every loaded group starts with both expandable flags set to true.
                            group.isLightExpandable = true;
                            group.isSceneExpandable = true;
                            // The group is added before its scenes are parsed. A JSON failure is
                            // caught by the inner try, so the group stays, with its scene list
                            // already cleared because clear runs before fromJson.
                            Groups.getInstance().add(group);
                            try {
                                String jsonScene = data.getStrJsonScene();
                                if (!TextUtils.isEmpty(jsonScene)) {
                                    com.telink.log.Logger.log("d", TAG, "jsonScene = " + jsonScene);
                                    Gson gson = new Gson();
                                    // The anonymous TypeToken subclass keeps the generic
                                    // List<Scene> type, so Gson builds Scene objects rather than
                                    // maps.
                                    Type type = new TypeToken<List<Scene>>() {
                                    }.getType();
                                    group.getSceneList().clear();
                                    group.getSceneList().addAll((List<Scene>) gson.fromJson(jsonScene, type));
                                }
                            } catch (Exception e) {
                                com.telink.log.Logger.log("d", "try ---> Load group data scene error = ", e.toString());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            com.telink.log.Logger.log("d", "try ---> Load group data error = ", e.toString());
        }
    }

    @Override
    protected void onDialogCancel() {
        super.onDialogCancel();
        loadingDialog.dismiss();
    }

    /**
     * Runs on a worker thread from the confirm dialog. It deletes the account's rows in seven
     * tables and empties the group and schedule singletons. It then walks every device singleton
     * and gives each device a default name, saving a new row when none is found. Last, it
     * schedules mesh commands that clear groups, scenes and schedules on the devices.
     */
    private void resetAllData() {
        DataSupport.deleteAll(SceneData.class, "AccountName = ? ", accountName);
        DataSupport.deleteAll(ScheNameData.class, "AccountName = ? ", accountName);
        DataSupport.deleteAll(ScheData.class, "AccountName = ? ", accountName);
        DataSupport.deleteAll(GroupData.class, "AccountName = ? ", accountName);
        DataSupport.deleteAll(LightData.class, "AccountName = ?", accountName);
        DataSupport.deleteAll(SettingData.class, "AccountName = ?", accountName);
        DataSupport.deleteAll(SensorData.class, "AccountName = ?", accountName);


        // The in-memory groups and schedules, including the schedules' buffer map, are emptied so
        // they agree with the wiped tables.
        Groups.getInstance().clear();
        Schedulings.getInstance().clear();
        Schedulings.getInstance().getBufferMap().clear();

        // Each list is a working copy of one singleton's contents. addAll copies references, so
        // setting a name on an element renames the shared device object itself.
        List<Light> lights = new ArrayList<>();
        List<Switch> switches = new ArrayList<>();
        List<Pir> pirs = new ArrayList<>();
        List<ComboSwitch> comboSwitches = new ArrayList<>();
        List<SceneSwitch> sceneSwitches = new ArrayList<>();
        List<Hcl> hcls = new ArrayList<>();
        List<LightSensor> lightSensors = new ArrayList<>();
        List<DynamicScene> dynamicScenes = new ArrayList<>();
        List<Repeater> repeaters = new ArrayList<>();
        List<Detector> detectors = new ArrayList<>();
        List<Socket> sockets = new ArrayList<>();
        List<Curtain> curtains = new ArrayList<>();
        List<Voice> voices = new ArrayList<>();
        List<PhotoCellPir> photoCellPirs = new ArrayList<>();
        List<SwitchDirect> switchDirects = new ArrayList<>();
        List<SceneSocket> sceneSockets = new ArrayList<>();

        //灯
        lights.clear();
        lights.addAll(Lights.getInstance().get());
        for (int i = 0, l = lights.size(); i < l; i++) {
            Light light = lights.get(i);
            int address = light.meshAddress;
            // The account's LightData rows were deleted above, so this lookup normally returns an
            // empty list and a fresh row is saved. The else branch keeps a stored name when a row
            // is found.
            List<LightData> lightDatas = findLightData(accountName, address);
            if (lightDatas == null || lightDatas.size() == 0) {
                LightData data = new LightData();
                data.setMeshAddress(address);
                data.setAccountName(accountName);
                // Lights in smart groups get a K prefix and others an L: address 12 becomes 'K12'
                // or 'L12'. The same string is saved in the row and set on the device.
                data.setName(light.isSmartGroupLight() ? "K" + address : "L" + address);
                data.save();
                light.name = light.isSmartGroupLight() ? "K" + address : "L" + address;
            } else {
                light.name = lightDatas.get(0).getName();
            }
        }
        lights.clear();

        //Wall Switch
        switches.clear();
        switches.addAll(Switchs.getInstance().get());
        for (int i = 0, l = switches.size(); i < l; i++) {
            Switch aSwitch = switches.get(i);
            int address = aSwitch.meshAddress;
            int mode = aSwitch.mode;
            // All the sensor-type devices share the SensorData table, so a row only counts as this
            // device's when address and mode both match.
            List<SensorData> sensorDatas = findSensorData(accountName, address, mode);
            if (sensorDatas == null || sensorDatas.size() == 0) {
                SensorData data = new SensorData();
                data.setMeshAddress(address);
                data.setAccountName(accountName);
                // Wall switches default to 'S' plus the address, for example 'S7'.
                data.setName("S" + address);
                data.setMode(mode);
                data.save();
                aSwitch.name = "S" + address;
            } else {
                aSwitch.name = sensorDatas.get(0).getName();
            }
        }
        switches.clear();

        //Pir
        pirs.clear();
        pirs.addAll(Pirs.getInstance().get());
        for (int i = 0, l = pirs.size(); i < l; i++) {
            Pir pir = pirs.get(i);
            int address = pir.meshAddress;
            int mode = pir.mode;
            List<SensorData> sensorDatas = findSensorData(accountName, address, mode);
            if (sensorDatas == null || sensorDatas.size() == 0) {
                SensorData data = new SensorData();
                data.setMeshAddress(address);
                data.setAccountName(accountName);
                // PIR devices default to 'P' plus the address, for example 'P3'.
                data.setName("P" + address);
                data.setMode(mode);
                data.save();
                pir.name = "P" + address;
            } else {
                pir.name = sensorDatas.get(0).getName();
            }
        }
        pirs.clear();

        //ComboSwitch
        comboSwitches.clear();
        comboSwitches.addAll(ComboSwitchs.getInstance().get());
        for (int i = 0, l = comboSwitches.size(); i < l; i++) {
            ComboSwitch comboSwitch = comboSwitches.get(i);
            int address = comboSwitch.meshAddress;
            int mode = comboSwitch.mode;
            List<SensorData> sensorDatas = findSensorData(accountName, address, mode);
            if (sensorDatas == null || sensorDatas.size() == 0) {
                SensorData data = new SensorData();
                data.setMeshAddress(address);
                data.setAccountName(accountName);
                // Combo switches use the same 'S' prefix as wall switches; only the stored mode
                // keeps their rows apart.
                data.setName("S" + address);
                data.setMode(mode);
                data.save();
                comboSwitch.name = "S" + address;
            } else {
                comboSwitch.name = sensorDatas.get(0).getName();
            }
        }
        comboSwitches.clear();

        //SceneSwitch
        sceneSwitches.clear();
        sceneSwitches.addAll(SceneSwitchs.getInstance().get());
        for (int i = 0, l = sceneSwitches.size(); i < l; i++) {
            SceneSwitch sceneSwitch = sceneSwitches.get(i);
            int address = sceneSwitch.meshAddress;
            int mode = sceneSwitch.mode;
            List<SensorData> sensorDatas = findSensorData(accountName, address, mode);
            if (sensorDatas == null || sensorDatas.size() == 0) {
                SensorData data = new SensorData();
                data.setMeshAddress(address);
                data.setAccountName(accountName);
                // Scene switches also take the shared 'S' prefix, separated from the other switch
                // rows only by mode.
                data.setName("S" + address);
                data.setMode(mode);
                data.save();
                sceneSwitch.name = "S" + address;
            } else {
                sceneSwitch.name = sensorDatas.get(0).getName();
            }
        }
        sceneSwitches.clear();

        //HCL
        hcls.clear();
        hcls.addAll(Hcls.getInstance().get());
        for (int i = 0, l = hcls.size(); i < l; i++) {
            Hcl hcl = hcls.get(i);
            int address = hcl.meshAddress;
            int mode = hcl.mode;
            List<SensorData> sensorDatas = findSensorData(accountName, address, mode);
            if (sensorDatas == null || sensorDatas.size() == 0) {
                SensorData data = new SensorData();
                data.setMeshAddress(address);
                data.setAccountName(accountName);
                // Mode 0x23 gives the H prefix and any other mode gives HN: address 5 becomes 'H5'
                // for mode 0x23, otherwise 'HN5'.
                data.setName((mode == 0x23) ? "H" + address : "HN" + address);
                data.setMode(mode);
                data.save();
                hcl.name = (mode == 0x23) ? "H" + address : "HN" + address;
            } else {
                hcl.name = sensorDatas.get(0).getName();
            }
        }
        hcls.clear();

        //LightSensor
        lightSensors.clear();
        lightSensors.addAll(LightSensors.getInstance().get());
        for (int i = 0, l = lightSensors.size(); i < l; i++) {
            LightSensor lightSensor = lightSensors.get(i);
            int address = lightSensor.meshAddress;
            int mode = lightSensor.mode;
            List<SensorData> sensorDatas = findSensorData(accountName, address, mode);
            if (sensorDatas == null || sensorDatas.size() == 0) {
                SensorData data = new SensorData();
                data.setMeshAddress(address);
                data.setAccountName(accountName);
                // Light sensors are named 'Lux' plus the address, for example 'Lux4'.
                data.setName("Lux" + address);
                data.setMode(mode);
                data.save();
                lightSensor.name = "Lux" + address;
            } else {
                lightSensor.name = sensorDatas.get(0).getName();
            }
        }
        lightSensors.clear();

        //DynamicScene
        dynamicScenes.clear();
        dynamicScenes.addAll(DynamicScenes.getInstance().get());
        for (int i = 0, l = dynamicScenes.size(); i < l; i++) {
            DynamicScene aSwitch = dynamicScenes.get(i);
            int address = aSwitch.meshAddress;
            int mode = aSwitch.mode;
            List<SensorData> sensorDatas = findSensorData(accountName, address, mode);
            if (sensorDatas == null || sensorDatas.size() == 0) {
                SensorData data = new SensorData();
                data.setMeshAddress(address);
                data.setAccountName(accountName);
                // Dynamic scenes default to 'D' plus the address, for example 'D9'.
                data.setName("D" + address);
                data.setMode(mode);
                data.save();
                aSwitch.name = "D" + address;
            } else {
                aSwitch.name = sensorDatas.get(0).getName();
            }
        }
        dynamicScenes.clear();

        //Repeater
        repeaters.clear();
        repeaters.addAll(Repeaters.getInstance().get());
        for (int i = 0, l = repeaters.size(); i < l; i++) {
            Repeater repeater = repeaters.get(i);
            int address = repeater.meshAddress;
            int mode = repeater.mode;
            List<SensorData> sensorDatas = findSensorData(accountName, address, mode);
            if (sensorDatas == null || sensorDatas.size() == 0) {
                SensorData data = new SensorData();
                data.setMeshAddress(address);
                data.setAccountName(accountName);
                // Repeaters default to 'R' plus the address.
                data.setName("R" + address);
                data.setMode(mode);
                data.save();
                repeater.name = "R" + address;
            } else {
                repeater.name = sensorDatas.get(0).getName();
            }
        }
        repeaters.clear();

        //Detector
        detectors.clear();
        detectors.addAll(Detectors.getInstance().get());
        for (int i = 0, l = detectors.size(); i < l; i++) {
            Detector detector = detectors.get(i);
            int address = detector.meshAddress;
            int mode = detector.mode;
            List<SensorData> sensorDatas = findSensorData(accountName, address, mode);
            if (sensorDatas == null || sensorDatas.size() == 0) {
                SensorData data = new SensorData();
                data.setMeshAddress(address);
                data.setAccountName(accountName);
                // Detectors default to 'Detector' plus the address, for example 'Detector21'.
                data.setName("Detector" + address);
                data.setMode(mode);
                data.save();
                detector.name = "Detector" + address;
            } else {
                detector.name = sensorDatas.get(0).getName();
            }
        }
        detectors.clear();

        //Socket
        sockets.clear();
        sockets.addAll(Sockets.getInstance().get());
        for (int i = 0, l = sockets.size(); i < l; i++) {
            Socket socket = sockets.get(i);
            int address = socket.meshAddress;
            int mode = socket.mode;
            List<SensorData> sensorDatas = findSensorData(accountName, address, mode);
            if (sensorDatas == null || sensorDatas.size() == 0) {
                SensorData data = new SensorData();
                data.setMeshAddress(address);
                data.setAccountName(accountName);
                // Sockets default to 'Socket' plus the address.
                data.setName("Socket" + address);
                data.setMode(mode);
                data.save();
                socket.name = "Socket" + address;
            } else {
                socket.name = sensorDatas.get(0).getName();
            }
        }
        sockets.clear();

        //Curtain
        curtains.clear();
        curtains.addAll(Curtains.getInstance().get());
        for (int i = 0, l = curtains.size(); i < l; i++) {
            Curtain curtain = curtains.get(i);
            int address = curtain.meshAddress;
            int mode = curtain.mode;
            List<SensorData> sensorDatas = findSensorData(accountName, address, mode);
            if (sensorDatas == null || sensorDatas.size() == 0) {
                SensorData data = new SensorData();
                data.setMeshAddress(address);
                data.setAccountName(accountName);
                // Curtains default to 'C' plus the address.
                data.setName("C" + address);
                data.setMode(mode);
                data.save();
                curtain.name = "C" + address;
            } else {
                curtain.name = sensorDatas.get(0).getName();
            }
        }
        curtains.clear();

        //Voice
        voices.clear();
        voices.addAll(Voices.getInstance().get());
        for (int i = 0, l = voices.size(); i < l; i++) {
            Voice voice = voices.get(i);
            int address = voice.meshAddress;
            int mode = voice.mode;
            List<SensorData> sensorDatas = findSensorData(accountName, address, mode);
            if (sensorDatas == null || sensorDatas.size() == 0) {
                SensorData data = new SensorData();
                data.setMeshAddress(address);
                data.setAccountName(accountName);
                // Voice devices default to 'V' plus the address.
                data.setName("V" + address);
                data.setMode(mode);
                data.save();
                voice.name = "V" + address;
            } else {
                voice.name = sensorDatas.get(0).getName();
            }
        }
        voices.clear();

        //PhotoCellPir
        photoCellPirs.clear();
        photoCellPirs.addAll(PhotoCellPirs.getInstance().get());
        for (int i = 0, l = photoCellPirs.size(); i < l; i++) {
            PhotoCellPir pir = photoCellPirs.get(i);
            int address = pir.meshAddress;
            int mode = pir.mode;
            List<SensorData> sensorDatas = findSensorData(accountName, address, mode);
            if (sensorDatas == null || sensorDatas.size() == 0) {
                SensorData data = new SensorData();
                data.setMeshAddress(address);
                data.setAccountName(accountName);
                // PhotoCellPir devices default to 'PP' plus the address, kept apart from plain PIR
                // rows by mode.
                data.setName("PP" + address);
                data.setMode(mode);
                data.save();
                pir.name = "PP" + address;
            } else {
                pir.name = sensorDatas.get(0).getName();
            }
        }
        photoCellPirs.clear();

        //SwitchDirect
        switchDirects.clear();
        switchDirects.addAll(SwitchDirects.getInstance().get());
        for (int i = 0, l = switchDirects.size(); i < l; i++) {
            SwitchDirect switchdirect = switchDirects.get(i);
            int address = switchdirect.meshAddress;
            int mode = switchdirect.mode;
            List<SensorData> sensorDatas = findSensorData(accountName, address, mode);
            if (sensorDatas == null || sensorDatas.size() == 0) {
                SensorData data = new SensorData();
                data.setMeshAddress(address);
                data.setAccountName(accountName);
                // SwitchDirect devices default to 'SD' plus the address.
                data.setName("SD" + address);
                data.setMode(mode);
                data.save();
                switchdirect.name = "SD" + address;
            } else {
                switchdirect.name = sensorDatas.get(0).getName();
            }
        }
        switchDirects.clear();

        //SceneSocket
        sceneSockets.clear();
        sceneSockets.addAll(SceneSockets.getInstance().get());
        for (int i = 0, l = sceneSockets.size(); i < l; i++) {
            SceneSocket sceneSocket = sceneSockets.get(i);
            int address = sceneSocket.meshAddress;
            int mode = sceneSocket.mode;
            List<SensorData> sensorDatas = findSensorData(accountName, address, mode);
            if (sensorDatas == null || sensorDatas.size() == 0) {
                SensorData data = new SensorData();
                data.setMeshAddress(address);
                data.setAccountName(accountName);
                // Scene sockets reuse the 'Socket' prefix of plain sockets, so the stored mode is
                // what tells their rows apart.
                data.setName("Socket" + address);
                data.setMode(mode);
                data.save();
                sceneSocket.name = "Socket" + address;
            } else {
                sceneSocket.name = sensorDatas.get(0).getName();
            }
        }
        sceneSockets.clear();

        // The mesh commands run on their own new thread, so the two-second pauses do not hold up
        // resetAllData or the dialog callback. The Observer ignores subscription, errors and
        // completion.
        Observable.just(1)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Order matters here: groups are cleared first. After a 2 s pause the
                        // scenes are deleted, and after another 2 s the scheduling listener is
                        // cleared and stopped before the schedules are deleted. The sleeps space
                        // the three command batches apart.
                        DeviceCommands.clearGroups(0xFFFF);
                        try {
                            Thread.sleep(2 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Both deleteScene calls target address 0xFFFF, first with 0xFF and then
                        // with 0xFE and an extra argument of 200. The schedule deletes below
                        // repeat the same pair.
                        DeviceCommands.deleteScene(0xFFFF, 0xFF);
                        DeviceCommands.deleteScene(0xFFFF, 0xFE, 200);
                        try {
                            Thread.sleep(2 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The listener's addresses are cleared and it is stopped before any
                        // schedule delete goes out.
                        SchedulingListener.getInstance().clearAddresses();
                        SchedulingListener.getInstance().setRunning(false);
                        DeviceCommands.deleteSchedule(0xFFFF, 0xFF);
                        DeviceCommands.deleteSchedule(0xFFFF, 0xFE, 200);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 1005: {
                boolean isAutoConnect = false;
                if (data != null) {
                    isAutoConnect = data.getBooleanExtra("isAutoConnect", false);
                }
                if (isAutoConnect) {
                    AppManager.clearData();
                    showLoading();
                    showLoadingHint(getString(R.string.loading));
                    DeviceManager.getInstance().applyMeshConfig();
                }
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_main);
        initPages();
        initListeners();

        // A connection is started only when the service instance exists and its state is not 8; a
        // null instance skips it entirely.
        if (ComLightService.getInstance() != null && ComLightService.getInstance().getState() != 8) {
            showLoading();
            DeviceManager.getInstance().applyMeshConfig();
        }


        EventBus.getDefault().register(this);
    }

    /**
     * Links each tab button to its pager page and keeps the tab highlight in step with the pager.
     */
    public void initListeners() {
        idLlLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idVp.setCurrentItem(0);
            }
        });

        idLlScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idVp.setCurrentItem(1);
            }
        });

        idLlSche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idVp.setCurrentItem(2);
            }
        });

        // Keeps the tab bar in step with swipes as well as taps: pages 0, 1 and 2 select Light,
        // Scene and Sche, and any other index changes nothing.
        idVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    setCurrentTab(Tab.Light);
                } else if (i == 1) {
                    setCurrentTab(Tab.Scene);
                } else if (i == 2) {
                    setCurrentTab(Tab.Sche);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Starts the background data load, then builds the fragment list, the pager, its indicator and
     * the drawer menu grid on the calling thread.
     */
    public void initPages() {

        // The account name, groups and schedules load on an io thread. POST_LIGHT_NOTIFY is then
        // posted on the main thread so subscribers can refresh from the rebuilt singletons. The
        // pager and menu below are set up without waiting for this load.
        Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) {
                        accountName = SharedPrefs.getString("mesh_data", "LoginName");
                        loadGroups();
                        loadSchedulings();
                        e.onNext(true);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        EventBus.getDefault().post(new MessageEvent("POST_LIGHT_NOTIFY", ""));
                    }
                });

        fragments = new ArrayList<>();
        fragments.add(LightFragment.newInstance());
        fragments.add(SceneFragment.newInstance());
        fragments.add(SchedulingFragment.newInstance());

        drawerMenus = new ArrayList<>();
        drawerMenus.add(new DrawerMenu(getResources().getString(R.string.drawer_menu_myaccount), R.drawable.ic_menu_account, 1));
        drawerMenus.add(new DrawerMenu(getResources().getString(R.string.drawer_menu_about), R.drawable.ic_menu_about, 2));
        drawerMenus.add(new DrawerMenu(getResources().getString(R.string.drawer_menu_assessories), R.drawable.ic_menu_accessories, 3));
        drawerMenus.add(new DrawerMenu(getResources().getString(R.string.drawer_menu_share), R.drawable.ic_menu_share, 4));
        drawerMenus.add(new DrawerMenu(getResources().getString(R.string.drawer_menu_setting), R.drawable.ic_menu_setting, 7));
        drawerMenus.add(new DrawerMenu(getResources().getString(R.string.drawer_menu_reset), R.drawable.ic_menu_reset, 5));
        drawerMenus.add(new DrawerMenu(getResources().getString(R.string.drawer_menu_logout), R.drawable.ic_menu_logout, 6));
        drawerMenus.add(new DrawerMenu(getResources().getString(R.string.ac_main_menu_address_help), R.drawable.ic_main_menu_address_help, 8));

        idVp.setAdapter(
                new androidx.fragment.app.FragmentPagerAdapter(getSupportFragmentManager())
                        {
                            @Override
                            public int getCount() {
                                return fragments.size();
                            }

                            @Override
                            public Fragment getItem(int position) {
                                return fragments.get(position);
                            }
                        });
        // A limit of 3 covers both neighbours of any of the three pages, so no fragment is dropped
        // while the user swipes between them.
        idVp.setOffscreenPageLimit(3);
        idVpindicator.setViewPager(idVp);
        // Page 0 and the Light tab are both set here so the pager and the tab bar start in
        // matching states.
        idVp.setCurrentItem(0);
        setCurrentTab(Tab.Light);

        idGvMenu.setAdapter(
                new BaseGroupAdapter<DrawerMenu>(
                        this,
                        R.layout.adapter_item_com_gv,
                        drawerMenus) {

                    @Override
                    protected void convert(ItemViewHolder holder, final DrawerMenu menu, int position) {
                        ImageView idIvAdapterCom = (ImageView) holder.getView(R.id.id_iv_adapter_com);
                        TextView textView = (TextView) holder.getView(R.id.id_tv_adapter_com);
                        textView.setTextSize(16);
                        int paddingV = DimensionUtils.dp2px(MainActivity.this, 10.0F);
                        idIvAdapterCom.setPadding(paddingV, paddingV, paddingV, paddingV);
                        holder.setImageResource(R.id.id_iv_adapter_com, menu.icon);
                        holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_main_dl_content_text_color);
                        holder.setText(R.id.id_tv_adapter_com, menu.name);
                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dispatch uses menuId, not position: 1 AccountActivity, 2
                                // AboutActivity, 3 SensorActivity, 4 ShareAmazonActivity, 5 the
                                // reset dialogs, 6 logout, 7 SettingActivity, 8 IpActivity. Any
                                // other id does nothing.
                                switch (menu.menuId) {
                                    case 1:
                                        ActivityUtils.startActivity(MainActivity.this, AccountActivity.class, 0, false);
                                        break;
                                    case 2:
                                        ActivityUtils.startActivity(MainActivity.this, AboutActivity.class, 0, false);
                                        break;
                                    case 3:
                                        ActivityUtils.startActivity(MainActivity.this, SensorActivity.class, 0, false);
                                        break;
                                    case 4:
                                        ActivityUtils.startActivity(MainActivity.this, ShareAmazonActivity.class, 0, false);
                                        break;

                                    case 6:
                                        // Groups are saved and auto-login is turned off on an io
                                        // thread. LoginActivity starts only afterwards, on the
                                        // main thread, so the saved state is already in place.
                                        Observable
                                                .create(new ObservableOnSubscribe<Boolean>() {
                                                    @Override
                                                    public void subscribe(ObservableEmitter<Boolean> e) {
                                                        for (Group group : Groups.getInstance().get())
                                                            GroupStorage.saveGroup(accountName, group);
                                                        SharedPrefs.put("mesh_data", "AutoLogin", false);
                                                        e.onNext(true);
                                                    }
                                                })
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Consumer<Boolean>() {
                                                    @Override
                                                    public void accept(Boolean aBoolean) {
                                                        ActivityUtils.startActivity(MainActivity.this, LoginActivity.class, 1, true);
                                                    }
                                                });
                                        break;
                                    case 5:
                                        showResetWarningDialog();
                                        break;
                                    case 7:
                                        ActivityUtils.startActivity(MainActivity.this, SettingActivity.class, 0, false);
                                        break;
                                    case 8:
                                        ActivityUtils.startActivity(MainActivity.this, IpActivity.class, 0, false);
                                        break;
                                }
                            }
                        });
                    }
                });

    }

    /**
     * Shows one tab as pressed and the other two as normal by swapping icons and label colours.
     * Each branch sets all six views, so the result does not depend on the previous tab.
     */
    public void setCurrentTab(Tab tab) {
        if (tab == Tab.Light) {
            idIvLight.setImageResource(R.drawable.icon_ac_main_rb_lights_press);
            idIvScene.setImageResource(R.drawable.icon_ac_main_rb_scenes_normal);
            idIvSche.setImageResource(R.drawable.icon_ac_main_rb_scheduling_normal);
            idTvLight.setTextColor(getResources().getColor(R.color.ac_main_bottom_text_press_color));
            idTvScene.setTextColor(getResources().getColor(R.color.ac_main_bottom_text_normal_color));
            idTvSche.setTextColor(getResources().getColor(R.color.ac_main_bottom_text_normal_color));
        } else if (tab == Tab.Scene) {
            idIvLight.setImageResource(R.drawable.icon_ac_main_rb_lights_normal);
            idIvScene.setImageResource(R.drawable.icon_ac_main_rb_scenes_press);
            idIvSche.setImageResource(R.drawable.icon_ac_main_rb_scheduling_normal);
            idTvLight.setTextColor(getResources().getColor(R.color.ac_main_bottom_text_normal_color));
            idTvScene.setTextColor(getResources().getColor(R.color.ac_main_bottom_text_press_color));
            idTvSche.setTextColor(getResources().getColor(R.color.ac_main_bottom_text_normal_color));
        } else if (tab == Tab.Sche) {
            idIvLight.setImageResource(R.drawable.icon_ac_main_rb_lights_normal);
            idIvScene.setImageResource(R.drawable.icon_ac_main_rb_scenes_normal);
            idIvSche.setImageResource(R.drawable.icon_ac_main_rb_scheduling_press);
            idTvLight.setTextColor(getResources().getColor(R.color.ac_main_bottom_text_normal_color));
            idTvScene.setTextColor(getResources().getColor(R.color.ac_main_bottom_text_normal_color));
            idTvSche.setTextColor(getResources().getColor(R.color.ac_main_bottom_text_press_color));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 ms shows the toast and stores 10000. A second press at
            // 11500 ms is 1500 ms later, not over 2000, so the app saves its groups and exits.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.show(getString(R.string.all_press_the_exit_procedure_again));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // Groups are saved on the main thread before exit, because System.exit ends the
                // process right after.
                for (Group group : Groups.getInstance().get())
                    GroupStorage.saveGroup(accountName, group);
                AppManager.exitApp();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DeviceManager.getInstance().registerEvents();
        SceneEventHandler.getInstance().register();
        SchedulingListener.getInstance().registerEvents();
        GroupEventHandler.getInstance().register();

        // Group changes, scene changes and scheduling enable changes all become POST_LIGHT_NOTIFY.
        GroupEventHandler.getInstance().setCallback(
                () -> EventBus.getDefault().post(new MessageEvent("POST_LIGHT_NOTIFY", "")));

        SceneEventHandler.getInstance().setCallback(
                () -> EventBus.getDefault().post(new MessageEvent("POST_LIGHT_NOTIFY", "")));

        SchedulingListener.getInstance().setListener(new SchedulingListener.SchedulingCallback() {
            @Override
            public void onEnabledChanged() {
                EventBus.getDefault().post(new MessageEvent("POST_LIGHT_NOTIFY", ""));
            }

            @Override
            public void onUpdated() {
                // Schedule updates and data changes both post POST_SCHE_SIZE_CHANGE. Enable
                // changes post POST_LIGHT_NOTIFY instead.
                EventBus.getDefault().post(new MessageEvent("POST_SCHE_SIZE_CHANGE", ""));
            }

            @Override
            public void onDataChanged() {
                EventBus.getDefault().post(new MessageEvent("POST_SCHE_SIZE_CHANGE", ""));
            }
        });

        // Maps each connection stage to the loading dialog. Connecting shows the dialog with a
        // hint, and later stages change its hint, title or message. Going offline also posts
        // POST_MESH_OFF_LINE, and a failed connection only posts POST_LOGOUT. onSensorUpdated does
        // nothing.
        DeviceManager.getInstance().setConnectionListener(new DeviceManager.ConnectionListener() {
            @Override
            public void onOffline() {
                showLoadingMessage(getString(R.string.loading_login_fail));
                EventBus.getDefault().post(new MessageEvent("POST_MESH_OFF_LINE", ""));
            }

            @Override
            public void onConnecting() {
                showLoading();
                showLoadingHint(getString(R.string.loading_connecting));
            }

            @Override
            public void onScanTimeout() {
                showLoadingTitle(getString(R.string.loading_get_data_success));
            }

            @Override
            public void onLoggingIn() {
                showLoadingHint(getString(R.string.loading_logining));
            }

            @Override
            public void onTooManyErrors() {
                showLoadingMessage(getString(R.string.loading_login_fail));
            }

            @Override
            public void onLoggedIn() {
                showLoadingHint(getString(R.string.loading_login_success));
            }

            @Override
            public void onLightUpdated() {
                EventBus.getDefault().post(new MessageEvent("POST_LIGHT_NOTIFY", ""));
            }

            @Override
            public void onSensorUpdated() {

            }

            @Override
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }

            @Override
            public void onConnectFailed() {
                EventBus.getDefault().post(new MessageEvent("POST_LOGOUT", ""));
            }
        });
    }


    /**
     * Time in ms of the last back press that showed the exit toast. Starting at 0 means the first
     * press always shows the toast.
     */
    private long lastBackPressTime = 0x00;

    /**
     * Runs on the main thread for each posted MessageEvent; names not listed pass through the
     * switch without effect. LOADING_SHOW and LOADING_SHOW_SUCCESS open the dialog with the event
     * text as hint or title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(MessageEvent event) {
        switch (event.getEventName()) {
            case "OPEN_MENU":
                idDlMenu.openDrawer(Gravity.LEFT);
                break;
            case "LOADING_SHOW":
                showLoading();
                showLoadingHint(event.getEventContent());
                break;
            case "LOADING_SHOW_SUCCESS":
                showLoading();
                showLoadingTitle(event.getEventContent());
                break;
            case "LOADING_SHOW_FAILURE":
                showLoading();
                showLoadingMessage(event.getEventContent());
                // falls through to dismiss the loading dialog
            case "LOADING_DISMISS":
                dismissLoading();
                break;
        }
    }

    /**
     * The numeric values are passed as strings for the query. A row matches only when account,
     * address and mode all match, and the callers treat a null or empty result as no row.
     */
    public List<SensorData> findSensorData(String accountName, int meshAddress, int mode) {
        List<SensorData> sensorDatas = DataSupport.where("AccountName = ? and meshAddress = ? and mode = ? ", accountName, String.valueOf(meshAddress), String.valueOf(mode)).find(SensorData.class);
        return sensorDatas;
    }

    /**
     * Same lookup as findSensorData for the LightData table, matching on account and address only.
     */
    public List<LightData> findLightData(String accountName, int meshAddress) {
        List<LightData> lightDatas = DataSupport.where("AccountName = ? and meshAddress = ?", accountName, String.valueOf(meshAddress)).find(LightData.class);
        return lightDatas;
    }

    /**
     * Only the first ScheData row of the account is read; its JSON holds the whole schedule list,
     * which replaces the singleton's contents. Missing rows or empty JSON leave the list empty. A
     * parse error is logged, and the list stays empty because clear runs before fromJson.
     */
    public void loadSchedulings() {
        Schedulings.getInstance().clear();
        try {
            List<ScheData> dataList = DataSupport.where("AccountName = ?", accountName).find(ScheData.class);
            if (dataList != null && dataList.size() > 0) {
                ScheData data = dataList.get(0);
                if (data != null) {
                    String jsonSche = data.getJsonSche();
                    if (!TextUtils.isEmpty(jsonSche)) {
                        com.telink.log.Logger.log("d", TAG, "jsonSche = " + jsonSche);
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Scheduling>>() {
                        }.getType();
                        Schedulings.getInstance().clear();
                        Schedulings.getInstance().get().addAll((List<Scheduling>) gson.fromJson(jsonSche, type));
                    }
                }
            }

        } catch (Exception e) {
            com.telink.log.Logger.log("d", "try ---> Load sche data error = ", e.toString());
        }
    }
}
