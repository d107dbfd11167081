/*
 * Lets the user edit one room (group) of mesh devices: rename it, add ungrouped lights and scene
 * sockets from a pop-up grid, remove members by swiping, save, or delete the whole room. The group
 * is looked up in the shared Groups registry by the mesh address passed in the intent, and edits
 * are made directly on that Group object. Copies of its two member lists, taken at load, let the
 * back button undo unsaved additions. Save writes the group to storage and sends add-to-group
 * commands on an IO thread. Removing a member or deleting the room sends its command at once.
 */
package com.raldazo.sheng.model.ui_group;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import lib.common.adapter.list.BaseGroupAdapter;
import lib.common.adapter.list.ItemViewHolder;
import lib.common.util.DimensionUtils;
import lib.common.util.ListPersister;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.dalvora.widget.dialog.DialogHelper;
import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.dalvora.widget.s_comview.CompatPopupWindow;
import com.dalvora.widget.s_swipelayout.SwipeMenuLayout;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.storage.GroupStorage;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.IDevice;
import com.raldazo.sheng.model.bean.light.Light;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.bean.light.SceneSocket;
import com.raldazo.sheng.model.bean.light.SceneSockets;
import com.raldazo.sheng.model.ui_main.ac.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @desc: 编辑房间页
 */
public class GroupActivity extends BaseActivity {
    /**
     * Mesh address of the room being edited, read from the intent; it is also the group address in
     * every add and remove command sent from this screen.
     */
    private int groupMeshAddress;
    /**
     * Set in initData from the Groups registry and changed in place as members are added or
     * removed; if no group matches the address, the activity finishes instead.
     */
    private Group group;
    private SceneLightAdapter sceneLightAdapter;
    private ComTitleBar titleBar;
    //用于保存房间原始数据
    private List<IDevice> originalLightList;
    private List<IDevice> originalSceneSocketList;

    /**
     * Asks for confirmation before deleting the room. The dialog ignores outside taps and the back
     * key, so only its two buttons close it.
     */
    private void showDeleteGroupDialog() {
        Dialog dialog = DialogHelper.createDialog(this, R.layout.base_dialog_item_2,
                DialogHelper.DEFAULT_THEME, DialogHelper.DEFAULT_ANIMATION,
                AppManager.twoThirdsWidth, DimensionUtils.dp2px(this, 180));
        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_1)).setText(R.string.dialog_ac_group_warning);
        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_2)).setText(R.string.dialog_ac_group_do_you_want_to_delete_this_room);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so it cannot dismiss the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialog.findViewById(R.id.id_bt_base_dialog_item_2_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the removal with 0xffff as the device address and the room's address. It
                // then drops the group from the in-memory registry and from the account's storage
                // before closing the screen.
                DeviceCommands.removeFromGroup(0xffff, groupMeshAddress);
                Groups.getInstance().remove(group);
                GroupStorage.delete(MainActivity.accountName, group);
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


    @Override
    protected void onStart() {
        super.onStart();
        // Installs a connection listener each time the activity starts, so connection progress
        // appears in this screen's loading UI; the three update callbacks are left empty.
        DeviceManager.getInstance().setConnectionListener(new DeviceManager.ConnectionListener() {
            @Override
            public void onOffline() {
                showLoadingMessage(getString(R.string.loading_login_fail));
            }

            @Override
            public void onConnecting() {
                showLoading();
                showLoadingHint(getString(R.string.loading_connecting));
            }

            @Override
            public void onScanTimeout() {
                // A scan timeout is shown with the data-success title string, not an error
                // message.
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
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }

            @Override
            public void onLightUpdated() {

            }

            @Override
            public void onConnectFailed() {

            }

            @Override
            public void onSensorUpdated() {

            }
        });
    }

    /**
     * Bound by GroupActivity_ViewBinding, which also wires the save button and the add icon to
     * onViewClickedBySave and onViewClickedByAdd.
     */
    public EditText idEtName;
    public ListView idLvLight;
    public Button idBtSave;
    public View idVLine;

    /**
     * Builds the title bar, resolves the group from the intent and fills the member list. Both
     * click handlers depend on the group, the adapter and the snapshot lists created here.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_group);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleRight2(getString(R.string.ac_group_title_right));
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View v) {
                // Back discards unsaved additions by restoring both member lists from the
                // snapshots before finishing.
                if (v.getId() == R.id.id_tv_base_titleleft) {

                    group.getLightList().clear();
                    group.getSceneSocketList().clear();
                    group.getLightList().addAll(originalLightList);
                    group.getSceneSocketList().addAll(originalSceneSocketList);
                    finish();
                } else if (v.getId() == R.id.id_tv_base_titleright_2) {
                    showDeleteGroupDialog();
                }
            }
        });
        // Created with no data; it is filled below once the group is known.
        sceneLightAdapter = new SceneLightAdapter(this, R.layout.adapter_item_scene_light_lv, null);
        idLvLight.setAdapter(sceneLightAdapter);

        // Gives -1 when the extra is absent; any address that matches no group ends the activity.
        groupMeshAddress = getIntent().getIntExtra("GroupMeshAddress", -1);
        group = Groups.getInstance().getByMeshAddress(groupMeshAddress);
        if (group == null) {
            finish();
            return;
        }
        idEtName.setText(group.name);
        // Puts the cursor after the existing name.
        idEtName.setSelection(group.name.length());
        // Lights come before scene sockets in one combined list.
        List<IDevice> devices = new ArrayList<>();
        devices.addAll(group.lightList);
        devices.addAll(group.sceneSocketList);
        sceneLightAdapter.setData(devices);

        // These are new lists holding the same elements, so later adds and removes on the group's
        // lists leave the snapshots unchanged.
        originalLightList=new ArrayList<>();
        originalSceneSocketList=new ArrayList<>();
        originalLightList.addAll(group.lightList);
        originalSceneSocketList.addAll(group.sceneSocketList);
        // Selection state for the add pop-up, rebuilt each time it opens.
        candidateDevices = new ArrayList<>();
        checkedState = new HashMap<>();

    }


    //刷新场景灯列表
    private void refreshSceneLightAdapter() {
        // Rebuilds the displayed list from the group's current members, lights first; it does
        // nothing before the adapter exists.
        if (sceneLightAdapter != null) {
            List<IDevice> devices = new ArrayList<>();
            devices.addAll(group.lightList);
            devices.addAll(group.sceneSocketList);
            sceneLightAdapter.setData(devices);
        }
    }

    /**
     * Opens a pop-up grid of devices that are in no room and lets the user toggle selections. On
     * confirm, the selected devices are appended to the group in memory only; nothing is sent to
     * the devices until save.
     */
    public void onViewClickedByAdd() {
        // The delete-room entry is hidden while the pop-up is open; the dismiss listener shows it
        // again.
        titleBar.getTitleRight2Tv().setVisibility(View.GONE);

        // The pop-up is as wide as the divider line it drops below.
        int width = idVLine.getWidth();
        View view = LayoutInflater.from(this).inflate(R.layout.ppw_com_light_no_in_gv, null);

        //创建popupwindow
        final CompatPopupWindow poPuGridViewPopWindow = new CompatPopupWindow();
        poPuGridViewPopWindow.setContentView(view);
        poPuGridViewPopWindow.setWidth(width);
        poPuGridViewPopWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        poPuGridViewPopWindow.setFocusable(true);
        poPuGridViewPopWindow.setOutsideTouchable(true);
        poPuGridViewPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        poPuGridViewPopWindow.setAnimationStyle(R.style.LightNoInAnim);

        //设置背景
        getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setVisibility(View.VISIBLE);
        getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setBackgroundColor(getResources().getColor(R.color.ac_all_window_bg_color));
        poPuGridViewPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleBar.getTitleRight2Tv().setVisibility(View.VISIBLE);

                getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setVisibility(View.GONE);
            }
        });
        //在view的下面显示，而且在最后一个参数设进去popupwindow的位置点
        poPuGridViewPopWindow.showAsDropDown(idVLine, 0, 0, Gravity.BOTTOM);

        GridView idAcGroupsettingPopGv = view.findViewById(R.id.id_ac_groupsetting_pop_gv);

        //grid列数
        int gridWidth = DimensionUtils.getScreenWidth(this);
        // Reserves 40 dp plus 34 dp of the screen width and divides the rest into 100 dp columns.
        // For example, a 1080 px screen at 3 px per dp gives (1080 - 222) / 300 = 2 columns after
        // integer division.
        int gridHeight = DimensionUtils.dp2px(this, 40) + DimensionUtils.dp2px(this, 34);
        int columns = (gridWidth - gridHeight) / DimensionUtils.dp2px(this, 100);

        // Adds 20 dp of horizontal padding on both sides of the grid.
        int padding = DimensionUtils.dp2px(this, 20);
        idAcGroupsettingPopGv.setPadding(padding, 0, padding, 0);
        idAcGroupsettingPopGv.setNumColumns(columns);

        //初始化时没有数据，所以传null
        final DeviceGridAdapter adapter = new DeviceGridAdapter(this, R.layout.adapter_item_com_gv, null);
        idAcGroupsettingPopGv.setAdapter(adapter);

        // Both are reused across pop-ups, so they are emptied before being refilled.
        candidateDevices.clear();
        checkedState.clear();

        //去掉已在房间中的设备
        List<IDevice> listAll = new ArrayList<>();
        // Drops every light whose mesh address matches a light in any room. After one removal, a
        // further match for the same light makes remove() throw, and the empty catch absorbs it.
        listAll.addAll(Lights.getInstance().get());
        Iterator<IDevice> listItr = listAll.iterator();
        while (listItr.hasNext()) {
            IDevice light = listItr.next();
            for (Group group : Groups.getInstance().get()) {
                List<IDevice> lightList = group.getLightList();
                for (IDevice light1 : lightList) {
                    if (light.getMeshAddress() == light1.getMeshAddress()) {
                        try {
                            listItr.remove();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        List<IDevice> listSs = new ArrayList<>();
        // Filters scene sockets the same way, against every room's socket list.
        listSs.addAll(SceneSockets.getInstance().get());
        Iterator<IDevice> listItr1 = listSs.iterator();
        while (listItr1.hasNext()) {
            IDevice sceneSocket = listItr1.next();
            for (Group group : Groups.getInstance().get()) {
                List<IDevice> SceneSocketList = group.getSceneSocketList();
                for (IDevice sceneSocket1 : SceneSocketList) {
                    if (sceneSocket.getMeshAddress() == sceneSocket1.getMeshAddress()) {
                        try {
                            listItr1.remove();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        List<IDevice> devices = new ArrayList<>();
        devices.addAll(listAll);
        devices.addAll(listSs);

        //过滤掉组内设备
        for (IDevice device : devices) {
            // A device becomes a candidate only if it is absent from both of this group's lists,
            // and each candidate starts unselected.
            if(!group.containsLight(device.getMeshAddress())&&!group.containsSceneSocket(device.getMeshAddress())){
                //添加剩余设备到candidateDevices
                candidateDevices.add(device);
                //添加设备到checkedState
                checkedState.put(device.getMeshAddress(), false);
            }

        }

        //按照mesh address排序
        ListPersister.sort(candidateDevices, new String[]{"meshAddress"}, new boolean[]{true});
        // Offline devices are removed after sorting, but their unselected entries stay in
        // checkedState.
        Lights.clearOffLineLight(candidateDevices);//清除离线设备
        adapter.setData(candidateDevices);
        // The adapter keeps its own copy of the map, so the click handler must push checkedState
        // again after each change.
        adapter.setCheckedMap(checkedState);
        idAcGroupsettingPopGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IDevice device = (IDevice) adapter.getItem(position);
                // Selection is keyed by mesh address, so the tapped device is matched by its
                // address, not its grid position.
                if (checkedState.get(device.getMeshAddress())) {
                    //取消对设备的选择
                    checkedState.put(device.getMeshAddress(), false);
                    adapter.setCheckedMap(checkedState);
                } else {
                    //选择设备
                    checkedState.put(device.getMeshAddress(), true);
                    adapter.setCheckedMap(checkedState);
                }
            }
        });

        TextView idTvConfirm = view.findViewById(R.id.id_tv_confirm);
        setRoundBackgroundDp(idTvConfirm, 1,8, R.color.ac_all_bt_bg_box_press_color, R.color.ac_all_bt_bg_inner_press_color);
        idTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop-up closes first. The selection is then read from the adapter's copy,
                // which matches checkedState after the last toggle.
                poPuGridViewPopWindow.dismiss();
                Map<Integer, Boolean> checkedMap = adapter.getCheckedMap();
                Set<Integer> addresses = checkedMap.keySet();
                for (Integer address : addresses) {
                    if (checkedMap.get(address)) {
                        // An address is looked up as a light first and is treated as a scene
                        // socket only if no light has it. A device already in the group is not
                        // added twice.
                        Light light = Lights.getInstance().getByMeshAddress(address);
                        SceneSocket sceneSocket = SceneSockets.getInstance().getByMeshAddress(address);
                        if (light != null) {
                            //pressed设备是灯
                            if(!group.containsLight(address)){
                                group.getLightList().add(light);
                            }
                        }else if(sceneSocket!=null){
                            if(!group.containsSceneSocket(address)){
                                group.getSceneSocketList().add(sceneSocket);
                            }
                        }

                    }
                }
                // Redraws the member list; the additions are not yet saved or sent to devices.
                refreshSceneLightAdapter();
            }
        });

    }

    /**
     * Rejects a blank name, then sets the name, saves the group and sends an add-to-group command
     * for each member off the main thread, and closes the screen after a delay.
     */
    public void onViewClickedBySave() {
        //获取输入框的名字
        String name = idEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showSnackbarById(R.string.snack_ac_group_the_name_is_not_empty);
            return;
        }
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_group_adding_lamp_to_room));
        // The name is assigned on the main thread before the background save reads the group.
        group.name = name;
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                // Runs on an IO thread. Storage is written first, then one command is sent per
                // light and per scene socket, each with this room's address and 200 as the third
                // argument.
                GroupStorage.saveGroup(MainActivity.accountName, group);
                for (IDevice device : group.getLightList()) {
                    DeviceCommands.addToGroup(device.getMeshAddress(), groupMeshAddress, 200);
                }
                for (IDevice device : group.getSceneSocketList()) {
                    DeviceCommands.addToGroup(device.getMeshAddress(), groupMeshAddress, 200);
                }
                // A single true value is emitted once all commands have been issued, and the
                // consumer receives it on the main thread.
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    // The first delay is 250 ms per light plus 1000 ms, counting lights only. For
                    // example, 4 lights wait 4 * 250 + 1000 = 2000 ms before the success title
                    // appears.
                    @Override
                    public void accept(Boolean aBoolean) {
                        //按组内灯的数量延时
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showLoadingTitle(getString(R.string.loading_ac_group_lamp_successfully_added_to_room));
                                // The second delay of 1000 ms keeps the success title visible
                                // before the screen closes.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            }
                        }, group.getLightList().size() * 250+1000);
                    }
                });
    }

    /**
     * Devices offered in the add pop-up, filled by onViewClickedByAdd.
     */
    private List<IDevice> candidateDevices;
    /**
     * Selection for each candidate, keyed by mesh address. The click handler edits it and then
     * copies it into the grid adapter.
     */
    private Map<Integer, Boolean> checkedState;

    /**
     * Grid adapter for the add pop-up. Each cell shows a device's name and icon, and selected
     * devices get a highlight colour and a check image.
     */
    class DeviceGridAdapter extends BaseGroupAdapter<IDevice> {
        /**
         * Private copy filled by setCheckedMap; convert looks up each device's mesh address in it.
         */
        private Map<Integer, Boolean> checkedMap = new HashMap<>();

        public DeviceGridAdapter(Context context, int layoutResId, List<IDevice> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(ItemViewHolder holder, IDevice device, int position) {
            TextView idTvAdapterCom = (TextView) holder.getView(R.id.id_tv_adapter_com);
            idTvAdapterCom.setText(device.getName());
            holder.setImageResource(R.id.id_iv_adapter_com, device.getIcon());
            ImageView idIvAdapterComChoose = (ImageView) holder.getView(R.id.id_iv_adapter_com_choose);
            if (checkedMap.get(device.getMeshAddress())) {
                idTvAdapterCom.setTextColor(GroupActivity.this.getResources().getColor(R.color.ac_all_item_text_press_color));
                holder.getView(R.id.id_tv_adapter_com);
                idIvAdapterComChoose.setVisibility(View.VISIBLE);
            } else {
                idTvAdapterCom.setTextColor(GroupActivity.this.getResources().getColor(R.color.ac_all_item_text_normal_color));
                idIvAdapterComChoose.setVisibility(View.GONE);
            }
        }

        /**
         * Replaces the contents rather than the reference, so edits to the caller's map do not
         * show until this is called again. Each call also redraws the grid.
         */
        void setCheckedMap(Map<Integer, Boolean> checkedMap) {
            this.checkedMap.clear();
            this.checkedMap.putAll(checkedMap);
            this.notifyDataSetChanged();
        }

        /**
         * Returns the internal map itself, not a copy.
         */
        Map<Integer, Boolean> getCheckedMap() {
            return this.checkedMap;
        }
    }

    /**
     * Adapter for the room's member list. Each row shows a device's name, an icon and colour badge
     * chosen from its mode, and a delete button in a swipe menu.
     */
    class SceneLightAdapter extends BaseGroupAdapter<IDevice> {

        public SceneLightAdapter(Context context, int layoutResId, List<IDevice> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(final ItemViewHolder holder, final IDevice device, int position) {
            //隐藏两个控件
            holder.getView(R.id.id_iv_adapter_ac_scene_item_3).setVisibility(View.GONE);
            holder.getView(R.id.id_sbx_adapter_ac_scene_item_4).setVisibility(View.GONE);

            holder.setTextColorRes(R.id.id_tv_adapter_ac_scene_item_1, R.color.ac_group_item_tv_text_color);
            holder.setText(R.id.id_tv_adapter_ac_scene_item_1, device.getName());
            // Modes 0x51, 0xc9 and 0x53 get fixed icons. Every other mode is reduced to its low
            // byte, which picks an icon by value / 4 and a colour badge by value % 4.
            switch (device.getMode()) {
                case 0x51:
                    holder.getView(R.id.id_iv_adapter_scene_item_2).setVisibility(View.INVISIBLE);
                    holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_k);
                    break;
                case 0xc9:
                    holder.getView(R.id.id_iv_adapter_scene_item_2).setVisibility(View.INVISIBLE);
                    holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_l);
                    break;
                case 0x53:
                    // For 0x53, the badge depends on the relay mode of the registered light with
                    // this mesh address.
                    Light light = Lights.getInstance().getByMeshAddress(device.getMeshAddress());
                    if (light.relayMode == Light.RelayMode.Light) {
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_2, R.drawable.ic_scene_color_sc);
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_g);
                    } else {
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_2, R.drawable.ic_scene_color_relay_power);
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_g);
                    }
                    break;
                default:
                    // Example: mode 0x64 is 100, so 100 / 4 = 25 takes the case 1/25 branch, where
                    // 0x64 itself gives icon_scene_a, and 100 % 4 = 0 gives the rgbcx badge. A
                    // quotient with no case does not set the icon.
                    switch ((device.getMode() & 0xff) / 4) {
                        case 0:
                        case 24:
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_a);
                            break;
                        case 1:
                        case 25:
                            // In cases 1 to 5, the first value of the range (0x4, 0x8, 0xc, 0x10,
                            // 0x14, or 0x64, 0x68, 0x6c) takes the previous case's icon and the
                            // other three values take the next one. For example, 4 gives
                            // icon_scene_a and 5 gives icon_scene_b.
                            switch (device.getMode() & 0xff) {
                                case 0x4:
                                case 0x64:
                                    holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_a);
                                    break;
                                default:
                                    holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_b);
                                    break;
                            }
                            break;
                        case 2:
                        case 26:
                            switch (device.getMode() & 0xff) {
                                case 0x8:
                                case 0x68:
                                    holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_b);
                                    break;
                                default:
                                    holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_c);
                                    break;
                            }
                            break;
                        case 3:
                        case 27:
                            switch (device.getMode() & 0xff) {
                                case 0xc:
                                case 0x6c:
                                    holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_c);
                                    break;
                                default:
                                    holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_d);
                                    break;
                            }
                            break;
                        case 4:
                            switch (device.getMode() & 0xff) {
                                case 0x10:
                                    holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_d);
                                    break;
                                default:
                                    holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_e);
                                    break;
                            }
                            break;
                        case 5:
                            switch (device.getMode() & 0xff) {
                                case 0x14:
                                    holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_e);
                                    break;
                                default:
                                    holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_f);
                                    break;
                            }
                            break;
                        case 6:
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_f);
                            break;
                        case 16:
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_g);
                            break;

                    }
                    // The remainder is always 0 to 3 and matches a case, so every device in the
                    // default branch gets a badge.
                    switch ((device.getMode() & 0xff) % 4) {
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
                    }
                    break;
            }
            //删除按键
            holder.getView(R.id.id_tv_adapter_scene_item_2).setOnClickListener(new View.OnClickListener() {
                // Closes the swipe menu that holds the button (the button's parent) before the row
                // goes away.
                @Override
                public void onClick(View v) {
                    ((SwipeMenuLayout) holder.getView(R.id.id_tv_adapter_scene_item_2).getParent()).closeMenu();
                    // The removal command is sent immediately, not at save. The device is then
                    // dropped from the group and from the snapshot, so the back button cannot put
                    // it back.
                    int deviceMeshAddress=device.getMeshAddress();
                    DeviceCommands.removeFromGroup(deviceMeshAddress, groupMeshAddress);
                    // Devices in mode 0xc9 are looked up in the scene socket list; all other modes
                    // are looked up in the light list.
                    if(device.getMode()==0xc9){
                        boolean containsSceneSocket = group.containsSceneSocket(deviceMeshAddress);
                        if(containsSceneSocket){
                            SceneSocket socketBymesh = group.getSceneSocketBymesh(deviceMeshAddress);
                            if(socketBymesh!=null){
                                group.getSceneSocketList().remove(socketBymesh);

                                if(originalSceneSocketList.contains(socketBymesh)){
                                    originalSceneSocketList.remove(socketBymesh);
                                }

                                refreshSceneLightAdapter();
                            }
                        }
                    }else {
                        boolean containsLight = group.containsLight(deviceMeshAddress);
                        if(containsLight){
                            Light lightBymesh = group.getLightBymesh(deviceMeshAddress);
                            if(lightBymesh!=null){
                                group.getLightList().remove(lightBymesh);

                                if(originalLightList.contains(lightBymesh)){
                                    originalLightList.remove(lightBymesh);
                                }

                                refreshSceneLightAdapter();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void setData(List<IDevice> datas) {
            // Copies the given list instead of keeping it, then removes offline lights from the
            // copy, so this call leaves the group's own lists untouched.
            if (datas != null && datas.size() >= 0) {
                dataList.clear();
                dataList.addAll(datas);
                Lights.clearOffLineLight(dataList);
                notifyDataSetChanged();
            }
        }
    }
}
