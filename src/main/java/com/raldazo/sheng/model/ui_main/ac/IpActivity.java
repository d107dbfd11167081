/*
 * Device-repair screen. It shows the online devices in a grid, lets the user pick one that has a
 * known MAC address, and after a confirmation dialog moves that device to a newly allocated mesh
 * address. Device lists come from the Lights singleton and drop offline entries. MAC data arrives
 * through a DeviceManager listener registered in onStart and is copied into the adapter. Both
 * callbacks hop to the UI thread before they touch the adapter. Selection is stored in the adapter
 * as a mesh address, and -1 means nothing is selected.
 */
package com.raldazo.sheng.model.ui_main.ac;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import lib.common.adapter.list.BaseGroupAdapter;
import lib.common.adapter.list.ItemViewHolder;
import lib.common.util.DimensionUtils;

import com.dalvora.widget.dialog.DialogHelper;
import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
import com.raldazo.sheng.model.bean.light.IDevice;
import com.raldazo.sheng.model.bean.light.Lights;
import com.telink.bluetooth.light.g.a_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

//设备修复界面: 列出在线设备并修复选中的设备
public class IpActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {


    /**
     * These three views are filled in by IpActivity_ViewBinding and are used below in initData.
     */
    public TextView idTvShow;
    public Button idBtOk;
    public GridView idGvLight;

    private ComTitleBar titleBar;

    private DeviceAdapter adapter;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        //设置布局文件
        setContentView(R.layout.activity_ip);
        //设置状态栏背景色
        setStatusBarBackground(R.color.transparent);
        //显示 TitleBar
        showTitleBar();
        //获取 TitleBar
        titleBar = getTitleBar();
        //给 TitleBar 设置图标纹理 比如 图标之于title的左边 还是右边
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);

        //给 title 的图标设置监听器
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View v) {
                //判断点击事件是否点击了左边的title
                if (v.getId() == R.id.id_tv_base_titleleft) {
                    finish();
                }
            }
        });

        // The OK button is handled by this activity's own onClick, not by a binding-supplied
        // listener.
        idTvShow.setText(getString(R.string.ac_ip_title_info));
        idBtOk.setOnClickListener(this);

        //宽度减去40除以100得到需要显示几列
        int column = (DimensionUtils.getScreenWidth(this) - DimensionUtils.dp2px(this, 40.0F)) / (DimensionUtils.dp2px(this, 100.0F));
        //设置padding
        int topPadding = DimensionUtils.dp2px(this, 20.0F);
        // Example of the column count computed above: a 1080 px screen at 3 px per dp gives (1080
        // - 120) / 300 = 3 columns. Its 40 dp matches the 20 dp of left and right padding set
        // here.
        int leftPadding = DimensionUtils.dp2px(this, 20.0F);
        //给GridView设置padding
        idGvLight.setPadding(leftPadding, topPadding, leftPadding, topPadding);
        //给GridView设置显示列数
        idGvLight.setNumColumns(column);
        // The adapter starts with no data; refreshDevices() fills it, starting in onStart.
        adapter = new DeviceAdapter(this, R.layout.adapter_item_com_gv, null);
        idGvLight.setAdapter(adapter);
        idGvLight.setOnItemClickListener(this);

        // The loading overlay is dismissed after 5 seconds whether or not any device has answered
        // the request sent below.
        showLoading();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        }, 5 * 1000);
        //发送刷新灯控
        DeviceCommands.requestDeviceInfo(0xffff);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen shows the current online devices before
        // new callbacks arrive.
        refreshDevices();
        //监听连接状态变化
        DeviceManager.getInstance().setConnectionListener(new DeviceManager.ConnectionListener() {
            // Most connection callbacks only change the loading overlay text; offline and
            // too-many-errors show the same failure message, and sensor updates and connect
            // failures do nothing.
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
            public void onSensorUpdated() {
            }

            @Override
            public void onLightUpdated() {
                //判断当前activity是否已经被销毁了
                if (isFinishing()) {
                    return;
                }
                // The callback may arrive off the main thread, and the adapter must be updated on
                // the UI thread, so the refresh is posted there.
                runOnUiThread(() -> {
                    //刷新整个界面的设备列表
                    refreshDevices();
                });
            }

            @Override
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }

            @Override
            public void onConnectFailed() {
            }
        });

        //设置设备mac地址数据的监听
        DeviceManager.getInstance().setMacListener(macAddress -> {
            //判断当前activity是否已经被销毁了
            if (isFinishing()) {
                return;
            }
            // The device list is refreshed first, and the MAC map is then copied into the adapter.
            // That copy ends with notifyDataSetChanged, so the grid redraws with both updates.
            runOnUiThread(() -> {
                // Guards the case where the callback arrives before initData has created the
                // adapter.
                if (adapter != null) {
                    //刷新 adapter界面的mac信息
                    refreshDevices();
                    adapter.setMacAddresses(macAddress);
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the MAC listener is cleared here, so later MAC callbacks no longer reach this
        // finished activity.
        DeviceManager.getInstance().setMacListener(null);
    }

    /**
     * 刷新灯控列表
     */
    public void refreshDevices() {
        // Works on a copy, so filtering never changes the list held by Lights.
        final List<IDevice> devices = new ArrayList<>();
        // The copy is made while holding the Lights singleton's monitor, so other code that locks
        // it cannot change the list during the copy.
        synchronized (Lights.getInstance()) {
            devices.addAll(Lights.getInstance().get());
            //刷新设备列表时将离线状态的设备过滤
            Iterator<IDevice> deviceIterator = devices.iterator();
            // Removes through the iterator; removing from the list inside a for-each loop would
            // throw ConcurrentModificationException.
            while (deviceIterator.hasNext()) {
                IDevice device = deviceIterator.next();
                if (device.getStatus() == a_2.OFFLINE) {
                    deviceIterator.remove();
                }
            }
        }
        //刷新界面
        if (adapter != null) {
            adapter.setData(devices);
        }
    }

    @Override
    public void onClick(View v) {
        // -1 means no device is selected.
        int address = adapter.getSelectedAddress();
        if (address == -1) {
            Toast.makeText(this, getString(R.string.ac_ip_please_choose_device), Toast.LENGTH_SHORT).show();
            return;
        }
        // The MAC map can be replaced after a device was selected, so its entry is checked again
        // before the dialog opens.
        if (!adapter.getMacAddresses().containsKey(address)) {
            Toast.makeText(this, getString(R.string.ac_ip_this_device_can_no_repair), Toast.LENGTH_SHORT).show();
            return;
        }
        String macAddress = adapter.getMacAddresses().get(address);
        showRepairDialog(address,macAddress);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Devices without a MAC entry cannot be selected at all.
        IDevice device = adapter.getItem(position);
        //不存在mac数据不让选择
        if (!adapter.getMacAddresses().containsKey(device.getMeshAddress())) {
            return;
        }
        //用来设置是否选中
        if (adapter.getSelectedAddress() == device.getMeshAddress()) {
            // Tapping the selected device again deselects it; tapping another device moves the
            // selection there.
            adapter.setSelectedAddress(-1);
        } else {
            adapter.setSelectedAddress(device.getMeshAddress());
        }
    }

    class DeviceAdapter extends BaseGroupAdapter<IDevice> {

        /**
         * Mesh address of the highlighted device; -1 means none.
         */
        private int selectedAddress = -1;
        /**
         * MAC addresses keyed by mesh address. It is replaced as a whole by setMacAddresses.
         */
        private Map<Integer, String> macAddresses = new ConcurrentHashMap<>();

        public DeviceAdapter(Context context, int layoutResId, List<IDevice> data) {
            super(context, layoutResId, data);
        }

        public Map<Integer, String> getMacAddresses() {
            return macAddresses;
        }

        public void setMacAddresses(Map<Integer, String> macAddresses) {
            // If the caller passes this same map, clearing it first would empty the source before
            // putAll, so the copy is skipped in that case.
            if (this.macAddresses != macAddresses) {
                this.macAddresses.clear();
                this.macAddresses.putAll(macAddresses);
            }
            // Redraw always happens, even when the copy was skipped, so the grid reflects the
            // latest selection and MAC data.
            notifyDataSetChanged();
        }

        @Override
        protected void convert(ItemViewHolder itemViewHolder, IDevice iDevice, int i) {
            itemViewHolder.setText(R.id.id_tv_adapter_com, iDevice.getName());
            itemViewHolder.setImageResource(R.id.id_iv_adapter_com, iDevice.getIcon());
            //设置是否选择设备将它高亮
            if (selectedAddress == iDevice.getMeshAddress()) {
                //设置字体颜色是按下的颜色
                itemViewHolder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
                //显示打钩的图标
                itemViewHolder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.VISIBLE);
            } else {
                //设置字体颜色是普通的颜色
                itemViewHolder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
                //不显示打钩的图标
                itemViewHolder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.GONE);
            }
            // Devices without a MAC entry show the no-MAC icon, which marks them as not
            // repairable.
            if (macAddresses.containsKey(iDevice.getMeshAddress())) {
                itemViewHolder.getView(R.id.id_iv_adapter_com_no_macaddress).setVisibility(View.GONE);
            } else {
                itemViewHolder.getView(R.id.id_iv_adapter_com_no_macaddress).setVisibility(View.VISIBLE);
            }
        }

        /**
         * Each change redraws the grid so the check mark and text colour follow the new selection.
         */
        void setSelectedAddress(int selectedAddress) {
            this.selectedAddress = selectedAddress;
            notifyDataSetChanged();
        }

        int getSelectedAddress() {
            return selectedAddress;
        }
    }

    /**
     * 灯控修复对话框
     */
    protected void showRepairDialog(int address, String macAddress) {
        //显示对话框
        final Dialog dialog = DialogHelper.createDialog(this, R.layout.base_dialog_item_2, DialogHelper.DEFAULT_THEME, DialogHelper.DEFAULT_ANIMATION, AppManager.twoThirdsWidth, DimensionUtils.dp2px(this, 180.0F));
        // The dialog is two-thirds of the screen wide and 180 dp tall.
        TextView title = (TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_1);
        title.setText(getString(R.string.ac_ip_warning));
        TextView hint = (TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_2);
        hint.setText(getString(R.string.ac_ip_is_sure_repair_this_device));
        //设置点击空白处不能取消
        dialog.setCanceledOnTouchOutside(false);
        //设置返回键无效
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // Back is consumed, and outside touches are disabled above, so only the two buttons
            // can close the dialog.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        final View save = dialog.findViewById(R.id.id_bt_base_dialog_item_2_1);
        save.setOnClickListener(v -> {
            // The selection is cleared before the address change, so the device is not still
            // highlighted when the list refreshes.
            dialog.dismiss();
            adapter.setSelectedAddress(-1);
            int newMeshAddress;
            // A new mesh address is picked against the currently online addresses. A result of -1
            // means none could be allocated, and then nothing is sent.
            newMeshAddress = DeviceManager.getInstance().allocateMeshAddress(DeviceManager.getInstance().onlineMeshAddresses);
            if (newMeshAddress == -1) {
                return;
            }
            //修复灯
            DeviceCommands.changeMeshAddress(address, macAddress, newMeshAddress);
            // One second after the change, device info is requested again so that the list picks
            // up the device under its new address.
            handler.postDelayed(() -> DeviceCommands.requestDeviceInfo(0xffff), 1000);
        });
        View cancel = dialog.findViewById(R.id.id_bt_base_dialog_item_2_2);
        // Cancel only closes the dialog and keeps the current selection.
        cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
