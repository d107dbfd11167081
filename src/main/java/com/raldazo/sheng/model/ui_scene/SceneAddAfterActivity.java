/*
 * Builds a new scene for one light group and saves it both locally and to the devices. initData
 * reads the group mesh address and the 1-based scene id from the intent, fills a fresh Scene from
 * the group's lights and scene sockets, and shows them in SceneAdapter rows. Switch rows (mode 81
 * or 201) record their on/off state in selectedMeshAddresses and send switchOn or switchOff at
 * once. Other rows open SceneAddAfterSettingActivity, and its result (request 1002) writes new
 * levels into the scene's lights. saveScene stores the scene on the group and in a SceneData row,
 * sends one addDeviceToScene per device, then finishes after a delay.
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

import lib.common.util.ListPersister;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.dalvora.widget.s_switchbutton.SwitchButtonX;
import com.dalvora.widget.s_touchbutton.TouchButton;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.AppManager;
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

public class SceneAddAfterActivity extends BaseActivity {
    public TextView idTvName;
    public EditText idEtName;
    public TouchButton idTbChoose;
    public ListView idLvLight;
    public Button idBtSave;

    private SceneAdapter adapter;

    private ComTitleBar titleBar;


    /**
     * Read from the "GroupMeshAddress" extra, with -1 as the default. It is part of the SceneData
     * key and is passed to the settings screen.
     */
    private int groupMeshAddress;
    /**
     * The 1-based scene id from the "SceneId" extra. It selects the default name and icon, and it
     * identifies the scene in the database and in device commands.
     */
    private int sceneId;

    /**
     * Resolved through Groups in initData. The new scene is only appended to this group's scene
     * list when it is saved.
     */
    private Group group;
    /**
     * Working scene whose lists are filled from copyNew_2 and copy of each group device. Changes
     * from the settings screen and saveScene read these entries.
     */
    private Scene scene;

    /**
     * Rebuilds the rows with the scene's lights first and its sockets after, the same order
     * initData uses. It does nothing until initData has created the adapter. It runs from onResume
     * and from the scene-changed callback.
     */
    private void refreshLightList() {
        if (adapter != null) {
            List<IDevice> list = new ArrayList<>();
            list.addAll(scene.lightList);
            list.addAll(scene.sceneSocketList);
            adapter.setData(list);
        }
    }

    private void saveScene() {
        String name = idEtName.getText().toString().trim();
        // An empty or blank name stops the save before the group, the database or any device is
        // touched. The screen stays open.
        if (TextUtils.isEmpty(name)) {
            showSnackbarById(R.string.snack_ac_scene_the_name_is_not_empty);
            return;
        }
        scene.name = name;
        // The scene is appended, the group's list is re-sorted on its id field, and the group is
        // then persisted under the current account name.
        group.getSceneList().add(scene);
        ListPersister.sort(group.getSceneList(), new String[]{"id"}, new boolean[]{true});
        GroupStorage.saveGroup(MainActivity.accountName, group);

        // Looks up an existing row by account, group and scene id, passing the numbers as strings
        // as the where arguments require. A match only gets a new name and icon. Otherwise a full
        // row is created.
        List<SceneData> list = DataSupport.where("AccountName = ? and groupMeshAddress = ? and sceneId = ?", MainActivity.accountName, String.valueOf(groupMeshAddress), String.valueOf(sceneId)).find(SceneData.class);
        SceneData sceneData = null;
        if (list != null && list.size() > 0) {
            sceneData = list.get(0);
        }
        if (sceneData != null) {
            sceneData.setName(scene.name);
            sceneData.setIcon(scene.icon);
            sceneData.save();
        } else {
            sceneData = new SceneData();
            sceneData.setAccountName(MainActivity.accountName);
            sceneData.setSceneId(scene.id);
            sceneData.setGroupMeshAddress(groupMeshAddress);
            sceneData.setName(scene.name);
            sceneData.setIcon(scene.icon);
            sceneData.save();
        }

        // The loading overlay stays up while the device commands go out, and it carries the
        // success title until the delayed finish.
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_scene_saving_scene_details));
        // Switched-on sockets are stored at full brightness, the others off
        for (IDevice socket : scene.getSceneSocketList()) {
            if (selectedMeshAddresses.contains(socket.getMeshAddress())) {
                com.raldazo.sheng.appconfig.command.DeviceCommands.addDeviceToScene(socket.getMeshAddress(), sceneId, 100, 0, 0, 200);
            } else {
                com.raldazo.sheng.appconfig.command.DeviceCommands.addDeviceToScene(socket.getMeshAddress(), sceneId, 0, 0, 0, 200);
            }
        }
        for (IDevice light : scene.getLightList()) {
            // Mode 81 entries are saved like sockets, using the switch state alone. Every other
            // entry is cast to Light, and its stored brightness, temperature and color are sent.
            if (light.getMode() == 81) {
                if (selectedMeshAddresses.contains(light.getMeshAddress())) {
                    com.raldazo.sheng.appconfig.command.DeviceCommands.addDeviceToScene(light.getMeshAddress(), sceneId, 100, 0, 0, 200);

                } else {
                    com.raldazo.sheng.appconfig.command.DeviceCommands.addDeviceToScene(light.getMeshAddress(), sceneId, 0, 0, 0, 200);

                }
            } else {
                com.raldazo.sheng.appconfig.command.DeviceCommands.addDeviceToScene(light.getMeshAddress(), sceneId, ((Light) light).brightness, ((Light) light).temperature, ((Light) light).color, 200);
            }
        }

        // The wait grows with the number of lights. For example, 5 lights give 5*200+1000 = 2000
        // ms before the success title, then 1000 ms more before finish.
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
        }, scene.getLightList().size() * 200 + 1000);
    }

    /**
     * Asks for confirmation before deleting. The back key and outside touches cannot close it, so
     * only the two buttons dismiss it.
     */
    private void showDeleteDialog() {
        final Dialog dialog = com.dalvora.widget.dialog.DialogHelper.createDialog(this, R.layout.base_dialog_item_2, com.dalvora.widget.dialog.DialogHelper.DEFAULT_THEME, com.dalvora.widget.dialog.DialogHelper.DEFAULT_ANIMATION, AppManager.twoThirdsWidth, lib.common.util.DimensionUtils.dp2px(this, 180.0F));
        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_1)).setText(R.string.dialog_ac_scene_warning);
        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_2)).setText(R.string.dialog_ac_scene_do_you_want_to_delete_this_scene);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for back consumes the key, so the dialog stays open. Other keys
                // get normal handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.findViewById(R.id.id_bt_base_dialog_item_2_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Deletes the matching SceneData rows, sends deleteScene for this group and scene
                // id, and then updates the group's in-memory list.
                DataSupport.deleteAll(SceneData.class, "AccountName = ? and groupMeshAddress = ? and sceneId = ?",
                        MainActivity.accountName, String.valueOf(groupMeshAddress), String.valueOf(sceneId));
                com.raldazo.sheng.appconfig.command.DeviceCommands.deleteScene(groupMeshAddress, sceneId);

                // A scene that was never saved is not in the group. In that case the group is left
                // as it is and is not saved again.
                if (group.containsScene(sceneId)) {
                    Scene scene = group.getSceneById(sceneId);
                    group.getSceneList().remove(scene);
                    GroupStorage.saveGroup(MainActivity.accountName, group);
                }

                dialog.dismiss();
                finish();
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
     * Shown from the back arrow in the title bar. The first button saves, the second discards and
     * closes the screen.
     */
    private void showExitDialog() {
        final Dialog dialog = com.dalvora.widget.dialog.DialogHelper.createDialog(this, R.layout.base_dialog_item_2, com.dalvora.widget.dialog.DialogHelper.DEFAULT_THEME, com.dalvora.widget.dialog.DialogHelper.DEFAULT_ANIMATION, com.raldazo.sheng.appconfig.AppManager.twoThirdsWidth, lib.common.util.DimensionUtils.dp2px(this, 180.0F));
        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_1)).setText(R.string.custom_error_back_show_title);
        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_2)).setText(R.string.custom_error_back_show_info);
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
                dialog.dismiss();
                // saveScene finishes the activity itself after its delays. If the name is empty it
                // only shows a snackbar, and the screen stays open.
                saveScene();
            }
        });
        dialog.findViewById(R.id.id_bt_base_dialog_item_2_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Takes the levels chosen on the settings screen for request 1002. Missing level extras
     * default to 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && data != null) {
            Bundle bundle = data.getBundleExtra("LightChange");
            if (bundle != null) {
                boolean allControl = bundle.getBoolean("AllControl");
                int meshAddress = bundle.getInt("LightChangeAddress");
                int lum = bundle.getInt("LightChangeLum", 0);
                int temp = bundle.getInt("LightChangeTemp", 0);
                int color = bundle.getInt("LightChangeColor", 0);
                // With AllControl set, every light except mode 81 gets the same brightness,
                // temperature and color. Otherwise only the light at the returned mesh address
                // changes, and an unknown address is ignored.
                if (allControl) {
                    for (IDevice device : scene.getLightList()) {
                        // Mode 81 entries are switch-only. Their scene state comes from
                        // selectedMeshAddresses, not from levels.
                        if (device.getMode() == 81) continue;
                        ((Light) device).brightness = lum;
                        ((Light) device).temperature = temp;
                        ((Light) device).color = color;
                    }
                } else {
                    if (scene.containsLight(meshAddress)) {
                        Light light = scene.getLightByMeshAddress(meshAddress);
                        light.brightness = lum;
                        light.temperature = temp;
                        light.color = color;
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so rebuilding the rows here shows the levels that
        // were just returned.
        refreshLightList();
    }

    /**
     * Registers this screen's listeners on the DeviceManager and SceneEventHandler singletons each
     * time the activity starts. Connection stages map to loading overlay texts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        DeviceManager.getInstance().setConnectionListener(new DeviceManager.ConnectionListener() {
            @Override
            public void onScanTimeout() {
                showLoadingTitle(getString(R.string.loading_get_data_success));
            }

            @Override
            public void onConnecting() {
                showLoading();
                showLoadingHint(getString(R.string.loading_connecting));
            }

            // Left empty on purpose in this screen: a failed connect changes nothing in the
            // loading overlay.
            @Override
            public void onConnectFailed() {

            }

            @Override
            public void onTooManyErrors() {
                showLoadingMessage(getString(R.string.loading_login_fail));
            }

            @Override
            public void onLoggingIn() {
                showLoadingHint(getString(R.string.loading_logining));
            }

            @Override
            public void onLoggedIn() {
                showLoadingHint(getString(R.string.loading_login_success));
            }

            @Override
            public void onOffline() {
                showLoadingMessage(getString(R.string.loading_login_fail));
            }

            @Override
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }

            @Override
            public void onLightUpdated() {
            }

            @Override
            public void onSensorUpdated() {

            }
        });
        SceneEventHandler.getInstance().setCallback(new SceneEventHandler.SceneCallback() {
            @Override
            public void onSceneChanged() {
                // The scene callback may arrive off the main thread, so the adapter is updated
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLightList();
                    }
                });
            }
        });
    }

    /**
     * Wired to the save button by the view binding class.
     */
    public void onViewClickedBySave() {
        saveScene();
    }

    /**
     * Sets up the layout, title bar, mode selector and empty adapter first. Then it validates the
     * intent, finishing early if the group is unknown or the scene id is missing.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_scene);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleRight2(getString(R.string.ac_scene_delete));
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.id_tv_base_titleleft) {
                    showExitDialog();
                } else if (view.getId() == R.id.id_tv_base_titleright_2) {
                    showDeleteDialog();
                }
            }
        });
        // The item chosen here decides AllControl for the settings screen: any index other than 0
        // means all lights.
        idTbChoose.setItems(getResources().getStringArray(R.array.ac_touchbutton_scene_select));
        adapter = new SceneAdapter(this, R.layout.adapter_item_scene_light_lv, null);
        idLvLight.setAdapter(adapter);

        groupMeshAddress = getIntent().getIntExtra("GroupMeshAddress", -1);
        group = Groups.getInstance().getByMeshAddress(groupMeshAddress);
        if (group == null) {
            finish();
            return;
        }
        sceneId = getIntent().getIntExtra("SceneId", -1);
        if (sceneId == -1) {
            finish();
            return;
        }

        // Both arrays are read at sceneId - 1, so ids 1 to 16 are valid and 16 gives the default
        // name and icon. For example, sceneId 3 gives the reading name and "xml_scene_3". An id
        // outside that range makes the lookup throw.
        String[] array = new String[16];
        array[0] = getString(R.string.fm_scenes_welcome);
        array[1] = getString(R.string.fm_scenes_leave);
        array[2] = getString(R.string.fm_scenes_reading);
        array[3] = getString(R.string.fm_scenes_tv);
        array[4] = getString(R.string.fm_scenes_working);
        array[5] = getString(R.string.fm_scenes_bathing);
        array[6] = getString(R.string.fm_scenes_sleeping);
        array[7] = getString(R.string.fm_scenes_wake_up);
        array[8] = getString(R.string.fm_scenes_makeup);
        array[9] = getString(R.string.fm_scenes_cozy);
        array[10] = getString(R.string.fm_scenes_romantic);
        array[11] = getString(R.string.fm_scenes_party);
        array[12] = getString(R.string.fm_scenes_meeting);
        array[13] = getString(R.string.fm_scenes_summer);
        array[14] = getString(R.string.fm_scenes_winter);
        array[15] = getString(R.string.scenes_default_name);

        String[] iconArray = new String[16];
        iconArray[0] = "xml_scene_1";
        iconArray[1] = "xml_scene_2";
        iconArray[2] = "xml_scene_3";
        iconArray[3] = "xml_scene_4";
        iconArray[4] = "xml_scene_5";
        iconArray[5] = "xml_scene_6";
        iconArray[6] = "xml_scene_7";
        iconArray[7] = "xml_scene_8";
        iconArray[8] = "xml_scene_9";
        iconArray[9] = "xml_scene_10";
        iconArray[10] = "xml_scene_11";
        iconArray[11] = "xml_scene_12";
        iconArray[12] = "xml_scene_13";
        iconArray[13] = "xml_scene_14";
        iconArray[14] = "xml_scene_15";
        iconArray[15] = "xml_scene_default";

        // Scene ids are 1-based
        scene = new Scene();
        scene.name = array[sceneId - 1];
        scene.icon = iconArray[sceneId - 1];
        scene.id = sceneId;

        idTvName.setText(group.name);
        idEtName.setText(scene.name);
        // Places the cursor at the end of the prefilled name.
        idEtName.setSelection(scene.name.length());

        scene.lightList.clear();
        // Copies while holding the list's monitor, so code that synchronizes on the same list
        // cannot change it mid-copy. Every entry must be a Light.
        synchronized (group.getLightList()) {
            List<IDevice> list = group.getLightList();
            for (int i = 0; i < list.size(); i++) {
                scene.lightList.add(((Light) list.get(i)).copyNew_2());
            }
        }

        scene.sceneSocketList.clear();
        // Same locked copy for sockets. Every entry must be a SceneSocket.
        synchronized (group.getSceneSocketList()) {
            List<IDevice> list = group.getSceneSocketList();
            for (int i = 0; i < list.size(); i++) {
                scene.sceneSocketList.add(((SceneSocket) list.get(i)).copy());
            }
        }


        List<IDevice> allDevice = new ArrayList<>();
        allDevice.addAll(scene.lightList);
        allDevice.addAll(scene.sceneSocketList);
        adapter.setData(allDevice);
    }

    /**
     * Mesh addresses whose switch is on. It starts empty, so every switch row starts off and saves
     * at level 0 unless toggled.
     */
    private List<Integer> selectedMeshAddresses = new ArrayList<>();

    /**
     * List adapter for the scene's devices. Its rows use activity state directly:
     * selectedMeshAddresses, groupMeshAddress and idTbChoose.
     */
    class SceneAdapter extends lib.common.adapter.list.BaseGroupAdapter<IDevice> {

        public SceneAdapter(Context ctx, int res, List<IDevice> dataSet) {
            super(ctx, res, dataSet);
        }

        @Override
        public void setData(List<IDevice> list) {
            // A null list leaves the current rows unchanged. A non-null list, even an empty one,
            // replaces them.
            if (list != null && list.size() >= 0) {
                dataList.clear();
                dataList.addAll(list);
                // The new rows pass through Lights.clearOffLineLight before the list is redrawn.
                Lights.clearOffLineLight(dataList);
                notifyDataSetChanged();
            }
        }

        @Override
        protected void convert(lib.common.adapter.list.ItemViewHolder holder, final IDevice device, final int position) {
            holder.setTextColorRes(R.id.id_tv_adapter_ac_scene_item_1, R.color.ac_scene_setting_item_tv_name_text_color);
            holder.setText(R.id.id_tv_adapter_ac_scene_item_1, device.getName());
            int mode = device.getMode();
            if (mode == 81 || mode == 201) {
                holder.getView(R.id.id_iv_adapter_scene_item_2).setVisibility(View.INVISIBLE);
                holder.getView(R.id.id_iv_adapter_ac_scene_item_3).setVisibility(View.GONE);
                SwitchButtonX sbx = (SwitchButtonX) holder.getView(R.id.id_sbx_adapter_ac_scene_item_4);
                // Clears the old listener before setChecked. A recycled row would otherwise fire
                // the previous device's listener and send it a switch command.
                sbx.setOnCheckedChangeListener(null);
                sbx.setTag(Integer.valueOf(position));
                sbx.setChecked(selectedMeshAddresses.contains(device.getMeshAddress()));
                // Each toggle updates selectedMeshAddresses without duplicates and sends the
                // matching command at once, so the device reflects the switch before saving.
                sbx.setOnCheckedChangeListener((sbx1, isChecked) -> {
                    if (device.getMode() == 81) {
                        if (isChecked) {
                            if (!selectedMeshAddresses.contains(device.getMeshAddress())) {
                                selectedMeshAddresses.add(device.getMeshAddress());
                            }
                            com.raldazo.sheng.appconfig.command.DeviceCommands.switchOn(device.getMeshAddress());
                        } else {
                            if (selectedMeshAddresses.contains(device.getMeshAddress())) {
                                // The (Integer) cast calls remove(Object) to drop the address by
                                // value. Without it, remove(int) would treat the address as an
                                // index.
                                selectedMeshAddresses.remove((Integer) device.getMeshAddress());
                            }
                            com.raldazo.sheng.appconfig.command.DeviceCommands.switchOff(device.getMeshAddress());
                        }

                    } else {
                        if (isChecked) {
                            if (!selectedMeshAddresses.contains(device.getMeshAddress())) {
                                selectedMeshAddresses.add(device.getMeshAddress());
                            }
                            com.raldazo.sheng.appconfig.command.DeviceCommands.switchOn(device.getMeshAddress());
                        } else {
                            if (selectedMeshAddresses.contains(device.getMeshAddress())) {
                                selectedMeshAddresses.remove((Integer) device.getMeshAddress());
                            }
                            com.raldazo.sheng.appconfig.command.DeviceCommands.switchOff(device.getMeshAddress());
                        }
                    }
                });

                sbx.setVisibility(View.VISIBLE);
                sbx.setBackColor(getResources().getColorStateList(R.drawable.xml_socket_sbx_bg));
                // The row icon tells a mode 81 device apart from a mode 201 device.
                if (mode == 81) {
                    holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_k);
                } else {
                    holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_l);
                }
            } else {
                holder.getView(R.id.id_iv_adapter_scene_item_2).setVisibility(View.VISIBLE);
                holder.getView(R.id.id_iv_adapter_ac_scene_item_3).setVisibility(View.VISIBLE);
                holder.getView(R.id.id_sbx_adapter_ac_scene_item_4).setVisibility(View.GONE);

                // Low byte of the mode: type in steps of four, color kind in the lowest two bits
                int type = mode & 0xff;
                // Example: low byte 101 gives 101/4 = 25, so case 25, and since 101 is not 100 the
                // icon is icon_scene_b. Then 101%4 = 1 selects ic_scene_color_sc. Quotients with
                // no case keep whatever icon the recycled row had.
                switch (type / 4) {
                    case 0:
                    case 24: {
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_a);
                        break;
                    }
                    case 1:
                    case 25: {
                        if (type == 4 || type == 100) {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_a);
                        } else {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_b);
                        }
                        break;
                    }
                    case 2:
                    case 26: {
                        if (type == 8 || type == 104) {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_b);
                        } else {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_c);
                        }
                        break;
                    }
                    case 3:
                    case 27: {
                        if (type == 12 || type == 108) {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_c);
                        } else {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_d);
                        }
                        break;
                    }
                    case 4: {
                        if (type == 16) {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_d);
                        } else {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_e);
                        }
                        break;
                    }
                    case 5: {
                        if (type == 20) {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_e);
                        } else {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_f);
                        }
                        break;
                    }
                    case 6: {
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_f);
                        break;
                    }
                    case 16: {
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_g);
                        break;
                    }
                }
                switch (type % 4) {
                    case 1: {
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_2, R.drawable.ic_scene_color_sc);
                        break;
                    }
                    case 0: {
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_2, R.drawable.ic_scene_color_rgbcx);
                        break;
                    }
                    case 2: {
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_2, R.drawable.ic_scene_color_cx);
                        break;
                    }
                    case 3: {
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_2, R.drawable.ic_scene_color_rgb);
                        break;
                    }
                }
            }

            // Set on every row, though switch rows hide this icon. The tap sends the row's
            // address, the group and AllControl, and the result returns through request 1002.
            holder.getView(R.id.id_iv_adapter_ac_scene_item_3).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, SceneAddAfterSettingActivity.class);
                            intent.putExtra("LightMeshAddress", device.getMeshAddress());
                            intent.putExtra("GroupMeshAddress", groupMeshAddress);
                            intent.putExtra("AllControl", idTbChoose.getChooseIndex() != 0);
                            startActivityForResult(intent, 1002);
                        }
                    });
            // The second text view is hidden in every row.
            holder.getView(R.id.id_tv_adapter_scene_item_2).setVisibility(View.GONE);
        }
    }
}
