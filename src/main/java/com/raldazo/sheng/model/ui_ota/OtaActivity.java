/*
 * Lets the user pick a firmware file from local storage and send it to devices found by a scan,
 * one device at a time. FileAdapter shows the listed files in fixed groups chosen by tokens in
 * their names, and it keeps the one selected file. The title bar's right action reads that file
 * into firmwareBytes, opens the device-select dialog and starts a scan; each device found goes
 * into devices and, through ModuleGroupAdapter, into one of three groups keyed by module type.
 * Confirm copies the chosen devices into otaTargets and connects to the one at currentIndex.
 * StatusEventHandler callbacks then send the firmware and pass each outcome to onOtaSuccess,
 * onOtaError or onOtaFailure, which share the counters and currentIndex and schedule the next
 * connect. Each of those three handlers does nothing once the progress dialog is no longer
 * showing.
 */
package com.raldazo.sheng.model.ui_ota;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import lib.common.adapter.list.BaseGroupAdapter;
import lib.common.adapter.list.BaseListAdapter;
import lib.common.adapter.list.ItemViewHolder;
import lib.common.adapter.list.ListViewHolder;
import lib.common.util.DimensionUtils;

import com.dalvora.widget.dialog.DialogHelper;
import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.dalvora.widget.s_comview.AllShowGridView;
import com.dalvora.widget.s_swipelayout.SwipeMenuLayout;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.appconfig.ComLightService;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.connection.ScanEventHandler;
import com.raldazo.sheng.appconfig.connection.StatusEventHandler;
import com.raldazo.sheng.appconfig.storage.OtaFileLister;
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
import com.raldazo.sheng.model.bean.light.PhotoCellPir;
import com.raldazo.sheng.model.bean.light.PhotoCellPirs;
import com.raldazo.sheng.model.bean.light.Pir;
import com.raldazo.sheng.model.bean.light.Pirs;
import com.raldazo.sheng.model.bean.light.Repeater;
import com.raldazo.sheng.model.bean.light.Repeaters;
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
import com.raldazo.sheng.model.bean.light.Voice;
import com.raldazo.sheng.model.bean.light.Voices;
import com.telink.log.Logger;
import com.telink.bluetooth.light.deviceInfos.DeviceInfo;
import com.telink.bluetooth.light.g.a_2;
import com.telink.bluetooth.light.g.b_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns every piece of run state: the file list, the scan results, the chosen targets, the counters
 * and the dialogs. The inner adapters read and write that state directly instead of receiving it
 * as arguments.
 */
public class OtaActivity extends BaseActivity {
    public ExpandableListView idElvFile;
    /**
     * The single FileAdapter instance. FileAdapter's own click listeners reach the adapter through
     * this field rather than through `this`, so initData must set it before any row can be
     * clicked.
     */
    private FileAdapter fileAdapter;

/**
 * Two-level list adapter: the groups are titles in display order, and the children are the files
 * stored under each title in childrenByGroup. At most one file is marked as selected, and rows
 * compare against it by object identity.
 */
class FileAdapter extends BaseExpandableListAdapter {

    private Context context;


    private List<String> groups;
    private Map<String, List<File>> childrenByGroup;

    /**
     * Null means nothing is chosen, and the title bar's right action then stops with a snackbar. A
     * file is compared with this field by reference, not by path.
     */
    private File selectedFile;

    public void setSelectedFile(File file) {
        this.selectedFile = file;
    }


    public FileAdapter(Context context) {
        this.context = context;
        this.groups = new ArrayList<>();
        this.childrenByGroup = new HashMap<>();
    }

    /**
     * Empties the adapter's own list and map and copies the caller's entries into them, then
     * redraws. The map keeps the caller's inner List objects rather than copies of them, so those
     * file lists are shared with the caller.
     */
    public void setData(List<String> groups, Map<String, List<File>> childrenByGroup) {
        this.groups.clear();
        this.groups.addAll(groups);
        this.childrenByGroup.clear();
        this.childrenByGroup.putAll(childrenByGroup);
        this.notifyDataSetChanged();
    }


    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String groupTitle = groups.get(groupPosition);
        if (!this.childrenByGroup.containsKey(groupTitle)) {
            return 0;
        }
        return this.childrenByGroup.get(groups.get(groupPosition)).size();
    }

    @Override
    public File getChild(int groupPosition, int childPosition) {
        String groupTitle = groups.get(groupPosition);
        if (!this.childrenByGroup.containsKey(groupTitle)) {
            return null;
        }
        return this.childrenByGroup.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public String getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        //style
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_ac_ota_parent_elv, parent, false);
            holder.tvLeft = convertView.findViewById(R.id.id_tv_adapter_left);
            holder.ivLeft = convertView.findViewById(R.id.id_iv_adapter_left);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        //value
        String group = this.groups.get(groupPosition);
        holder.tvLeft.setText(group);
        if (isExpanded) {
            holder.ivLeft.setImageResource(R.drawable.ic_expandable_blue);
        } else {
            holder.ivLeft.setImageResource(R.drawable.ic_collapse_blue);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        //style
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_ac_ota_child_lv, parent, false);
            holder.tvLeft = convertView.findViewById(R.id.id_tv_1);
            holder.tvRight = convertView.findViewById(R.id.id_tv_2);
            holder.tvRight2 = convertView.findViewById(R.id.id_tv_delete);
            holder.swipeMenuLayout = convertView.findViewById(R.id.id_sml);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        //value
        ColorStateList textColor = getResources().getColorStateList(R.color.xml_ac_sche_lv_text_color);
        if (textColor != null) {
            holder.tvRight.setTextColor(textColor);
        }
        // Unlike getChild, this line does not check the map. It relies on the list only asking for
        // children that getChildrenCount reported.
        final File file = this.childrenByGroup.get(groups.get(groupPosition)).get(childPosition);
        holder.tvRight.setText(file.getName());
        if (selectedFile == file) {
            holder.tvLeft.setSelected(true);
            holder.tvRight.setSelected(true);
        } else {
            holder.tvLeft.setSelected(false);
            holder.tvRight.setSelected(false);
        }
        // Toggles the selection. Tapping a different file selects it, tapping the selected file
        // clears it, and a full redraw then moves the highlight.
        holder.tvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                File file = fileAdapter.getChild(groupPosition, childPosition);
                if (file != fileAdapter.getSelectedFile()) {
                    fileAdapter.setSelectedFile(file);
                } else {
                    fileAdapter.setSelectedFile(null);
                }
                fileAdapter.notifyDataSetChanged();
            }
        });


        // Gives the left text the same toggle so that both halves of the row select the file.
        holder.tvLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                File file = fileAdapter.getChild(groupPosition, childPosition);
                if (file != fileAdapter.getSelectedFile()) {
                    fileAdapter.setSelectedFile(file);
                } else {
                    fileAdapter.setSelectedFile(null);
                }
                fileAdapter.notifyDataSetChanged();
            }
        });


        // Final copy of the holder, so the delete listener can close this row's swipe menu.
        final ChildHolder finalHolder = holder;
        // Delete action behind the swipe menu. It closes the menu, removes the file from disk if
        // it is still there, drops the selection if that file was selected, and then relists the
        // files from storage.
        holder.tvRight2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finalHolder.swipeMenuLayout.closeMenu();
                File file = fileAdapter.getChild(groupPosition, childPosition);
                if (file.exists()) {
                    file.delete();
                }
                if (file == fileAdapter.getSelectedFile()) {
                    fileAdapter.setSelectedFile(null);
                }
                // The rebuilt groups come from a fresh listing, so the deleted file no longer
                // appears.
                loadFileList();
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Views of a group row, cached in the row's tag.
     */
    class GroupHolder {
        TextView tvLeft;
        ImageView ivLeft;
    }

    /**
     * Views of a file row, cached in the row's tag. tvRight2 is the delete action inside the swipe
     * menu.
     */
    class ChildHolder {
        TextView tvLeft;
        TextView tvRight;
        TextView tvRight2;
        SwipeMenuLayout swipeMenuLayout;
    }

    public File getSelectedFile() {
        return selectedFile;
    }
}



    private ComTitleBar titleBar;
    private ListView deviceListView;
    private ModuleGroupAdapter groupAdapter;
    /**
     * Every device reported by the current scan, one entry per mesh address. Entries are removed
     * as their OTA succeeds or errors, and the title bar action clears the list before each new
     * scan.
     */
    private SearchLights devices;
    public static final String TAG = OtaActivity.class.getSimpleName();

    /**
     * The whole selected file, read once by the title bar action. onOtaInfo sends these same bytes
     * to every target.
     */
    private byte[] firmwareBytes;
    /**
     * Name of the selected file. It is used as the progress dialog title, and moduleTypeFromName
     * derives the firmware module type from it.
     */
    private String fileName;
    private Dialog progressDialog;
    private Dialog otaDialog;
    private TextView dialogTitleView;
    private TextView logView;

    /**
     * Incremented by onOtaSuccess and also by onOtaError, so it counts every target that reached
     * an end state other than permanent failure. The result dialog subtracts failureCount to get
     * the real successes.
     */
    private int successCount;
    /**
     * Only onOtaError increments this. It is reset to 0 on confirm.
     */
    private int failureCount;
    /**
     * Index into otaTargets of the device being worked on. Success, error and permanent failure
     * move it forward. A retry leaves it in place so the same device is connected again.
     */
    private int currentIndex;
    /**
     * Targets dropped after five failures in onOtaFailure. Together with successCount it decides
     * when the run is over.
     */
    private int permanentFailCount;
    private SimpleDateFormat timeFormat;

    /**
     * Set to true once a firmware file has been read. It is returned as the isAutoConnect extra
     * when the back button closes the screen.
     */
    private boolean autoConnect;

    private List<File> files;

    /**
     * 被选中的升级固件的蓝牙类型
     */
    private b_2 firmwareModuleType;

    /**
     * 设备列表中的所有组分组
     */
    private List<ModuleGroup> groups;

    /**
     * 待OTA的设备<br></br>
     * list from  {@link #devices} with the "isOtaChoose" true
     */
    private SearchLights otaTargets;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_ota);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleCenter(getString(R.string.ac_ota_download));
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleRight2(getString(R.string.ac_ota_done));
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View childView) {
                int childId = childView.getId();
                // Back action: detaches both event handlers, returns result code 1004 with the
                // auto-connect flag and closes the screen.
                if (childId == R.id.id_tv_base_titleleft) {
                    ScanEventHandler.getInstance().unregisterEvents();
                    StatusEventHandler.getInstance().unregisterEvents();
                    Intent intent = new Intent();
                    intent.putExtra("isAutoConnect",autoConnect);//是否需要连线
                    setResult(1004, intent);

                    finish();
                } else if (childId == R.id.id_tv_base_titlecenter) {
                    //跳转至amazon界面
                    startActivity(new Intent(OtaActivity.this, DownLoadAmazonActicity.class));
                } else if (childId == R.id.id_tv_base_titleright_2) {
                    // Done action: loads the selected firmware and opens the device picker.
                    File file = fileAdapter.getSelectedFile();
                    if (file == null) {
                        //请选择OTA文件
                        showSnackbarById(R.string.snack_ac_ota_please_choose_a_ota_file);
                        return;
                    }
                    try {
                        // fileName and firmwareModuleType are set before the read. A failed read
                        // returns without opening a dialog and leaves these two already changed.
                        fileName = file.getName();
                        firmwareModuleType = moduleTypeFromName(fileName);
                        FileInputStream inputStream = new FileInputStream(file.getAbsolutePath());
                        // The buffer is sized from available() and filled with a single read call.
                        int len = inputStream.available();
                        firmwareBytes = new byte[len];
                        inputStream.read(firmwareBytes);
                        inputStream.close();
                    } catch (IOException e) {
                        return;
                    }
                    // Clears the previous scan results and targets so the picker starts empty and
                    // only devices from this scan are listed.
                    autoConnect = true;
                    devices.clear();
                    otaTargets.clear();
                    // The dialog and its groupAdapter are created before scanning starts, so the
                    // first devices found already have an adapter to show them.
                    showDeviceSelectDialog();
                    // The device manager's events are dropped while the OTA scan runs. The back
                    // button and onDestroy unregister the scan and status handlers.
                    DeviceManager.getInstance().unregisterEvents();
                    // Scan events must be registered before startScan is called, otherwise
                    // onDeviceFound would not receive the devices found.
                    ScanEventHandler.getInstance().registerScanEvents();
                    ScanEventHandler.getInstance().startScan(60);
                }
            }
        });

        fileAdapter = new FileAdapter(this);
        // Hides the default group arrow. getGroupView draws its own expanded or collapsed icon
        // instead.
        idElvFile.setGroupIndicator(null);
        idElvFile.setAdapter(fileAdapter);

        timeFormat = new SimpleDateFormat("HH:mm:ss");
        // Created once here and reused by every run. Each run clears them instead of replacing
        // them.
        devices = SearchLights.newInstance();
        otaTargets = SearchLights.newInstance();

        files = new ArrayList<>();
        loadFileList();
    }

    /**
     * Refreshes files from OtaFileLister and, when the adapter exists, sorts every file into one
     * of seven fixed groups. The groups are always shown, even when empty. Before initData creates
     * fileAdapter, only the files list is refreshed.
     */
    public void loadFileList() {
        files.clear();
        files.addAll(OtaFileLister.listOtaFiles(this));
        if (fileAdapter != null) {

            List<String> groups = new ArrayList<>();
            groups.add("SC");
            groups.add("CX");
            groups.add("RGB");
            groups.add("RGBCX");
            groups.add("Relay");
            groups.add("Control");
            groups.add("Sensor");

            // Only seven keys are put in, so the initial capacity of 15 is never exceeded.
            Map<String, List<File>> childrenByGroup =new HashMap<>(15);

            List<File> scList = new ArrayList<File>();
            List<File> cxList = new ArrayList<File>();
            List<File> rgbList = new ArrayList<File>();
            List<File> rgbcxList = new ArrayList<File>();
            List<File> relayList = new ArrayList<File>();
            List<File> controlList= new ArrayList<File>();
            List<File> SensorList = new ArrayList<File>();


            childrenByGroup.put("SC", scList);
            childrenByGroup.put("CX", cxList);
            childrenByGroup.put("RGB", rgbList);
            childrenByGroup.put("RGBCX", rgbcxList);
            childrenByGroup.put("Relay", relayList);
            childrenByGroup.put("Control", controlList);
            childrenByGroup.put("Sensor", SensorList);

            // The first token found in the name decides the group, so the order of the checks
            // matters. For example, "Lamp-SC-Relay-v1.bin" contains "-SC-" before the "-Relay-"
            // check is reached and goes to SC. A name matching no token, such as "Pir-v2.bin",
            // falls through to Sensor.
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                if (file.getName().indexOf("-RGBCX-") != -1) {
                    rgbcxList.add(file);
                } else if (file.getName().indexOf("-RGB-") != -1) {
                    rgbList.add(file);
                } else if (file.getName().indexOf("-CX-") != -1) {
                    cxList.add(file);
                } else if (file.getName().indexOf("-SC-") != -1) {
                    scList.add(file);
                } else if (file.getName().indexOf("-Relay-") != -1) {
                    relayList.add(file);
                } else if (file.getName().indexOf("Remote") != -1) {
                    controlList.add(file);
                } else if (file.getName().indexOf("Controller") != -1) {
                    controlList.add(file);
                } else if (file.getName().indexOf("DSC") != -1) {
                    controlList.add(file);
                } else if (file.getName().indexOf("FanLight") != -1) {
                    controlList.add(file);
                } else if (file.getName().indexOf("HCM") != -1) {
                    controlList.add(file);
                } else if (file.getName().indexOf("SceneSwitch") != -1) {
                    controlList.add(file);
                } else if (file.getName().indexOf("WallSwitch") != -1) {
                    controlList.add(file);
                } else if (file.getName().indexOf("Socket") != -1) {
                    controlList.add(file);
                } else {
                    SensorList.add(file);
                }
            }

            fileAdapter.setData(groups, childrenByGroup);
        }
    }


    /**
     * 选择待升级设备的弹窗
     */
    public void showDeviceSelectDialog(){
        otaDialog = DialogHelper.createDialog(this, R.layout.ppw_ac_account_second, R.style.AccountBottomAnim);

        final Button confirmButton = otaDialog.findViewById(R.id.id_bt_pop_1);
        selectAllButton = otaDialog.findViewById(R.id.id_bt_pop_2);
        selectNoneButton = otaDialog.findViewById(R.id.id_bt_pop_3);
        GridView deviceGridView = otaDialog.findViewById(R.id.id_gv_pop);
        deviceGridView.setVisibility(View.GONE);
        deviceListView = otaDialog.findViewById(R.id.id_lv_pop);
        deviceListView.setVisibility(View.VISIBLE);

        setRoundBackgroundDp(confirmButton, 1, 8, R.color.ac_account_choose_pop_bt_bg_box_color,
                R.color.ac_account_choose_pop_bt_bg_inner_color);//设置按钮的背景色

        setRoundBackgroundDp(selectAllButton, 1, 8, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_normal_color,
                R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_normal_color);
        selectAllButton.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_normal_color));

        setRoundBackgroundDp(selectNoneButton, 1, 8, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_press_color,
                R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_press_color);
        selectNoneButton.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_press_color));

        int padding = DimensionUtils.dp2px(OtaActivity.this, 20);
        // The order 8266, 8269, other is required, because updateLights puts devices into these
        // groups by index 0, 1 and 2.
        groups = new ArrayList<>();
        groups.add(new ModuleGroup(getString(R.string.ac_ota_dialog_elv_title_8266), b_2.MODULE_8266));
        groups.add(new ModuleGroup(getString(R.string.ac_ota_dialog_elv_title_8269), b_2.MODULE_8269));
        groups.add(new ModuleGroup(getString(R.string.ac_ota_dialog_elv_title_other), b_2.MODULE_NULL));

        // The adapter gets the firmware type as it is at this moment, and keeps its own copy for
        // the grid click check.
        groupAdapter = new ModuleGroupAdapter(this, R.layout.adapter_item_ota_device_group_lv,
                null, firmwareModuleType);
        groupAdapter.setData(groups);

        deviceListView.setPadding(padding, 0, padding, 0);
        deviceListView.setAdapter(groupAdapter);

        // The dialog is almost as wide as the screen, less 15dp. Its height is the screen height
        // less the status bar and 70dp.
        otaDialog.getWindow().setLayout(
                DimensionUtils.getScreenWidth(OtaActivity.this) - DimensionUtils.dp2px(OtaActivity.this, 15),
                DimensionUtils.getScreenHeight(OtaActivity.this) - DimensionUtils.getStatusBarHeight(OtaActivity.this)
                        - DimensionUtils.dp2px(OtaActivity.this, 70)
        );
        otaDialog.setCanceledOnTouchOutside(false);

        // Returns true for every key, so no key reaches the dialog's default handling. Back closes
        // the picker, stops scan events and turns auto connect off. Every other key is ignored.
        otaDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (otaDialog != null && otaDialog.isShowing()) {
                        otaDialog.dismiss();
                    }
                    ScanEventHandler.getInstance().unregisterEvents();
                    ComLightService.getInstance().setAutoConnect(false);
                }
                return true;
            }
        });
        otaDialog.show();





        // One listener serves all three buttons and tells them apart by comparing the clicked view
        // with each button.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirm: stops the scan, resets the run, gathers the chosen devices and starts
                // with the first one.
                if(v == confirmButton){
                    //点击确定按钮开始升级
                    ScanEventHandler.getInstance().unregisterEvents();
                    ComLightService.getInstance().setAutoConnect(false);
                    successCount = 0;
                    failureCount = 0;
                    permanentFailCount = 0;
                    // The run state is reset before collecting targets.
                    currentIndex = 0;
                    otaTargets.clear();

                    ScanEventHandler.getInstance().unregisterEvents();
                    // Empties the shared Lights store before the run starts.
                    Lights.getInstance().clear();

                    //获取选中的灯
                    for (int i = 0; i < groupAdapter.lights.get().size(); i++) {
                        SearchLight light = groupAdapter.lights.get().get(i);
                        if (light.isOtaChoose) {
                            otaTargets.add(light);
                        }
                    }

                    // With nothing chosen, the picker stays open and shows a snackbar. The scan
                    // events were already unregistered above.
                    if (otaTargets == null || otaTargets.size() == 0) {
                        //请选择OTA设备
                        showSnackbarById(R.string.custom_please_choose_one_device);
                        return;
                    }
                    otaDialog.dismiss();
                    showProgressDialog();
                    // Status events are registered before the first connect so that login and OTA
                    // events from that connect reach the callbacks installed in onStart.
                    StatusEventHandler.getInstance().registerStatusEvent();
                    appendLog("*** " + otaTargets.get(currentIndex).meshAddress + " ***");
                    appendLog("***" + getString(R.string.ac_ota_start) + " ***");
                    // The first connect is posted with a 1000 ms delay through handler, so
                    // removing the handler's callbacks can still drop it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ComLightService.getInstance().connectDevice(otaTargets.get(currentIndex).macAddress, 10);
                        }
                    }, 1000);

                    //全选
                }else if(v == selectAllButton){

                    for (int i = 0; i < devices.size(); i++) {
                        SearchLight light = devices.get(i);
                        if (light != null) {
                            if (light.moduleType == b_2.MODULE_NULL
                                    || firmwareModuleType == b_2.MODULE_NULL
                                    || light.moduleType == firmwareModuleType) {
                                light.isOtaChoose = true;
                            }

                        }
                    }

                    // Redraws the groups and then swaps the button styles, so select-all appears
                    // pressed and select-none appears normal.
                    if (groupAdapter != null) {
                        groupAdapter.updateLights(devices);
                    }
                    setRoundBackgroundDp(selectAllButton, 1, 8, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_press_color,
                            R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_press_color);
                    selectAllButton.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_press_color));
                    setRoundBackgroundDp(selectNoneButton, 1, 8, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_normal_color,
                            R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_normal_color);
                    selectNoneButton.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_normal_color));

                    //全不选
                }else if(v == selectNoneButton){

                    for (int i = 0; i < devices.size(); i++) {
                        SearchLight light = devices.get(i);
                        if (light != null) {
                            light.isOtaChoose = false;
                        }
                    }

                    if (groupAdapter != null) {
                        groupAdapter.updateLights(devices);
                    }
                    setRoundBackgroundDp(selectAllButton, 1, 8, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_normal_color,
                            R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_normal_color);
                    selectAllButton.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_normal_color));
                    setRoundBackgroundDp(selectNoneButton, 1, 8, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_press_color,
                            R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_press_color);
                    selectNoneButton.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_press_color));

                }
            }
        };
        confirmButton.setOnClickListener(clickListener);
        selectAllButton.setOnClickListener(clickListener);
        selectNoneButton.setOnClickListener(clickListener);

    }
    /**
     * Set each time the picker opens. The grid click listener also restyles these two buttons.
     */
    private Button selectAllButton;
    private Button selectNoneButton;

    /**
     * 升级进度
     */
    public void showProgressDialog(){
        progressDialog = DialogHelper.createDialog(OtaActivity.this,
                R.layout.base_dialog_item_1,
                DialogHelper.DEFAULT_THEME, DialogHelper.DEFAULT_ANIMATION,
                AppManager.threeQuartersWidth,
                AppManager.threeQuartersWidth);
        dialogTitleView = progressDialog.findViewById(R.id.id_tv_base_dialog_item_1_1);
        dialogTitleView.setTextColor(getResources().getColor(R.color.ac_about_ota_tv_message_title_text_color));
        dialogTitleView.setText(fileName);

        logView = progressDialog.findViewById(R.id.id_tv_base_dialog_item_1_2);
        logView.setTextColor(getResources().getColor(R.color.ac_about_ota_tv_message_content_text_color));
        logView.setTextSize(12);

        Button cancelButton = progressDialog.findViewById(R.id.id_bt_base_dialog_item_1_1);
        cancelButton.setText(getString(R.string.ac_ota_cancel));

        progressDialog.getWindow().setLayout(AppManager.threeQuartersWidth, AppManager.threeQuartersWidth);
        progressDialog.setCanceledOnTouchOutside(false);
        // Consumes every key, so back cannot close the dialog. Only the cancel button or the end
        // of the run dismisses it.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing is what makes later OTA events return early, and pending connects are
                // dropped. Auto connect is switched back on.
                progressDialog.dismiss();
                handler.removeCallbacksAndMessages(null);
                ComLightService.getInstance().setAutoConnect(true);
            }
        });

        progressDialog.show();
    }

    /**
     * Records a finished device and moves to the next target. The device is marked complete, so
     * later failure events for it are ignored by onOtaFailure. It is also removed from devices and
     * the groups are redrawn. synchronized serializes this method with onOtaError and onOtaFailure
     * on the activity instance.
     */
    private synchronized void onOtaSuccess(int address) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }
        appendLog("*** " + address + " : ota success ***");
        currentIndex++;
        successCount++;

        SearchLight light = otaTargets.getByMeshAddress(address);
        if (light != null && !light.isComplete) {
            light.isComplete = true;
        }
        for (int i = 0; i < devices.size(); i++) {
            SearchLight light1 = devices.get(i);
            if (light1.meshAddress == address) {
                devices.remove(i);
                groupAdapter.updateLights(devices);
                break;
            }
        }
        // The run continues while targets remain and not all of them have finished. With three
        // targets, the first success gives index 1 and success count 1, both less than 3, so the
        // next device is scheduled. The third success gives index 3, so the result dialog is
        // shown.
        if (currentIndex < otaTargets.size() && successCount + permanentFailCount < otaTargets.size()) {
            // Drops any retry or connect still pending before the next connect is scheduled.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (dialogTitleView != null) {
                        dialogTitleView.setText(fileName);
                    }
                    // Checked again when the Runnable runs, because currentIndex can change during
                    // the one-second delay.
                    if (currentIndex < otaTargets.size()) {
                        appendLog("*** " + otaTargets.get(currentIndex).meshAddress + " ***");
                        appendLog(getString(R.string.ac_ota_start));
                        ComLightService.getInstance().connectDevice(otaTargets.get(currentIndex).macAddress, 10);
                    }
                }
            }, 1000);
        } else {
            appendLog(getString(R.string.ac_ota_all_success));
            dismissProgressAndShowResult(successCount, permanentFailCount);
        }
    }

    /**
     * Treats an error as a finished device, just like success, and also records it in
     * failureCount. Because successCount is incremented too, the end-of-run check counts errors,
     * and showResultDialog takes them back out of the success figure.
     */
    private synchronized void onOtaError(int address) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }
        appendLog("*** " + address + " : ota error ***");
        currentIndex++;
        failureCount++;
        successCount++;

        SearchLight light = otaTargets.getByMeshAddress(address);
        if (light != null && !light.isComplete) {
            light.isComplete = true;
        }
        for (int i = 0; i < devices.size(); i++) {
            SearchLight light1 = devices.get(i);
            if (light1.meshAddress == address) {
                devices.remove(i);
                groupAdapter.updateLights(devices);
                break;
            }
        }
        if (currentIndex < otaTargets.size() && successCount + permanentFailCount < otaTargets.size()) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> {
                if (currentIndex < otaTargets.size()) {
                    appendLog("*** " + otaTargets.get(currentIndex).meshAddress + " ***");
                    appendLog(getString(R.string.ac_ota_start));
                    ComLightService.getInstance().connectDevice(otaTargets.get(currentIndex).macAddress, 10);
                }
            }, 1000);
        } else {
            appendLog(getString(R.string.ac_ota_all_success));
            dismissProgressAndShowResult(successCount, permanentFailCount);
        }




    }

    /**
     * Dismissing first closes the gate in every OTA handler, so events arriving while the result
     * dialog is open are ignored.
     */
    private void dismissProgressAndShowResult(int successCount, int permanentFailCount) {

        progressDialog.dismiss();
        showResultDialog(successCount, permanentFailCount);
    }

    /**
     * Handles a recoverable failure for the current device: it retries the same target until that
     * device has failed five times and then drops it. Events for addresses outside otaTargets, or
     * for targets already complete, are logged and then ignored.
     */
    private synchronized void onOtaFailure(int address) {

        // Once the progress dialog is cancelled or dismissed, failure events are ignored, so
        // cancel stops the retry loop. Success and error events are gated the same way.
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }
        appendLog("*** " + address + getString(R.string.ac_ota_failure));
        SearchLight light = otaTargets.getByMeshAddress(address);
        if (light == null || light.isComplete) {
            return;
        }
        // The failure count is kept per device, so failures of one target never count toward
        // another target's limit.
        light.mFailureCount++;
        // The fifth failure gives up on the device. For example, failures one to four each
        // schedule a reconnect to the same currentIndex, and the fifth adds one to
        // permanentFailCount and moves on.
        if (light.mFailureCount >= 5) {
            permanentFailCount++;
            currentIndex++;
            if (currentIndex < otaTargets.size() && successCount + permanentFailCount < otaTargets.size()) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentIndex < otaTargets.size()) {
                            appendLog("*** " + otaTargets.get(currentIndex).meshAddress + " ***");
                            appendLog(getString(R.string.ac_ota_start));
                            ComLightService.getInstance().connectDevice(otaTargets.get(currentIndex).macAddress, 10);
                        }
                    }
                }, 1000);
            } else {
                appendLog(getString(R.string.ac_ota_success));
                dismissProgressAndShowResult(successCount, permanentFailCount);
            }
        } else {
            appendLog("*** " + address + getString(R.string.ac_ota_failure_count) + light.mFailureCount + " ***");
            // Retry path: currentIndex is unchanged, so the same device is reconnected after one
            // second.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentIndex < otaTargets.size()) {
                        appendLog("*** " + otaTargets.get(currentIndex).meshAddress + " ***");
                        appendLog(getString(R.string.ac_ota_start));
                        ComLightService.getInstance().connectDevice(otaTargets.get(currentIndex).macAddress, 10);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Shows the totals in a dialog that only its button can close. The success figure is
     * successCount minus failureCount, and the failure figure adds permanent failures and errors.
     * For example, with one success, one error and one permanent failure, successCount is 2 and
     * failureCount is 1, so the dialog shows 1 success and 2 failures.
     */
    private void showResultDialog(int successCount, int permanentFailCount) {

        final Dialog dialog = DialogHelper.createDialog(OtaActivity.this, R.layout.base_dialog_item_1);
        TextView titleTV = dialog.findViewById(R.id.id_tv_base_dialog_item_1_1);
        TextView contentTV = dialog.findViewById(R.id.id_tv_base_dialog_item_1_2);
        Button yesBT = dialog.findViewById(R.id.id_bt_base_dialog_item_1_1);

        int _successCount = successCount - failureCount;
        titleTV.setText(getString(R.string.ac_ota_success_pop_title));
        contentTV.setText(getString(R.string.ac_ota_success_pop_success_count) + _successCount + "\n" + getString(R.string.ac_ota_success_pop_failure_count) + (permanentFailCount + failureCount));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        yesBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Adds a line made of "*", the HH:mm:ss time and the message, then scrolls so the newest line
     * stays visible. For example, 30 lines of 20px give an offset of 600, and a 400px view is
     * scrolled to 200. Nothing is logged before the progress dialog has created logView.
     */
    private void appendLog(String str) {
        if (logView != null) {
            String time = timeFormat.format(new Date());
            logView.append("*" + time);
            logView.append(str + "\r\n");
            final int offset = logView.getLineCount() * logView.getLineHeight();
            if (offset > logView.getHeight()) {
                logView.scrollTo(0, offset - logView.getHeight());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScanEventHandler.getInstance().unregisterEvents();
        StatusEventHandler.getInstance().unregisterEvents();
        ScanEventHandler.getInstance().setCallback((ScanEventHandler.ScanCallback) null);
        StatusEventHandler.getInstance().setCallback((StatusEventHandler.StatusCallback) null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFileList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ScanEventHandler.getInstance().setCallback(new ScanEventHandler.ScanCallback() {

            @Override
            public void onDeviceFound(DeviceInfo deviceInfo) {
                String mac = deviceInfo.macAddress;
                int meshAddress = deviceInfo.meshAddress;
                int pid = deviceInfo.productUUID;
                int fav = deviceInfo.status;
                int manufacturerId = deviceInfo.manufacturerId;
                int productId = deviceInfo.productId;
                b_2 moduleType = deviceInfo.moduleType;
                String moduleVersion = deviceInfo.moduleVersion;
                try {
                    if (!devices.contains(meshAddress)) {
                        SearchLight light = new SearchLight();
                        light.meshAddress = meshAddress;
                        light.macAddress = mac;
                        light.mode = pid;
                        light.manufacturerId = manufacturerId;
                        light.productId = productId;
                        light.moduleType = moduleType;
                        light.moduleVersion = moduleVersion;
                        // The status is the a_2 value whose getValue equals the reported status.
                        // If none matches, light.status is left as it was.
                        for (a_2 status : a_2.values()) {
                            if (status.getValue() == fav) {
                                light.status = status;
                            }
                        }
                        // The icon is set from the fields filled in above, before the name is
                        // chosen.
                        light.updateIcon();
                        // 按设备类型取已保存的名称，没有则用前缀加网络地址
                        switch (light.mode) {
                            case 31:
                                Switch aSwitch = Switchs.getInstance().getByMeshAddress(meshAddress);
                                if (aSwitch != null) {
                                    light.name = aSwitch.name;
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
                                SceneSwitch mSceneSwitch = SceneSwitchs.getInstance().getByMeshAddress(meshAddress);
                                if (mSceneSwitch != null) {
                                    light.name = mSceneSwitch.name;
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

                            case 43:
                                Hcl hcl1 = Hcls.getInstance().getByMeshAddress(meshAddress);
                                if (hcl1 != null) {
                                    light.name = hcl1.name;
                                } else {
                                    light.name = "HN" + light.meshAddress;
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
                            // Modes 38 and 46 share the Repeaters store and the "R" prefix.
                            case 38:
                            case 46:
                                Repeater repeater = Repeaters.getInstance().getByMeshAddress(meshAddress);
                                if (repeater != null) {
                                    light.name = repeater.name;
                                } else {
                                    light.name = "R" + light.meshAddress;
                                }
                                break;

                            case 37:
                                DynamicScene dynamicScene = DynamicScenes.getInstance().getByMeshAddress(meshAddress);
                                if (dynamicScene != null) {
                                    light.name = dynamicScene.name;
                                } else {
                                    light.name = "D" + light.meshAddress;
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

                            case 39:
                                DynamicScene dynamicScene1 = DynamicScenes.getInstance().getByMeshAddress(meshAddress);
                                if (dynamicScene1 != null) {
                                    light.name = dynamicScene1.name;
                                } else {
                                    light.name = "D" + light.meshAddress;
                                }
                                break;

                            case 40:
                                Detector detector = Detectors.getInstance().getByMeshAddress(meshAddress);
                                if (detector != null) {
                                    light.name = detector.name;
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

                            // These modes share the SwitchDirects store. Without a saved record,
                            // mode 47 gets the "PD" prefix and the others get "SD", so mode 50 at
                            // address 7 becomes "SD7".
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
                                    if (light.mode == 47) {
                                        light.name = "PD" + light.meshAddress;
                                    } else {
                                        light.name = "SD" + light.meshAddress;
                                    }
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

                            case 44:
                                PhotoCellPir photoCellPir = PhotoCellPirs.getInstance().getByMeshAddress(meshAddress);
                                if (photoCellPir != null) {
                                    light.name = photoCellPir.name;
                                } else {
                                    light.name = "PP" + light.meshAddress;
                                }
                                break;
                            // Any other mode is looked up in the Lights store. Without a record
                            // the prefix is "K" for smart group lights and "L" otherwise. Confirm
                            // empties this store, so after a run these devices fall back to the
                            // prefix names.
                            default:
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
                        devices.add(light);
                    }
                } catch (Exception e) {
                    Logger.log(TAG, "Try-->",e.toString());
                }

                if (groupAdapter != null) {
                    groupAdapter.updateLights(devices);
                }
            }

            @Override
            public void onScanTimeout() {

            }

            @Override
            public void onScanCompleted() {

            }
        });

        // Maps the handler's OTA events onto the queue steps: success counts as done, info sends the
        // firmware, and step states count as errors.
        StatusEventHandler.getInstance().setCallback(new StatusEventHandler.StatusCallback() {
            @Override
            public void onOtaStep(int meshAddress, int state) {
                if (state == 53) {
                    Logger.log("d",TAG, "state = 文件长度有误");
                } else if (state == 54) {
                    Logger.log("d",TAG, "state = 8269和8266有冲突");
                } else if (state == 55) {
                    Logger.log("d",TAG, "state = 设备类型有误");
                }
                onOtaError(meshAddress);
            }

            @Override
            public void onOtaProgress(int meshAddress, int progress) {

                appendLog("*** " + meshAddress + " : progress : " + progress + "% ***");
            }

            @Override
            public void onOtaInfoFailed(int meshAddress) {
                appendLog(getString(R.string.ac_ota_get_firmware_version_failure));
                // A failed firmware-version read is logged and fed into the retry path. Five of
                // these on one device drop it from the queue.
                onOtaFailure(meshAddress);
            }

            @Override
            public void onDeviceOffline(int meshAddress) {
                onOtaFailure(meshAddress);
            }

            @Override
            public void onOtaFailed(int meshAddress) {
                onOtaFailure(meshAddress);
            }

            @Override
            public void onOtaSuccess(int meshAddress) {
                // A finished device advances the queue through the activity's onOtaSuccess.
                OtaActivity.this.onOtaSuccess(meshAddress);
            }

            @Override
            public void onOtaInfo(String mac, int meshAddress, String version) {
                appendLog(getString(R.string.ac_ota_device) + meshAddress + " ***");
                appendLog(getString(R.string.ac_ota_get_firmware_version_success) + version + "***");
                appendLog("--------------------------------------------");
                appendLog(getString(R.string.ac_ota_start) + meshAddress + " ***");
                StatusEventHandler.getInstance().startOta(mac, firmwareBytes);
            }

            @Override
            public void onDeviceOnline(int meshAddress) {
                appendLog(getString(R.string.ac_ota_device_login) + meshAddress + " ***");
            }
        });

        // Shows the connection steps as loading hints using the base screen's helpers. Light and
        // sensor updates and failed connects need no action here.
        DeviceManager.getInstance().setConnectionListener(new DeviceManager.ConnectionListener() {

            @Override
            public void onConnected() {

                showLoadingHint(getString(R.string.loading_connected));
            }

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

            @Override
            public void onOffline() {

                showLoadingMessage(getString(R.string.loading_login_fail));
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
            public void onLightUpdated() {

            }

            @Override
            public void onSensorUpdated() {

            }

            @Override
            public void onConnectFailed() {

            }
        });
    }

    /**
     * Picks the module type from substrings of the name, anywhere in it, checking "66" before
     * "69". "fw-8269.bin" gives MODULE_8269, "fw-8266-69.bin" gives MODULE_8266, and "v1.6.9.bin"
     * contains neither substring, so it gives MODULE_NULL. A null name also gives MODULE_NULL.
     */
    public b_2 moduleTypeFromName(String name) {
        if (name != null) {
            if (name.contains("66")) {
                return b_2.MODULE_8266;
            } else if (name.contains("69")) {
                return b_2.MODULE_8269;
            } else {
                return b_2.MODULE_NULL;
            }
        }
        return b_2.MODULE_NULL;
    }

    /**
     * 设备分组
     */
    class ModuleGroup {
        public String title;
        public SearchLights lights;
        public boolean expanded;
        public b_2 moduleType;

        public ModuleGroup(String title, b_2 type) {
            this.moduleType = type;
            this.expanded = true;
            this.title = title;
            this.lights = SearchLights.newInstance();
        }
    }

    /**
     * List of module groups, each of which draws its devices in a grid. lights holds a flat copy
     * of all scan results, which confirm and the grid's choice counters read.
     */
    class ModuleGroupAdapter extends BaseListAdapter<ModuleGroup> {

        public b_2 firmwareModuleType;
        public SearchLights lights = SearchLights.newInstance();

        public ModuleGroupAdapter(Context context, int itemResId, List<ModuleGroup> dataList, b_2 firmwareModuleType) {
            super(context, itemResId, dataList);
            this.firmwareModuleType = firmwareModuleType;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        /**
         * Copies devices into lights, empties every group, and then puts each device into the
         * group at index 0, 1 or 2 by its module type. dataList must therefore hold the three
         * groups in the order showDeviceSelectDialog adds them. A null argument leaves everything
         * unchanged.
         */
        public void updateLights(SearchLights devices) {
            if (devices != null) {
                this.lights.clear();
                this.lights.add(devices.get());
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).lights.clear();
                }
                for (int i = 0; i < this.lights.get().size(); i++) {
                    SearchLight light = this.lights.get().get(i);
                    if (light.moduleType == b_2.MODULE_8266) {
                        dataList.get(0).lights.add(light);
                    } else if (light.moduleType == b_2.MODULE_8269) {
                        dataList.get(1).lights.add(light);
                    } else {
                        dataList.get(2).lights.add(light);
                    }
                }
                this.notifyDataSetChanged();
            }
        }

        @Override
        public ModuleGroup getItem(int position) {
            // Narrows the base class item to ModuleGroup for callers.
            return (ModuleGroup) super.getItem(position);
        }

        @Override
        protected void convert(ListViewHolder viewHolder, ModuleGroup item, int position) {

            viewHolder.setText(R.id.id_tv_adapter_left, item.title);

            if (item.expanded) {

                viewHolder.setImageResource(R.id.id_iv_adapter_left, R.drawable.ic_expandable_blue);
                GridView controlGridView = (AllShowGridView) viewHolder.getView(R.id.id_gv_adapter);
                controlGridView.setVisibility(View.VISIBLE);

                int paddingLeftRight = (int) getResources().getDimension(R.dimen.all_like_fm_light_item_gv_padding_left_and_right);
                int paddingTopBottom = (int) getResources().getDimension(R.dimen.all_like_fm_light_item_gv_padding_top_and_bottom);
                int itemWidth = (int) getResources().getDimension(R.dimen.all_like_fm_light_item_gv_item_width);

                // The column count is the usable width divided by the item width, rounded down.
                // For example, 1080px minus two 30px paddings is 1020px, and 1020 / 200 gives 5
                // columns.
                int widthPixels = DimensionUtils.getScreenWidth(context) - paddingLeftRight * 2;
                int num = widthPixels / itemWidth;
                controlGridView.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
                controlGridView.setNumColumns(num);
                LightGridAdapter adapter = null;
                // The grid adapter is cached in the view holder, so a recycled row keeps its
                // adapter and only its data changes.
                if (viewHolder.childAdapter == null) {
                    adapter = new LightGridAdapter(context, R.layout.adapter_item_com_gv_ota_device, null);
                    controlGridView.setAdapter(adapter);
                    viewHolder.setChildAdapter(adapter);
                } else {
                    adapter = (LightGridAdapter) viewHolder.childAdapter;
                    controlGridView.setAdapter(adapter);
                }
                adapter.setData(item.lights.get());

                // The overlay covers a group whose module type conflicts with the firmware. No
                // overlay is shown when either type is MODULE_NULL or when the two types match.
                if (OtaActivity.this.firmwareModuleType != b_2.MODULE_NULL
                        && item.moduleType != b_2.MODULE_NULL
                        && item.moduleType != OtaActivity.this.firmwareModuleType
                ) {
                    viewHolder.getView(R.id.id_v_anti_white).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getView(R.id.id_v_anti_white).setVisibility(View.GONE);
                }
                LightGridAdapter finalAdapter = adapter;
                // A tap on an incompatible device only shows a toast. Otherwise the tap toggles
                // the device's mark, redraws and recounts the compatible devices to decide which
                // of the two buttons looks pressed.
                controlGridView.setOnItemClickListener((parent, view, position1, id) -> {

                    SearchLight light = finalAdapter.getItem(position1);
                    // This check reads the adapter's own firmwareModuleType, which was copied when
                    // the picker was built, while the overlay above reads the activity's field.
                    if (light.moduleType != b_2.MODULE_NULL
                            && firmwareModuleType != b_2.MODULE_NULL
                            && light.moduleType != firmwareModuleType) {
                        Toast.makeText(context, getString(R.string.ac_ota_toast_not_supported_by_firmware), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    light.isOtaChoose = !light.isOtaChoose;
                    this.notifyDataSetChanged();
                    int totalChooseCount = 0;
                    int totalCount = 0;
                    int unChooseCount = 0;
                    // Incompatible devices are skipped, so "all chosen" and "none chosen" only
                    // consider devices that could take this firmware.
                    for (int i = 0; i < this.lights.get().size(); i++) {
                        SearchLight _light = this.lights.get().get(i);
                        if (_light.moduleType != b_2.MODULE_NULL
                                && OtaActivity.this.firmwareModuleType != b_2.MODULE_NULL
                                && _light.moduleType != OtaActivity.this.firmwareModuleType) {
                            continue;
                        }
                        totalCount++;
                        if (_light.isOtaChoose) {
                            totalChooseCount++;
                        } else {
                            unChooseCount++;
                        }
                    }
                    //判断全选是否需要改变颜色
                    if (totalChooseCount == totalCount) {
                        setRoundBackground(selectAllButton, 2, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_press_color,
                                R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_press_color);
                        selectAllButton.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_press_color));
                        setRoundBackground(selectNoneButton, 2, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_normal_color,
                                R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_normal_color);
                        selectNoneButton.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_normal_color));
                    } else {
                        setRoundBackground(selectAllButton, 2, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_normal_color,
                                R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_normal_color);
                        selectAllButton.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_normal_color));
                    }
                    //判断全不选是否需要改变颜色
                    if (unChooseCount == totalCount) {
                        setRoundBackground(selectAllButton, 2, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_normal_color,
                                R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_normal_color);
                        selectAllButton.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_normal_color));
                        setRoundBackground(selectNoneButton, 2, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_press_color,
                                R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_press_color);
                        selectNoneButton.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_press_color));
                    } else {
                        setRoundBackground(selectNoneButton, 2, R.color.ac_account_choose_pop_select_all_and_none_bt_bg_box_normal_color,
                                R.color.ac_account_choose_pop_select_all_and_none_bt_bg_inner_normal_color);
                        selectNoneButton.setTextColor(getResources().getColor(R.color.ac_account_choose_pop_select_all_and_none_bt_text_normal_color));
                    }
                });
            } else {
                viewHolder.setImageResource(R.id.id_iv_adapter_left, R.drawable.ic_collapse_blue);
                AllShowGridView controlGridView = (AllShowGridView) viewHolder.getView(R.id.id_gv_adapter);
                controlGridView.setVisibility(View.GONE);
            }

            viewHolder.getView(R.id.id_ll_adapter_left).setOnClickListener(v -> {
                item.expanded = !item.expanded;
                this.notifyDataSetChanged();
            });
        }


    }

    /**
     * Grid of devices inside one module group. Each cell shows the device's name, icon, version
     * and whether it is chosen.
     */
    class LightGridAdapter extends BaseGroupAdapter<SearchLight> {

        public LightGridAdapter(Context context, int layoutId, List<SearchLight> data) {
            super(context, layoutId, data);
        }

        @Override
        protected void convert(ItemViewHolder viewholder, SearchLight light, int position) {

            viewholder.getView(R.id.id_tv_adapter_com_module_type).setVisibility(View.GONE);
            viewholder.getView(R.id.id_tv_adapter_com_module_verison).setVisibility(View.VISIBLE);
            viewholder.setText(R.id.id_tv_adapter_com_module_type, light.getModuleType());
            viewholder.setText(R.id.id_tv_adapter_com_module_verison, light.getModuleVersion());
            if (light.getModuleType().equals("X")) {
                viewholder.getView(R.id.id_tv_adapter_com_module_type).setVisibility(View.GONE);
                viewholder.getView(R.id.id_tv_adapter_com_module_verison).setVisibility(View.GONE);
            }

            viewholder.setText(R.id.id_tv_adapter_com, light.name);
            viewholder.setImageResource(R.id.id_iv_adapter_com, light.icon);

            if (light.isOtaChoose) {
                viewholder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
                viewholder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.VISIBLE);
            } else {
                viewholder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
                viewholder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.GONE);
            }
        }
    }


}
