/*
 * Builds a new device group in memory and then saves it. initData takes a group mesh address from
 * the existing groups' addresses, names the group, and shows its member list. The add button opens
 * a popup grid of lights and scene sockets that no stored group and not this group already hold;
 * confirming copies the ticked ones into the group's light or socket list and refreshes the list.
 * Save checks the name and registers the group in Groups. Then, on an io thread, it stores the
 * group and sends one addToGroup command per member, and the screen finishes after a delay.
 */
package com.raldazo.sheng.model.ui_group;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.dalvora.widget.s_comview.CompatPopupWindow;
import com.dalvora.widget.s_swipelayout.SwipeMenuLayout;
import com.raldazo.sheng.app.ui20.zense.R;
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

import lib.common.adapter.list.BaseGroupAdapter;
import lib.common.adapter.list.ItemViewHolder;
import lib.common.util.DimensionUtils;
import lib.common.util.ListPersister;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 创建组页面
 */

public class GroupAddActivity extends BaseActivity {

    @BindView(R.id.id_et_name)
    public EditText idEtName;
    @BindView(R.id.id_lv_ac_group)
    public ListView idLvLight;
    @BindView(R.id.id_bt_save)
    public Button idBtSave;
    @BindView(R.id.id_v_top_line)
    public View idVLine;
    private ComTitleBar titleBar;
    private SceneLightAdapter sceneLightAdapter;
    /**
     * Candidates shown in the popup grid. The list is cleared and rebuilt each time the popup
     * opens.
     */
    private List<IDevice> devices;
    /**
     * Ticked state keyed by candidate mesh address, with every entry false when the popup opens.
     * The grid adapter keeps its own copy, so each change must be pushed through setCheckedMap
     * before it shows.
     */
    private Map<Integer, Boolean> checkedMap;
    /**
     * Address chosen for the new group in initData. It feeds the default name and every addToGroup
     * and removeFromGroup command sent from this screen.
     */
    private int groupMeshAddress;
    /**
     * The group being built. It is not in Groups until save adds it, so the popup's filter over
     * stored groups does not see it.
     */
    private Group group;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        setContentView(R.layout.activity_group);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.id_tv_base_titleleft) {
                    finish();
                } else if (view.getId() == R.id.id_tv_base_titleright_2) {
                    finish();
                }
            }
        });

        sceneLightAdapter = new SceneLightAdapter(GroupAddActivity.this, R.layout.adapter_item_scene_light_lv, null);
        idLvLight.setAdapter(sceneLightAdapter);

        List<Integer> list = new ArrayList<>();
        for (Group device : Groups.getInstance().get()) {
            list.add(device.meshAddress);
        }
        // The new group's address is whatever c in com.telink.b.b_2 returns when given the mesh
        // address of every stored group.
        groupMeshAddress = com.telink.b.b_2.c(list);

        group = new Group();
        group.meshAddress = groupMeshAddress;
        group.isLightExpandable = false;
        // The default name is the string resource followed by the address minus 0x8000. For
        // example, an address of 0x8003 gives the suffix 3.
        group.name = getString(R.string.group_default_name) + (groupMeshAddress - 0x8000);
        idEtName.setText(group.name);
        // Places the cursor after the default name so the user can edit it straight away.
        idEtName.setSelection(group.name.length());

        List<IDevice> list1 = new ArrayList<>();
        list1.addAll(group.lightList);
        list1.addAll(group.sceneSocketList);
        sceneLightAdapter.setData(list1);

        // Both collections must exist before the add popup opens, because it clears and refills
        // them.
        devices = new ArrayList<>();
        checkedMap = new HashMap<>();

    }

    /**
     * Rebuilds the shown member list from group, with lights before sockets. It runs after each
     * add or remove so the list matches the group.
     */
    private void refreshGroupDevices() {
        if (null != sceneLightAdapter) {
            List<IDevice> list1 = new ArrayList<>();
            list1.addAll(group.lightList);
            list1.addAll(group.sceneSocketList);
            sceneLightAdapter.setData(list1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh listener is set on every onStart and maps connection states to loading-dialog
        // text. The updated and failed callbacks do nothing here.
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

    @OnClick(R.id.id_iv_ac_group_add)
    public void onViewClickedByAdd() {
        // The right title item stays hidden while the popup is up. The dismiss listener shows it
        // again and hides the dimming overlay.
        titleBar.getTitleRight2Tv().setVisibility(View.GONE);
        // The popup takes the width of idVLine, and showAsDropDown anchors it just under that
        // view.
        int with = idVLine.getWidth();
        View view = LayoutInflater.from(this).inflate(R.layout.ppw_com_light_no_in_gv, null);
        final CompatPopupWindow popupWindow = new CompatPopupWindow();
        popupWindow.setContentView(view);
        popupWindow.setWidth(with );
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.LightNoInAnim);
        getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setVisibility(View.VISIBLE);
        getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setBackgroundColor(getResources().getColor(R.color.ac_all_window_bg_color));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleBar.getTitleRight2Tv().setVisibility(View.VISIBLE);
                getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setVisibility(View.GONE);
            }
        });
        popupWindow.showAsDropDown(idVLine, 0, 0, Gravity.BOTTOM);

        GridView gridView = view.findViewById(R.id.id_ac_groupsetting_pop_gv);
        // Columns = (screen width minus 40dp and 34dp) divided by 100dp, using integer division.
        // If these come to 1080, 120, 102 and 300 px, that gives (1080 - 222) / 300 = 2 columns.
        int numColumns = (DimensionUtils.getScreenWidth(this)
                - DimensionUtils.dp2px(this, 40)
                - DimensionUtils.dp2px(this, 34)) / DimensionUtils.dp2px(this, 100);
        int padding = DimensionUtils.dp2px(this, 20);
        gridView.setPadding(padding, 0, padding, 0);
        gridView.setNumColumns(numColumns);

        final LightSelectAdapter adapter = new LightSelectAdapter(GroupAddActivity.this, R.layout.adapter_item_com_gv, null);
        gridView.setAdapter(adapter);

        // Both are reset on each opening, so ticks from a dismissed popup do not carry over.
        devices.clear();
        checkedMap.clear();
        List<IDevice> list1 = new ArrayList<>();
        list1.addAll(Lights.getInstance().get());
        // Drops from this copy of all lights any light whose address appears in some stored
        // group's light list. Inside these loops, the loop variable group hides the field of the
        // same name.
        for (Iterator<IDevice> iterator1 = list1.iterator(); iterator1.hasNext(); ) {
            IDevice device = iterator1.next();
            for (Group group : Groups.getInstance().get()) {
                List<? extends IDevice> list = group.getLightList();
                for (IDevice device1 : list) {
                    if (device.getMeshAddress() == device1.getMeshAddress()) {
                        // If a light matches entries in more than one place, remove is called
                        // again on an element already removed. The catch swallows that exception
                        // and scanning goes on.
                        try {
                            iterator1.remove();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }

        // Does the same filtering for scene sockets, checked against each stored group's socket
        // list.
        List<IDevice> list2 = new ArrayList<>();
        list2.addAll(SceneSockets.getInstance().get());
        Iterator<IDevice> itemDel = list2.iterator();
        while (itemDel.hasNext()) {
            IDevice device = itemDel.next();
            for (Group group : Groups.getInstance().get()) {
                List<? extends IDevice> list = group.getSceneSocketList();
                for (IDevice device1 : list) {
                    if (device.getMeshAddress() == device1.getMeshAddress()) {
                        try {
                            itemDel.remove();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }

        List<IDevice> list = new ArrayList<>();
        list.addAll(list1);
        list.addAll(list2);
        // Here group is the field again. Devices already in the group being built are skipped, and
        // each one kept starts unticked.
        for (IDevice device : list) {
            if (!group.containsSceneSocket(device.getMeshAddress())
                    && !group.containsLight(device.getMeshAddress())) {
                devices.add(device);
                checkedMap.put(device.getMeshAddress(), false);
            }
        }
        // Candidates are sorted by meshAddress in ascending order before clearOffLineLight runs on
        // the same list that the adapter then shows.
        ListPersister.sort(devices, new String[]{"meshAddress"}, new boolean[]{true});
        Lights.clearOffLineLight(devices);
        adapter.setData(devices);
        adapter.setCheckedMap(checkedMap);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Toggles the tapped device's entry, then copies the whole map into the adapter,
                // which redraws the grid.
                IDevice device = (IDevice) adapter.getItem(i);
                if (checkedMap.get(device.getMeshAddress())) {
                    checkedMap.put(device.getMeshAddress(), false);
                    adapter.setCheckedMap(checkedMap);
                } else {
                    checkedMap.put(device.getMeshAddress(), true);
                    adapter.setCheckedMap(checkedMap);
                }
            }
        });
        TextView btnConfirm = view.findViewById(R.id.id_tv_confirm);
        setRoundBackgroundDp(btnConfirm, 1, 8, R.color.ac_all_bt_bg_box_press_color,
                R.color.ac_all_bt_bg_inner_press_color);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first triggers the dismiss listener, which restores the title item
                // and hides the overlay before the group changes.
                popupWindow.dismiss();

                // Reads the adapter's copy, which equals the field after every toggle because each
                // toggle pushes the field through setCheckedMap.
                Map<Integer, Boolean> checkedMap = adapter.getCheckedMap();
                Set<Integer> keys = checkedMap.keySet();
                for (Integer key : keys) {
                    if (checkedMap.get(key)) {
                        // The light lookup wins when an address is found in both registries. A key
                        // found in neither is skipped. The contains checks stop a device being
                        // added twice across repeated confirms.
                        Light light = Lights.getInstance().getByMeshAddress(key);
                        SceneSocket sceneSocketKey = SceneSockets.getInstance().getByMeshAddress(key);
                        if (light != null) {
                            if (!group.containsLight(key)) {
                                group.getLightList().add(light);
                            }
                        } else {
                            if (sceneSocketKey != null) {
                                if (!group.containsSceneSocket(key)) {
                                    group.getSceneSocketList().add(sceneSocketKey);

                                }
                            }
                        }
                    }
                }
                refreshGroupDevices();
            }
        });
    }

    @OnClick(R.id.id_bt_save)
    public void onViewClickedBySave() {
        // The name is trimmed, so a name of only spaces is rejected like an empty one.
        String name = idEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showSnackbarById(R.string.snack_ac_group_add_the_name_is_not_empty);
            return;
        }
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_group_adding_lamp_to_room));
        group.name = name;
        // The group enters Groups and the list is re-sorted on the calling thread, before storage
        // and commands run on the background thread.
        Groups.getInstance().add(group);
        ListPersister.sort(Groups.getInstance().get(), new String[]{"meshAddress"}, new boolean[]{true});
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> fe) {
                // On the io thread, the group is stored under the current account before each
                // member gets an addToGroup with the group address and 200. Exactly one true is
                // emitted, which starts the UI steps.
                GroupStorage.saveGroup(MainActivity.accountName, group);
                for (IDevice light : group.getLightList()) {
                    DeviceCommands.addToGroup(light.getMeshAddress(), groupMeshAddress, 200);
                }
                for (IDevice sceneSocket : group.getSceneSocketList()) {
                    DeviceCommands.addToGroup(sceneSocket.getMeshAddress(), groupMeshAddress, 200);
                }
                fe.onNext(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                // The wait grows with lights only, not sockets. For example, 3 lights give 1000 +
                // 3 × 250 = 1750 ms before the success title, then 1000 ms more before finish.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingTitle(getString(R.string.loading_ac_group_lamp_successfully_added_to_room));
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                }, 1000 + group.getLightList().size() * 250);
            }
        });
    }

    /**
     * Grid cells for the popup, each showing name, icon and a tick mark driven by the adapter's
     * private checkedMap.
     */
    class LightSelectAdapter extends BaseGroupAdapter<IDevice> {

        private Map<Integer, Boolean> checkedMap = new HashMap<>();

        public LightSelectAdapter(Context context, int resource, List<IDevice> list) {
            super(context, resource, list);

        }


        @Override
        protected void convert(ItemViewHolder holder, IDevice device, int position) {
            TextView tv = (TextView) holder.getView(R.id.id_tv_adapter_com);
            tv.setText(device.getName());
            holder.setImageResource(R.id.id_iv_adapter_com, device.getIcon());
            final ImageView iv = (ImageView) holder.getView(R.id.id_iv_adapter_com_choose);
            // Each device shown needs an entry in checkedMap, because unboxing a missing value
            // fails. devices and checkedMap are filled together in onViewClickedByAdd for this
            // reason.
            if (checkedMap.get(device.getMeshAddress())) {
                tv.setTextColor(getResources().getColor(R.color.ac_all_item_text_press_color));
                iv.setVisibility(View.VISIBLE);
            } else {
                tv.setTextColor(getResources().getColor(R.color.ac_all_item_text_normal_color));
                iv.setVisibility(View.GONE);
            }
        }

        /**
         * Copies the entries instead of keeping the caller's map, then redraws every cell.
         */
        void setCheckedMap(Map<Integer, Boolean> checkedMap) {
            this.checkedMap.clear();
            this.checkedMap.putAll(checkedMap);
            notifyDataSetChanged();
        }

        Map<Integer, Boolean> getCheckedMap() {
            return checkedMap;
        }
    }

    /**
     * Member list rows with a swipe menu whose button takes the device out of the group.
     */
    class SceneLightAdapter extends BaseGroupAdapter<IDevice> {

        public SceneLightAdapter(Context context, int resource, List<IDevice> list) {
            super(context, resource, list);
        }

        @Override
        protected void convert(final ItemViewHolder holder, final IDevice device, int position) {
            holder.getView(R.id.id_iv_adapter_ac_scene_item_3).setVisibility(View.GONE);
            holder.getView(R.id.id_sbx_adapter_ac_scene_item_4).setVisibility(View.GONE);
            holder.setTextColorRes(R.id.id_tv_adapter_ac_scene_item_1, R.color.ac_group_item_tv_text_color);
            holder.setText(R.id.id_tv_adapter_ac_scene_item_1, device.getName());

            // Modes 81 and 201 get a fixed main icon and an invisible second icon. Every other
            // mode is split into bits.
            int mode = device.getMode();

            if (mode == 81) {
                holder.getView(R.id.id_iv_adapter_scene_item_2).setVisibility(View.INVISIBLE);
                holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_k);
            } else if (mode == 201) {
                holder.getView(R.id.id_iv_adapter_scene_item_2).setVisibility(View.INVISIBLE);
                holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_l);
            } else {

                // Only the low byte counts. For example, 0x65 gives mode1 = 0x19 and mode2 = 1.
                // The 0x19 case picks icon_scene_b because the mode is neither 0x04 nor 0x64, and
                // case 1 below picks ic_scene_color_sc.
                mode &= 0xFF;
                int mode1 = mode / 4;

                // 高位决定主图标
                switch (mode1) {
                    case 0x00:
                    case 0x18:
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_a);
                        break;
                    case 0x01:
                    case 0x19:
                        if (mode == 0x04 || mode == 0x64) {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_a);
                        } else {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_b);
                        }
                        break;
                    case 0x02:
                    case 0x1A:
                        if (mode == 0x08 || mode == 0x68) {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_b);
                        } else {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_c);
                        }
                        break;
                    case 0x03:
                    case 0x1B:
                        if (mode == 0x0c || mode == 0x6c) {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_c);
                        } else {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_d);
                        }
                        break;
                    case 0x10:
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_g);
                        break;
                    case 0x04:
                        if (mode == 0x10) {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_d);

                        } else {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_e);
                        }
                        break;
                    case 0x05:
                        if (mode == 0x14) {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_e);
                        } else {
                            holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_f);
                        }
                        break;
                    case 0x06:
                        holder.setImageResource(R.id.id_iv_adapter_scene_item_1, R.drawable.icon_scene_f);
                        break;
                }

                // The low two bits pick one of four second icons, so each mode has a case here.
                int mode2 = mode % 4;
                // 低两位决定第二个图标
                switch (mode2) {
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

            }

            // Closes the row's swipe menu and sends removeFromGroup at once. Then it drops the
            // device from the socket list when its mode is 201, or from the light list otherwise.
            // The list refreshes only when the device was found in that list.
            holder.getView(R.id.id_tv_adapter_scene_item_2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SwipeMenuLayout viewCache = (SwipeMenuLayout) holder.getView(R.id.id_tv_adapter_scene_item_2).getParent();
                    viewCache.closeMenu();
                    int meshAddress = device.getMeshAddress();
                    DeviceCommands.removeFromGroup(meshAddress, groupMeshAddress);
                    if (device.getMode() == 201) {
                        if (group.containsSceneSocket(meshAddress)) {
                            SceneSocket ss = group.getSceneSocketBymesh(meshAddress);
                            if (ss != null) {
                                group.getSceneSocketList().remove(ss);
                                refreshGroupDevices();
                            }
                        }
                    } else {
                        if (group.containsLight(meshAddress)) {
                            Light light = group.getLightBymesh(meshAddress);
                            if (light != null) {
                                group.getLightList().remove(light);
                                refreshGroupDevices();
                            }
                        }
                    }
                }
            });

        }

        @Override
        public void setData(List<IDevice> devices) {
            if ((null != devices) && (devices.size() >= 0)) {
                dataList.clear();
                dataList.addAll(devices);
                Lights.clearOffLineLight(dataList);
                notifyDataSetChanged();
            }
        }
    }
}
