/*
 * Edits one scene of a lighting group. It loads the group and scene named by the intent's
 * GroupMeshAddress and SceneId extras, copies the group's lights and scene sockets into the scene,
 * lists them, and asks the devices for their stored scene details. Switch rows for mode 81 and 201
 * devices send relay commands at once and keep checkedAddresses in step; other lights are edited
 * in SceneLightSettingActivity, whose result under request code 1002 writes brightness,
 * temperature and color into the scene copies. Saving writes the name to GroupStorage and the
 * SceneData table, then sends one addDeviceToScene per device and finishes after a delay; deleting
 * clears the database rows, the device scene and the group entry.
 */
package com.raldazo.sheng.model.ui_scene;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import lib.common.adapter.list.BaseGroupAdapter;
import lib.common.adapter.list.ItemViewHolder;
import lib.common.util.DimensionUtils;

import com.dalvora.widget.dialog.DialogHelper;
import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.dalvora.widget.s_switchbutton.SwitchButtonX;
import com.dalvora.widget.s_touchbutton.TouchButton;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.connection.SceneEventHandler;
import com.raldazo.sheng.appconfig.storage.GroupStorage;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.IDevice;
import com.raldazo.sheng.model.bean.light.Light;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.bean.light.Scene;
import com.raldazo.sheng.model.bean.light.SceneSocket;
import com.raldazo.sheng.model.bean.sqldata.SceneData;
import com.raldazo.sheng.model.ui_main.ac.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 界面：场景信息
 */

public class SceneActivity extends BaseActivity {

    /**
     * Bound by SceneActivity_ViewBinding; idTvName shows the group name and idEtName the editable
     * scene name.
     */
    public TextView idTvName;
    public EditText idEtName;
    /**
     * At index 0 the settings screen edits one light; any other index sends AllControl as true, so
     * the returned values are written to every light in the scene except mode 81 ones.
     */
    public TouchButton idTbChoose;
    public ListView idLvLight;
    public Button idBtSave;


    /**
     * Created in initData before any data is set; refreshSceneDevices does nothing while it is
     * still null.
     */
    private SceneLightAdapter lightAdapter;

    /**
     * sceneId and groupMeshAddress come from intent extras that default to -1. They key the
     * SceneData query, the device commands and the extras passed to SceneLightSettingActivity.
     */
    private int sceneId;
    private Group group;
    /**
     * Looked up in group by sceneId; saveScene and the delete dialog persist changes by saving
     * group through GroupStorage.
     */
    private Scene scene;
    private int groupMeshAddress;   //Group的meshAddress，
    private ComTitleBar titleBar;
    /**
     * Mesh addresses whose switch is on. It is filled from every scene device's relay status when
     * the list data is set, and rows add or remove themselves when bound and when
     * toggled. saveScene treats any socket or mode 81 light missing from this list as off. Entries
     * are unique because every add is guarded by contains().
     */
    private List<Integer> checkedAddresses = new ArrayList<>();

    /**
     * 用scene的SocketList和LightList刷新列表
     */
    private void refreshSceneDevices() {
        // Before initData has built the adapter there is no list to fill, so the call is skipped.
        // The checked set is rebuilt before setData so the rows it binds see statuses that match
        // the scene. Lights come before sockets in the list.
        if (lightAdapter != null) {
            syncCheckedAddresses();
            List<IDevice> lampList = new ArrayList<>();
            lampList.addAll(scene.lightList);
            lampList.addAll(scene.sceneSocketList);
            lightAdapter.setData(lampList);
        }
    }

    /**
     * 用scene中所有开关设备的状态填充checkedAddresses
     */
    private void syncCheckedAddresses() {
        // Cleared first so addresses of devices that are no longer ON, or no longer in the scene,
        // drop out.
        checkedAddresses.clear();
        // Only mode 81 entries of the light list carry a relay switch, and other lights are
        // ignored here. The cast to Light is needed to read relaySceneStatus.
        for (IDevice device : scene.getLightList()) {
            if (device.getMode() == 81 && ((Light) device).relaySceneStatus == com.telink.bluetooth.light.g.a_2.ON
                    && !checkedAddresses.contains(device.getMeshAddress())) {
                checkedAddresses.add(device.getMeshAddress());
            }
        }
        // Every scene socket is a switch, so each one whose relaySceneStatus is ON is added.
        for (IDevice device : scene.getSceneSocketList()) {
            if (((SceneSocket) device).relaySceneStatus == com.telink.bluetooth.light.g.a_2.ON
                    && !checkedAddresses.contains(device.getMeshAddress())) {
                checkedAddresses.add(device.getMeshAddress());
            }
        }
    }


    /**
     * 保存场景
     */
    private void saveScene() {
        // The name is trimmed, so a name of only spaces counts as empty and the method returns
        // before anything is stored or sent.
        String name = idEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showSnackbarById(R.string.snack_ac_scene_the_name_is_not_empty);
            return;
        }

        scene.name = name;

        //开始保存Scene到group
        GroupStorage.saveGroup(MainActivity.accountName, group);

        //开始更新数据库
        List<SceneData> saveList = DataSupport
                .where("AccountName = ? and groupMeshAddress = ? and sceneId = ?", MainActivity.accountName, String.valueOf(groupMeshAddress), String.valueOf(sceneId))
                .find(SceneData.class);
        // Only the first row matching account, group address and scene id gets the new name and
        // icon. If no row matches, none is created here.
        SceneData sceneData = null;
        if (saveList != null && saveList.size() > 0) {
            sceneData = saveList.get(0);
        }
        if (sceneData != null) {
            sceneData.setName(scene.name);
            sceneData.setIcon(scene.icon);
            sceneData.save();
        }

        //把设备的最新数据记录到scene，保存scene到设备，需要根据选择处理场景
        showLoading();
        // The loading view stays up until the delayed runnable below replaces its title and
        // finishes the activity.
        showLoadingHint(getString(R.string.loading_ac_scene_saving_scene_details));

        //保存场景控制器信息
        for (IDevice device : scene.getSceneSocketList()) {
            // Sockets in checkedAddresses are stored with 100 in the slot that lights use for
            // brightness, and the rest with 0. Temperature and color are sent as 0.
            if (checkedAddresses.contains(device.getMeshAddress())) {
                //保存场景
                DeviceCommands.addDeviceToScene(device.getMeshAddress(), sceneId, 100, 0, 0, 200);
            } else {
                DeviceCommands.addDeviceToScene(device.getMeshAddress(), sceneId, 0, 0, 0, 200);
            }
        }


        //保存灯
        for (IDevice device : scene.getLightList()) {
            // Mode 81 lights are stored like sockets, 100 or 0 by switch state. Other lights send
            // the brightness, temperature and color held in their scene copy, which
            // onActivityResult may have changed.
            if (device.getMode() == 81) {
                if (checkedAddresses.contains(device.getMeshAddress())) {
                    //保存场景
                    DeviceCommands.addDeviceToScene(device.getMeshAddress(), sceneId, 100, 0, 0, 200);
                } else {
                    DeviceCommands.addDeviceToScene(device.getMeshAddress(), sceneId, 0, 0, 0, 200);

                }


            } else {

                Light light = (Light) device;
                DeviceCommands.addDeviceToScene(light.getMeshAddress(), sceneId, light.brightness, light.temperature, light.color, 200);
            }
        }

        //等待各灯保存完成后，退出
        final int delay = scene.getLightList().size() * 200 + 1000;
        // The wait grows with the light list. For 5 lights the delay is 5 * 200 + 1000 = 2000 ms,
        // then the success title shows for another 1000 ms before finish. The commands above are
        // not acknowledged; these timers only pace the exit.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoadingTitle(getString(R.string.loading_ac_scene_scene_details_successfully_saved));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        }, delay);
    }

    /**
     * 删除场景
     */
    private void showDeleteDialog() {
        // Confirmation before deletion, two thirds of the screen width wide and 180 dp high.
        Dialog dialog = DialogHelper.createDialog(this, R.layout.base_dialog_item_2,
                DialogHelper.DEFAULT_THEME, DialogHelper.DEFAULT_ANIMATION,
                AppManager.twoThirdsWidth, DimensionUtils.dp2px(SceneActivity.this, 180.0F));

        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_1)).setText(R.string.dialog_ac_scene_warning);
        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_2)).setText(R.string.dialog_ac_scene_do_you_want_to_delete_this_scene);

        // Outside touches do not cancel, and returning true for KEYCODE_BACK consumes the back
        // key, so the dialog closes only through its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        // Deletes the SceneData rows and sends deleteScene to the group address whether or not the
        // group still lists the scene. The scene is removed from the group, and the group saved,
        // only if present; then the activity closes.
        dialog.findViewById(R.id.id_bt_base_dialog_item_2_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除数据库
                DataSupport.deleteAll(SceneData.class, "AccountName = ? and groupMeshAddress = ? and sceneId = ?",
                        MainActivity.accountName, String.valueOf(groupMeshAddress), String.valueOf(sceneId));

                //删除设备scene，不管里面有没有细节
                DeviceCommands.deleteScene(groupMeshAddress, sceneId);

                //删除scene内容
                if (group.containsScene(sceneId)) {
                    Scene dScene = group.getSceneById(sceneId);
                    group.getSceneList().remove(dScene);

                    //开始保存Scene到group
                    GroupStorage.saveGroup(MainActivity.accountName, group);
                }

                dialog.dismiss();
                finish();
            }
        });
        // Cancel only dismisses the dialog, and the scene stays as it is.
        dialog.findViewById(R.id.id_bt_base_dialog_item_2_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示是否保存scene后，退出的dialog
     */
    private void showBackDialog() {

        // Shown for the title bar's back item. The first button saves and exits through saveScene;
        // the second leaves without saving.
        Dialog dialog = DialogHelper.createDialog(this, R.layout.base_dialog_item_2,
                DialogHelper.DEFAULT_THEME, DialogHelper.DEFAULT_ANIMATION,
                AppManager.twoThirdsWidth, DimensionUtils.dp2px(SceneActivity.this, 180.0F));

        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_1)).setText(R.string.custom_error_back_show_title);
        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_2)).setText(R.string.custom_error_back_show_info);

        // As in the delete dialog, the back key is consumed and outside touches are ignored, so a
        // button must be chosen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        dialog.findViewById(R.id.id_bt_base_dialog_item_2_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveScene finishes the activity on its own after its delays. If the trimmed name
                // is empty it returns early, and the activity stays open with the snackbar shown.
                dialog.dismiss();
                saveScene(); //开始保存并且退出
            }
        });
        dialog.findViewById(R.id.id_bt_base_dialog_item_2_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Leaves without storing the name or sending scene commands. Relay commands sent
                // by switch toggles have already gone out.
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code the adapter uses for SceneLightSettingActivity. A null data
        // Intent, as when no result is set, is ignored.
        if (requestCode == 1002 && data != null) {
            //返回到SceneActivity后，进行处理，如果选择器的位置是ALL，则ALL变化同步，否则，单个变化
            Bundle b = data.getBundleExtra("LightChange");
            if (b != null) {
                //得到变化的Light的mash值，
                boolean isAllControl = b.getBoolean("AllControl");
                int changeLightAddress = b.getInt("LightChangeAddress");
                // Absent levels default to 0, so a missing key writes 0 into the light.
                int changeLum = b.getInt("LightChangeLum", 0);
                int changeTemp = b.getInt("LightChangeTemp", 0);
                int changeColor = b.getInt("LightChangeColor", 0);
                // With AllControl, every light in the scene copy except mode 81 gets the same
                // values; otherwise only the light at changeLightAddress is changed, if the scene
                // holds it. Sockets live in sceneSocketList and are never touched here. onResume
                // runs after this and redraws the list.
                if (isAllControl) {
                    //更新所有的灯的信息
                    for (IDevice device : scene.getLightList()) {
                        if (device.getMode() == 81) {

                        } else {
                            Light light = (Light) device;
                            light.brightness = changeLum;
                            light.temperature = changeTemp;
                            light.color = changeColor;
                        }
                    }
                } else {
                    //更新指定的灯的信息
                    if (scene.containsLight(changeLightAddress)) {
                        Light dl = scene.getLightByMeshAddress(changeLightAddress);
                        dl.brightness = changeLum;
                        dl.temperature = changeTemp;
                        dl.color = changeColor;
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the checked set and the rows each time the activity comes back to the front,
        // including on return from the settings screen.
        refreshSceneDevices();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each start installs this activity's connection listener on the DeviceManager singleton.
        // The callbacks only change the loading view's text; connect failure, connected and light
        // updates do nothing.
        DeviceManager deviceManager = DeviceManager.getInstance();
        deviceManager.setConnectionListener(new DeviceManager.ConnectionListener() {

            @Override
            public void onOffline() {
                showLoadingMessage(getString(R.string.loading_login_fail));
            }

            @Override
            public void onLoggingIn() {
                showLoadingHint(getString(R.string.loading_logining));
            }

            @Override
            public void onConnectFailed() {

            }

            @Override
            public void onConnected() {

            }

            @Override
            public void onLightUpdated() {
            }

            @Override
            public void onTooManyErrors() {
                showLoadingMessage(getString(R.string.loading_login_fail));
            }

            @Override
            public void onScanTimeout() {
                showLoadingTitle(getString(R.string.loading_get_data_success));
            }

            @Override
            public void onSensorUpdated() {
                showLoadingHint(getString(R.string.loading_connected));
            }

            @Override
            public void onConnecting() {
                showLoading();
                showLoadingHint(getString(R.string.loading_connecting));
            }

            @Override
            public void onLoggedIn() {
                showLoadingHint(getString(R.string.loading_login_success));
            }
        });

        // The refresh touches the adapter, so it is run on the UI thread through runOnUiThread.
        SceneEventHandler.getInstance().setCallback(new SceneEventHandler.SceneCallback() {
            @Override
            public void onSceneChanged() {
                runOnUiThread(() -> refreshSceneDevices());
            }
        });
    }


    /**
     * Click target wired by SceneActivity_ViewBinding for id_bt_save.
     */
    public void onViewClickedBySave() {
        saveScene();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_scene);
        setStatusBarBackground(R.color.transparent);

        //===========初始化TitleBar====================================
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleRight2(getString(R.string.ac_scene_delete));
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        // The left icon opens the back dialog, and the second right item opens the delete dialog.
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.id_tv_base_titleleft) {
                    showBackDialog();
                } else if (v.getId() == R.id.id_tv_base_titleright_2) {
                    showDeleteDialog();
                }
            }
        });
        //============初始化界面===========================
        //选择器
        idTbChoose.setItems(getResources().getStringArray(R.array.ac_touchbutton_scene_select));
        //列表
        lightAdapter = new SceneLightAdapter(this, R.layout.adapter_item_scene_light_lv, null);
        // The adapter starts with no data; it is filled further down once group and scene are
        // found.
        idLvLight.setAdapter(lightAdapter);

        //================初始化数据==================================
        //初始化group
        groupMeshAddress = getIntent().getIntExtra("GroupMeshAddress", -1);
        // A missing extra gives -1. If no group has that address, the activity finishes and the
        // rest of setup is skipped.
        group = Groups.getInstance().getByMeshAddress(groupMeshAddress);
        if (group == null) {
            finish();
            return;
        }

        //初始化Scene
        sceneId = getIntent().getIntExtra("SceneId", -1);
        // The same applies to the scene: an id the group does not hold closes the activity.
        scene = group.getSceneById(sceneId);
        if (scene == null) {
            finish();
            return;
        }
        idTvName.setText(group.name);
        idEtName.setText(scene.name);
        // Puts the cursor after the last character of the name.
        idEtName.setSelection(scene.name.length());

        //初始化列表，1、把组的灯记录到scene中
        scene.lightList.clear();
        List<IDevice> lampList;
        // Locks the group's list while reading it, so a writer synchronized on the same list
        // cannot change it mid-copy. Each entry goes through copyNew_2 or copy, and the scene
        // lists are cleared first so a reopened scene holds no earlier entries.
        synchronized (group.getLightList()) {
            lampList = group.getLightList();
            for (int i = 0; i < lampList.size(); i++) {
                scene.lightList.add(((Light) lampList.get(i)).copyNew_2());
            }
        }
        scene.sceneSocketList.clear();
        synchronized (group.getSceneSocketList()) {
            lampList = group.getSceneSocketList();
            for (int i = 0; i < lampList.size(); i++) {
                scene.sceneSocketList.add(((SceneSocket) lampList.get(i)).copy());
            }
        }


        //初始化列表，2、把组的灯和插座信息更新到ListView
        List<IDevice> lampList2 = new ArrayList<>();
        lampList2.addAll(scene.lightList);
        lampList2.addAll(scene.sceneSocketList);
        // Checked addresses are built before setData so the first rows bind against the copied
        // relay statuses.
        syncCheckedAddresses();
        lightAdapter.setData(lampList2);

        //初始化Scene，从设备中读取Scene信息
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_scene_fetching_scene_details));
        // The group address is handed to SceneEventHandler before fetchScene goes out. The reply
        // is not awaited here: after 3000 ms the loading title changes to loaded, whatever has
        // arrived.
        SceneEventHandler.getInstance().setGroupMeshAddress(groupMeshAddress);
        DeviceCommands.fetchScene(groupMeshAddress, sceneId);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoadingTitle(getString(R.string.loading_ac_scene_scene_details_successfully_loaded));
            }
        }, 3000);
    }


    /**
     * List adapter over the scene's devices. It reads and writes the activity's scene,
     * checkedAddresses, ids and chooser directly.
     */
    class SceneLightAdapter extends BaseGroupAdapter<IDevice> {

        public SceneLightAdapter(Context context, int itemRes, List<IDevice> datas) {
            super(context, itemRes, datas);
        }

        @Override
        public void setData(List<IDevice> list) {
            // A null list leaves the rows unchanged. The entries are copied into dataList before
            // clearOffLineLight runs, so the list passed in is not touched by it.
            if (list == null || list.size() < 0) return;
            dataList.clear();
            dataList.addAll(list);
            Lights.clearOffLineLight(dataList);
            notifyDataSetChanged();
        }

        @Override
        protected void convert(ItemViewHolder holder, IDevice device, int position) {
            holder.setTextColorRes(R.id.id_tv_adapter_ac_scene_item_1, R.color.black);
            holder.setText(R.id.id_tv_adapter_ac_scene_item_1, device.getName());

            // Mode 81 and 201 rows are drawn as switches: the color icon is hidden but keeps its
            // space, the settings arrow is removed, and the switch is shown. The old listener is
            // cleared first so that restoring the checked state cannot fire a listener left from
            // the device this reused row showed before.
            if (device.getMode() == 81 || device.getMode() == 201) {
                holder.getView(R.id.id_iv_adapter_scene_item_2).setVisibility(View.INVISIBLE);
                holder.getView(R.id.id_iv_adapter_ac_scene_item_3).setVisibility(View.GONE);
                ((SwitchButtonX) holder.getView(R.id.id_sbx_adapter_ac_scene_item_4)).setOnCheckedChangeListener(null);

                //初始化SwitchButtonX
                if (device.getMode() == 81) {
                    //控制开关设置状态
                    Light light = scene.getLightByMeshAddress(device.getMeshAddress());
                    // Binding mirrors relaySceneStatus into checkedAddresses for the drawn row.
                    if (light != null) {
                        //记录状态
                        ((SwitchButtonX) holder.getView(R.id.id_sbx_adapter_ac_scene_item_4)).setChecked(light.relaySceneStatus == com.telink.bluetooth.light.g.a_2.ON);
                        // The bound row's status is written into checkedAddresses. If the scene
                        // holds no light at that address, the switch keeps its state and the set
                        // is unchanged.
                        if (light.relaySceneStatus == com.telink.bluetooth.light.g.a_2.ON) {
                            if (!checkedAddresses.contains(light.getMeshAddress())) {
                                checkedAddresses.add(light.getMeshAddress());
                            }
                        } else {
                            if (checkedAddresses.contains(light.getMeshAddress())) {
                                // The cast to Integer makes remove drop the matching value instead
                                // of treating the address as a list index.
                                checkedAddresses.remove((Integer) light.getMeshAddress());
                            }
                        }
                    }
                } else {
                    //控制开关设置状态
                    SceneSocket sceneSocket = scene.getSceneSocketByMeshAddress(device.getMeshAddress());
                    // Mode 201 rows look up the socket in the scene by mesh address and follow the
                    // same rules as the mode 81 branch.
                    if (sceneSocket != null) {
                        //记录状态
                        ((SwitchButtonX) holder.getView(R.id.id_sbx_adapter_ac_scene_item_4)).setChecked(sceneSocket.relaySceneStatus == com.telink.bluetooth.light.g.a_2.ON);
                        if (sceneSocket.relaySceneStatus == com.telink.bluetooth.light.g.a_2.ON) {
                            if (!checkedAddresses.contains(sceneSocket.getMeshAddress())) {
                                checkedAddresses.add(sceneSocket.getMeshAddress());
                            }
                        } else {
                            if (checkedAddresses.contains(sceneSocket.getMeshAddress())) {
                                checkedAddresses.remove((Integer) sceneSocket.getMeshAddress());
                            }
                        }
                    }
                }
                ((SwitchButtonX) holder.getView(R.id.id_sbx_adapter_ac_scene_item_4)).setOnCheckedChangeListener((checkBox, isChecked) -> {

                    // A toggle updates checkedAddresses, which saveScene reads, and sends
                    // openRelay or closeRelay to the device at once. relaySceneStatus itself is
                    // not changed here.
                    if (device.getMode() == 81) {
                        if (isChecked) {
                            if (!checkedAddresses.contains(device.getMeshAddress())) {
                                checkedAddresses.add(device.getMeshAddress());
                            }
                            DeviceCommands.openRelay(device.getMeshAddress());
                        } else {
                            if (checkedAddresses.contains(device.getMeshAddress())) {
                                checkedAddresses.remove((Integer) device.getMeshAddress());
                            }
                            DeviceCommands.closeRelay(device.getMeshAddress());
                        }
                    } else {
                        if (isChecked) {
                            if (!checkedAddresses.contains(device.getMeshAddress())) {
                                checkedAddresses.add(device.getMeshAddress());
                            }
                            DeviceCommands.openRelay(device.getMeshAddress());
                        } else {
                            if (checkedAddresses.contains(device.getMeshAddress())) {
                                checkedAddresses.remove((Integer) device.getMeshAddress());
                            }
                            DeviceCommands.closeRelay(device.getMeshAddress());
                        }
                    }

                });
                (holder.getView(R.id.id_sbx_adapter_ac_scene_item_4)).setVisibility(View.VISIBLE);
                ((SwitchButtonX) holder.getView(R.id.id_sbx_adapter_ac_scene_item_4)).setBackColor(getResources().getColorStateList(R.drawable.xml_socket_sbx_bg));

                //设置icon背景
                if (device.getMode() == 81) {
                    holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_k);
                } else {
                    holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_l);
                }
            } else {
                //普通灯的信息
                holder.getView(R.id.id_iv_adapter_scene_item_2).setVisibility(View.VISIBLE);
                holder.getView(R.id.id_iv_adapter_ac_scene_item_3).setVisibility(View.VISIBLE);
                ((SwitchButtonX) holder.getView(R.id.id_sbx_adapter_ac_scene_item_4)).setVisibility(View.GONE);


                // Only the low 8 bits pick the icons. mode / 4 chooses the device icon, where the
                // first value of groups 1 to 5 and 25 to 27 takes the icon of the group below, and
                // mode % 4 chooses the color icon. For mode 13: 13 / 4 = 3 and 13 is not 12 or
                // 108, so icon_scene_d; 13 % 4 = 1, so ic_scene_color_sc. For mode 100: 100 / 4 =
                // 25 and mode is 100, so icon_scene_a; 100 % 4 = 0, so ic_scene_color_rgbcx.
                int mode = device.getMode() & 0xFF;
                switch (mode / 4) {
                    case 0:
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_a);
                        break;
                    case 1:
                        if (mode == 100 || mode == 4) {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_a);
                        } else {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_b);
                        }
                        break;
                    case 2:
                        if (mode == 104 || mode == 8) {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_b);
                        } else {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_c);
                        }
                        break;
                    case 3:
                        if (mode == 108 || mode == 12) {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_c);
                        } else {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_d);
                        }
                        break;
                    case 4:
                        if (mode == 16) {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_d);
                        } else {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_e);
                        }
                        break;
                    case 5:
                        if (mode == 20) {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_e);
                        } else {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_f);
                        }
                        break;
                    case 6:
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_f);
                        break;
                    case 16:
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_g);
                        break;
                    case 24:
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_a);
                        break;
                    case 25:
                        if (mode == 100 || mode == 4) {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_a);
                        } else {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_b);
                        }
                        break;
                    case 26:
                        if (mode == 104 || mode == 8) {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_b);
                        } else {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_c);
                        }
                        break;
                    case 27:
                        if (mode == 108 || mode == 12) {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_c);
                        } else {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_d);
                        }
                        break;
                    // Groups not listed above set no device icon.
                    default:
                        break;
                }

                // After the mask mode is 0 to 255, so mode % 4 always matches one of the four
                // cases.
                switch (mode % 4) {
                    case 0:
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_2, R.drawable.ic_scene_color_rgbcx);
                        break;
                    case 1:
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_2, R.drawable.ic_scene_color_sc);
                        break;
                    case 2:
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_2, R.drawable.ic_scene_color_cx);
                        break;
                    case 3:
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_2, R.drawable.ic_scene_color_rgb);
                        break;
                    default:
                        break;
                }
            }


            // Set on every row, including switch rows where this view is gone. The chooser index
            // is read at click time, and the result comes back to onActivityResult under 1002.
            holder.getView(R.id.id_iv_adapter_ac_scene_item_3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //开始选择不同动作执行具体的操作，其实是调出界面，让其他界面对设备进行控制：
                    Intent intent = new Intent(context, SceneLightSettingActivity.class);
                    intent.putExtra("LightMeshAddress", device.getMeshAddress());
                    intent.putExtra("GroupMeshAddress", groupMeshAddress);
                    intent.putExtra("SceneId", sceneId);
                    intent.putExtra("AllControl", idTbChoose.getChooseIndex() != 0);
                    startActivityForResult(intent, 1002);
                }
            });
            // This text view is hidden on every row.
            holder.getView(R.id.id_tv_adapter_scene_item_2).setVisibility(View.GONE);


        }

    }
}
