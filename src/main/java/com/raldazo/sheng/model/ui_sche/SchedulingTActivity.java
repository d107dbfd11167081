/*
 * Edits one stored on/off schedule, chosen by the "ScheId" intent extra, and pushes it to the
 * lighting devices. initData loads the entry from the Schedulings singleton and fills the name
 * field, both wheel pickers, the weekday boxes and the two-way action selector. The group and
 * scene dialogs then change scheduling.mScheGroup or each Group's mScheSceneId, and the weekday
 * boxes keep weekMask current. onViewClickedBySave checks the input, writes the fields back and
 * stores them with GroupStorage and a ScheNameData row, then sends a 9-byte schedule record to
 * every light and scene socket. The delete dialog removes the row and the entry and sends a clear
 * command.
 */
package com.raldazo.sheng.model.ui_sche;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import lib.common.adapter.list.BaseGroupAdapter;
import lib.common.adapter.list.ItemViewHolder;
import lib.common.util.DimensionUtils;
import lib.common.util.IconUtils;

import com.dalvora.widget.dialog.DialogHelper;
import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.dalvora.widget.s_touchbutton.TouchButton;
import com.dalvora.widget.s_wheelpicker.base.WheelDateTimePicker;
import com.dalvora.widget.s_wheelpicker.base.WheelTimePicker;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.storage.GroupStorage;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.IDevice;
import com.raldazo.sheng.model.bean.light.Scene;
import com.raldazo.sheng.model.bean.light.Scheduling;
import com.raldazo.sheng.model.bean.light.Schedulings;
import com.raldazo.sheng.model.bean.sqldata.ScheNameData;
import com.raldazo.sheng.model.ui_main.ac.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 定时开关
 */
public class SchedulingTActivity extends BaseActivity {


    /**
     * Id from the "ScheId" extra, with -1 meaning it was missing. It is the key for Schedulings,
     * for ScheNameData rows and for device delete and clear commands, and its low byte is byte 1
     * of every packet.
     */
    private int schedulingId;

    public EditText idEtName;
    public FrameLayout idFlTime;
    public LinearLayout idLlWeek;
    public TouchButton idTb;

    public CheckBox idCbRepeat;
    public CheckBox idCbSun;
    public CheckBox idCbMon;
    public CheckBox idCbThur;
    public CheckBox idCbWed;
    public CheckBox idCbTues;
    public CheckBox idCbFri;
    public CheckBox idCbSat;
    public Button idBtSave;

    /**
     * Both pickers are built on every load and both are seeded from the stored time. Switching the
     * repeat box therefore shows the other picker already holding the same hour and minute.
     */
    private WheelTimePicker timePicker;
    private WheelDateTimePicker datePicker;
    private ComTitleBar titleBar;
    /**
     * Content views of the two pickers; only one is placed in idFlTime at a time.
     */
    private View timeView;
    private View dateView;
    /**
     * The Schedulings entry under schedulingId. This screen edits it in place, and
     * GroupStorage.saveSchedulings is called without it, so its edited fields are what gets
     * stored.
     */
    private Scheduling scheduling;


    /**
     * Swaps the picker shown in idFlTime: when repeat is on, the time-only picker and the weekday
     * row; when off, the month/day/time picker with the weekday row hidden. removeAllViews must
     * come first because a view that still has a parent cannot be added again, and idFlTime must
     * hold only one picker.
     */
    public void onViewCheckedByRepeat(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            idFlTime.removeAllViews();
            idFlTime.addView(timeView, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            idLlWeek.setVisibility(View.VISIBLE);
        } else {
            idFlTime.removeAllViews();
            idFlTime.addView(dateView, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            idLlWeek.setVisibility(View.GONE);
        }
    }

    /**
     * Weekday bitmask sent as byte 4 of a weekly packet: bit 0 is Sunday, then Monday, Tuesday,
     * Wednesday, Thursday, Friday and Saturday up to bit 6. For example, Monday, Wednesday and
     * Friday give 0x02 | 0x08 | 0x20 = 0x2A.
     */
    private int weekMask;

    /**
     * Keeps weekMask in step with one weekday box: checking ORs in that day's bit, and unchecking
     * ANDs with a mask that clears that bit. Every clear mask keeps the other bits among 0 to 6,
     * so the days can be toggled in any order.
     */
    public void onViewCheckedByWeek(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.id_cb_fm_inscheone_sun:
                if (isChecked) {
                    weekMask |= 0x01;
                } else {
                    weekMask &= 0xfe;
                }
                break;
            case R.id.id_cb_fm_inscheone_mon:
                if (isChecked) {
                    weekMask |= 0x01 << 1;
                } else {
                    weekMask &= 0xfd;
                }
                break;
            case R.id.id_cb_fm_inscheone_tues:
                if (isChecked) {
                    weekMask |= 0x01 << 2;
                } else {
                    weekMask &= 0xfb;
                }
                break;
            case R.id.id_cb_fm_inscheone_wed:
                if (isChecked) {
                    weekMask |= 0x01 << 3;
                } else {
                    weekMask &= 0xf7;
                }
                break;
            case R.id.id_cb_fm_inscheone_thur:
                if (isChecked) {
                    weekMask |= 0x01 << 4;
                } else {
                    // 0x6f clears bit 4 (Thursday) and keeps bits 0-3, 5 and 6. For example, 0x1A
                    // becomes 0x0A.
                    weekMask &= 0x6f;
                }
                break;
            case R.id.id_cb_fm_inscheone_fri:
                if (isChecked) {
                    weekMask |= 0x01 << 5;
                } else {

                    weekMask &= 0x5f;
                }
                break;
            case R.id.id_cb_fm_inscheone_sat:
                if (isChecked) {
                    weekMask |= 0x01 << 6;
                } else {
                    weekMask &= 0x3f;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Saves in this order: at least one weekday when repeating, then a valid action, then a
     * non-empty trimmed name. Any failure shows a snackbar and stops before anything is stored or
     * sent. On success it shows the loading overlay, sends the schedule to the devices and closes
     * the screen after a delay.
     */
    public void onViewClickedBySave() {
        String name = idEtName.getText().toString().trim();
        if (idCbRepeat.isChecked()) {
            // Reads the checkboxes, not weekMask, so the check follows exactly what the user sees.
            if (!idCbSun.isChecked() && !idCbMon.isChecked() && !idCbThur.isChecked() && !idCbWed.isChecked()
                    && !idCbTues.isChecked() && !idCbFri.isChecked() && !idCbSat.isChecked()) {
                showSnackbarById(R.string.snack_ac_sche_please_choose_one_day);
                return;
            }
        }
        if (!hasValidAction()) {
            showSnackbarById(R.string.snack_ac_sche_please_choose_a_scheduling_action);
            return;
        }
        // An empty name after trimming (for example "   ") shows a snackbar and skips saving
        // completely.
        if (!TextUtils.isEmpty(name)) {
            showLoading();
            showLoadingHint(getString(R.string.loading_ac_sche_saving_schedule));
            scheduling.name = name;
            // Stores the new name before the device packets are built. The second save after
            // applySchedule stores the time, type and weekday fields that applySchedule writes.
            GroupStorage.saveSchedulings(MainActivity.accountName);
            // Looks up the name row for this account and schedule id. If there is no row, nothing
            // is created; only an existing first match gets the new name.
            List<ScheNameData> list = DataSupport.where("AccountName = ? and scheId = ?", MainActivity.accountName,
                    String.valueOf(schedulingId)).find(ScheNameData.class);
            ScheNameData data = null;
            if (list != null && list.size() > 0) {
                data = list.get(0);
            }
            if (data != null) {
                data.setName(scheduling.name);
                data.save();
            }
            applySchedule();
            GroupStorage.saveSchedulings(MainActivity.accountName);
            // Adds up the lights in every group, not the scene sockets, to size the wait below.
            List<Group> groupList = Groups.getInstance().get();
            int size = 0;
            for (int i = 0; i < groupList.size(); i++) {
                size += groupList.get(i).getLightList().size();
            }
            // Waits 200 ms per light plus 1000 ms, then shows the success title, then closes 1 s
            // later. For example, groups with 4, 2 and 0 lights give 6 × 200 + 1000 = 2200 ms
            // before the title and 3200 ms before finish. The 200 matches the value passed with
            // each setSchedule call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLoadingTitle(getString(R.string.loading_ac_sche_schedule_saved_successfully));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            }, 200 * size + 1000);


        } else {
            showSnackbarById(R.string.snack_ac_sche_the_name_is_not_empty);
        }
    }

    /**
     * Index 0 (lights off) needs at least one selected group mesh address. Index 1 (scene) needs
     * some group in the Groups singleton whose mScheSceneId is not 0, because 0 marks "no scene".
     * Any other index passes.
     */
    public boolean hasValidAction() {
        if (idTb.getChooseIndex() == 0) return scheduling.mScheGroup.size() > 0;
        else if (idTb.getChooseIndex() == 1) {
            List<Group> groupList = Groups.getInstance().get();
            for (Group group : groupList) if (group.mScheSceneId != 0) return true;
            return false;
        } else return true;
    }

    /**
     * Writes the picker values into scheduling and then sends the packets. Every save enables the
     * schedule (enable = 1), and type becomes 0 for lights off and 2 for scene. The same 0/2 value
     * is passed as the packet action.
     */
    private void applySchedule() {
        scheduling.enable = 1;//保存就默认开启
        scheduling.type = idTb.getChooseIndex() == 0 ? 0 : 2;
        // Repeat mode takes only hour and minute from the time picker and marks dayOrWeek = 1.
        // Month and day keep their stored values.
        if (idCbRepeat.isChecked()) {
            int hour = Integer.parseInt(timePicker.getSelectedHour());
            int min = Integer.parseInt(timePicker.getSelectedMinute());
            scheduling.hour = hour;
            scheduling.min = min;
            scheduling.weeks = weekMask;
            scheduling.dayOrWeek = 1;
            // The icon is derived after hour, minute, weeks and dayOrWeek are set, so
            // getIconBySche sees the new values.
            scheduling.icon = Scheduling.getIconBySche(scheduling);
            if (idTb.getChooseIndex() == 0)//direct
                sendWeeklySchedule(schedulingId, 0, 1, weekMask, scheduling.hour, scheduling.min, 0);
            else// scene
                sendWeeklySchedule(schedulingId, 0, 1, weekMask, scheduling.hour, scheduling.min, 2);

        } else {
            // Date mode takes month, day, hour and minute from the date-time picker, and dayOrWeek
            // = 0 marks a one-off date.
            int month = Integer.parseInt(datePicker.getSelectedMonth());
            int day = Integer.parseInt(datePicker.getSelectedDay());
            int hour = Integer.parseInt(datePicker.getSelectedHour());
            int min = Integer.parseInt(datePicker.getSelectedMinute());
            scheduling.month = month;
            scheduling.day = day;
            scheduling.hour = hour;
            scheduling.min = min;
            scheduling.dayOrWeek = 0;
            scheduling.icon = Scheduling.getIconBySche(scheduling);
            if (idTb.getChooseIndex() == 0)//direct
                sendDateSchedule(schedulingId, 0, 1, scheduling.month, scheduling.day, scheduling.hour, scheduling.min, 0);

            else
                sendDateSchedule(schedulingId, 0, 1, scheduling.month, scheduling.day, scheduling.hour, scheduling.min, 2);
        }
    }


    /**
     * Sets a fresh connection listener each time the screen starts, so connection events update
     * this screen's loading overlay. Offline and too-many-errors show the login-failure message,
     * connecting opens the overlay, and the other states change its hint or title. The light,
     * sensor and connect-failed callbacks do nothing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //设备连接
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
            public void onLightUpdated() {

            }

            @Override
            public void onSensorUpdated() {

            }

            @Override
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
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
            public void onConnectFailed() {

            }
        });
    }

    /**
     * Builds the UI, then loads the schedule. A missing extra or an unknown id finishes the
     * activity before any field is filled. The action selector's listener is set last.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_sche);

        setStatusBarBackground(R.color.transparent);

        //初始化标题栏
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleRight2(getString(R.string.ac_sche_delete));
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.id_tv_base_titleleft) {
                    finish();
                } else if (view.getId() == R.id.id_tv_base_titleright_2) {
                    showDeleteConfirm();
                }
            }
        });

        setRoundBackgroundDp(idEtName, 1, 8, R.color.ac_sche_setting_et_bg_box_color, R.color.ac_sche_setting_et_bg_inner_color);
        setRoundBackgroundDp(idBtSave, 1, 8, R.color.ac_sche_setting_bt_bg_box_color, R.color.ac_sche_setting_bt_bg_inner_color);


        // Posting the items to the selector's queue runs setItems after this method returns
        // instead of during setup.
        idTb.post(new Runnable() {
            @Override
            public void run() {
                idTb.setItems(new String[]{getString(R.string.ac_sche_turn_lights_off), getString(R.string.ac_sche_turn_scenes_on)});
            }
        });
        idTb.setMoreClick(true);
        timePicker = new WheelTimePicker(this, 3);
        timePicker.setTextColor(getResources().getColor(R.color.ac_sche_setting_tp_text_color));
        timePicker.setCycleDisable(true);
        datePicker = new WheelDateTimePicker(this, 2, 3);
        datePicker.setTextColor(getResources().getColor(R.color.ac_sche_setting_tp_text_color));
        datePicker.setCycleDisable(true);

        timeView = timePicker.getContentView();
        dateView = datePicker.getContentView();

        // -1 is the default when the extra is missing, so the screen closes at once.
        schedulingId = getIntent().getIntExtra("ScheId", -1);
        if (schedulingId == -1)//数据问题，直接回到上个界面
        {
            finish();
            return;
        }
        scheduling = Schedulings.getInstance().getById(schedulingId);
        if (scheduling == null) {
            finish();
            return;
        }
        idEtName.setText(scheduling.name);
        // Puts the cursor after the last character of the loaded name.
        idEtName.setSelection(scheduling.name.length());
        // Refills the schedule's group list from the current Groups singleton, so both picker
        // dialogs list today's groups.
        scheduling.groupList.clear();
        scheduling.groupList.addAll(Groups.getInstance().get());
        // dayOrWeek 0 restores a date schedule with repeat unchecked; any other value restores a
        // weekly one. The action selector shows lights off only for type 0, and every other type
        // shows scene.
        if (scheduling.dayOrWeek == 0)//date
        {
            idFlTime.removeAllViews();
            idFlTime.addView(dateView, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            idLlWeek.setVisibility(View.GONE);
            idCbRepeat.setChecked(false);
            // Both pickers are seeded, so turning repeat on later still shows the stored time.
            datePicker.setSelectedDateTime(scheduling.month, scheduling.day, scheduling.hour, scheduling.min);
            timePicker.setSelectedTime(scheduling.hour, scheduling.min);
            if (scheduling.type == 0)//直接关灯
                idTb.setIndex(0);
            else//打开情景
                idTb.setIndex(1);
        } else//week repeat
        {
            idFlTime.removeAllViews();
            idFlTime.addView(timeView, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            idLlWeek.setVisibility(View.VISIBLE);
            idCbRepeat.setChecked(true);
            timePicker.setSelectedTime(scheduling.hour, scheduling.min);
            datePicker.setSelectedDateTime(scheduling.month, scheduling.day, scheduling.hour, scheduling.min);
            if (scheduling.type == 0)//直接关灯
                idTb.setIndex(0);
            else//打开情景
                idTb.setIndex(1);
            // weekMask is loaded from the stored weeks before any box is ticked, so it starts
            // equal to the stored days. Each of bits 0-6 that is set ticks its box. For example,
            // 0x41 ticks Sunday (bit 0) and Saturday (bit 6).
            weekMask = scheduling.weeks;
            // A value of 0x7f in the low byte means all seven days, so every box is ticked.
            if ((weekMask & 0xff) == 0x7f) {
                idCbSun.setChecked(true);
                idCbMon.setChecked(true);
                idCbTues.setChecked(true);
                idCbWed.setChecked(true);
                idCbThur.setChecked(true);
                idCbFri.setChecked(true);
                idCbSat.setChecked(true);
            }

            if (((weekMask) & 0x01) == 0x01) {
                idCbSun.setChecked(true);
            }
            if (((weekMask >> 1) & 0x01) == 0x01) {
                idCbMon.setChecked(true);
            }
            if (((weekMask >> 2) & 0x01) == 0x01) {
                idCbTues.setChecked(true);
            }
            if (((weekMask >> 3) & 0x01) == 0x01) {
                idCbWed.setChecked(true);
            }
            if (((weekMask >> 4) & 0x01) == 0x01) {
                idCbThur.setChecked(true);
            }
            if (((weekMask >> 5) & 0x01) == 0x01) {
                idCbFri.setChecked(true);
            }
            if (((weekMask >> 6) & 0x01) == 0x01) {
                idCbSat.setChecked(true);
            }
        }
        // Registered after the initial setIndex calls. Choosing lights off opens the group dialog,
        // and choosing scene opens the per-group scene dialog.
        idTb.setOnChooseItemListener(new TouchButton.OnChooseItemListener() {
            @Override
            public void onItemChosen(int index, String s) {
                if (index == 0)//direct 直接开关   选操作灯，  选时间
                {
                    showGroupPicker();
                } else if (index == 1)//scene 指定情景  选操作灯  选情景 选时间
                {
                    showScenePicker();
                }
            }
        });
    }

    /**
     * Shows a 200×300 dp dialog that lists scheduling.groupList. Tapping a row toggles that
     * group's mesh address in scheduling.mScheGroup and redraws, so the list's highlight always
     * matches the selection. Back closes the dialog and the whole screen without saving.
     */
    private void showGroupPicker() {
        final Dialog dialog = DialogHelper.createDialog(this, R.layout.ppw_sche_scene_choice_lv, DialogHelper.DEFAULT_THEME,
                R.style.SchedulingAnim, DimensionUtils.dp2px(this, 200), DimensionUtils.dp2px(this, 300));
        final ListView listView = dialog.findViewById(R.id.id_lv_ppw_sche_scene_choice);
        final GroupChoiceAdapter adapter = new GroupChoiceAdapter(this, R.layout.adapter_item_ac_sche_lv, null);
        listView.setAdapter(adapter);
        // The adapter is built with null data and then given the group list.
        adapter.setData(scheduling.groupList);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//按返回键
                    dialog.dismiss();
                    finish();
                    return true;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Group group = (Group) adapter.getItem(position);
                // Toggle: an address already present is removed and an absent one is added, so
                // tapping twice restores the first state. Boxing with Integer.valueOf makes remove
                // match the value; on a List, remove(int) would treat the address as a position.
                if (scheduling.mScheGroup.contains(group.meshAddress)) scheduling.mScheGroup.remove(Integer.valueOf(group.meshAddress));
                else scheduling.mScheGroup.add(group.meshAddress);
                adapter.notifyDataSetChanged();
            }
        });

        dialog.show();
    }

    /**
     * Shows the groups as expandable headers with each group's scenes as children. A child tap
     * sets that group's mScheSceneId, so each group targets at most one scene. Back closes the
     * dialog and the screen without saving.
     */
    private void showScenePicker() {
        final Dialog dialog = DialogHelper.createDialog(this, R.layout.ppw_sche_scene_choice_elv, DialogHelper.DEFAULT_THEME,
                R.style.SchedulingAnim, DimensionUtils.dp2px(this, 200), DimensionUtils.dp2px(this, 300));
        final ExpandableListView listView = dialog.findViewById(R.id.id_elv_ppw_sche_scene_choice2);
        // Removes the built-in expand indicator; getGroupView draws its own arrow.
        listView.setGroupIndicator(null);
        final SceneChoiceAdapter adapter = new SceneChoiceAdapter(this);
        listView.setAdapter(adapter);
        adapter.setGroups(scheduling.groupList);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//按返回键
                    dialog.dismiss();
                    finish();
                    return true;
                }
                return false;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Group group = adapter.getGroup(groupPosition);
                Scene scene = adapter.getChild(groupPosition, childPosition);
                // Tapping the scene already chosen resets it to 0 (none), and any other scene
                // replaces it. Returning true marks the click as handled.
                if (group.mScheSceneId == scene.id) group.mScheSceneId = 0;
                else group.mScheSceneId = scene.id;
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Rows for the group dialog: the icon is hidden, the second text shows the group name, and
     * both texts are selected while the group's mesh address is in mScheGroup.
     */
    class GroupChoiceAdapter extends BaseGroupAdapter<Group> {

        public GroupChoiceAdapter(Context context, int mLayoutId, List<Group> groups) {
            super(context, mLayoutId, groups);
        }

        @Override
        protected void convert(ItemViewHolder holder, Group data, int position) {
            TextView textView1 = (TextView) holder.getView(R.id.id_tv_1);
            TextView textView2 = (TextView) holder.getView(R.id.id_tv_2);
            View imageView = holder.getView(R.id.id_iv);
            imageView.setVisibility(View.GONE);
            textView2.setText(data.name);
            if (scheduling.mScheGroup.contains(data.meshAddress)) {
                textView1.setSelected(true);
                textView2.setSelected(true);
            } else {
                textView1.setSelected(false);
                textView2.setSelected(false);
            }
        }
    }

    /**
     * Two-level adapter: headers are the groups and children are each group's scene list.
     * setGroups fills its own list, so later changes to the caller's list do not reach the
     * adapter.
     */
    class SceneChoiceAdapter extends BaseExpandableListAdapter {

        public Context context;
        public List<Group> groups;

        public SceneChoiceAdapter(Context context) {
            this.context = context;
            this.groups = new ArrayList<>();
            new HashMap<>();
        }


        /**
         * Clears first, so repeated calls replace the content instead of adding to it.
         */
        public void setGroups(List<Group> groups) {
            this.groups.clear();
            this.groups.addAll(groups);
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).getSceneList().size();
        }

        @Override
        public Group getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Scene getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getSceneList().get(childPosition);
        }

        /**
         * Ids are just positions: group ids are the group index, and child ids are the index
         * inside their group.
         */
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

        /**
         * Reuses convertView through the holder in its tag, so findViewById runs only when a row
         * is inflated. The arrow shows down when the group is expanded and up when it is
         * collapsed.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_ac_sche_scene_choose_elv, parent, false);
                holder.nameView = convertView.findViewById(R.id.id_tv_adapter_left);
                holder.arrowView = convertView.findViewById(R.id.id_iv_adapter_left);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            Group group = groups.get(groupPosition);
            holder.nameView.setText(group.name);
            if (isExpanded) {
                holder.arrowView.setImageResource(R.drawable.ic_sche_group_down);
            } else {
                holder.arrowView.setImageResource(R.drawable.ic_sche_group_up);
            }
            return convertView;
        }

        /**
         * Inflates the same row layout as the group dialog and reuses it through its tag holder.
         * All three views are selected only when this scene's id equals the group's mScheSceneId,
         * and the icon comes from the scene's icon value.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;

            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_ac_sche_lv, parent, false);
                holder.titleView = convertView.findViewById(R.id.id_tv_1);
                holder.iconView = convertView.findViewById(R.id.id_iv);
                holder.subtitleView = convertView.findViewById(R.id.id_tv_2);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            Group group = groups.get(groupPosition);
            Scene scene = group.getSceneList().get(childPosition);
            if (group.mScheSceneId == scene.id) {
                holder.titleView.setSelected(true);
                holder.subtitleView.setSelected(true);
                holder.iconView.setSelected(true);
            } else {
                holder.titleView.setSelected(false);
                holder.subtitleView.setSelected(false);
                holder.iconView.setSelected(false);
            }
            holder.subtitleView.setText(scene.name);
            holder.iconView.setImageResource(IconUtils.getIcon(SchedulingTActivity.this, scene.icon));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ChildViewHolder {
            TextView titleView;
            ImageView iconView;
            TextView subtitleView;
        }

        class GroupViewHolder {
            TextView nameView;
            ImageView arrowView;
        }
    }

    /**
     * Asks for confirmation before deleting. The dialog ignores outside touches and swallows the
     * back key, so only its two buttons close it. Confirm deletes the name rows, removes and
     * stores the Schedulings entry, sends a clear for this id and closes the screen; cancel only
     * closes the dialog.
     */
    private void showDeleteConfirm() {
        final Dialog dialog = DialogHelper.createDialog(this, R.layout.base_dialog_item_2, DialogHelper.DEFAULT_THEME,
                DialogHelper.DEFAULT_ANIMATION, AppManager.twoThirdsWidth, DimensionUtils.dp2px(this, 180));
        TextView titleView = (TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_1);
        TextView contentView = (TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_2);
        titleView.setText(R.string.dialog_ac_sche_warning);
        contentView.setText(R.string.dialog_ac_sche_do_you_want_to_delete_this_scheduling);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//按返回键
                    return true;
                } else
                    return false;
            }
        });
        dialog.findViewById(R.id.id_bt_base_dialog_item_2_1).setOnClickListener(new View.OnClickListener() {//确认
            @Override
            public void onClick(View v) {
                // Name rows are deleted before the entry check, so they go even if the Schedulings
                // entry is already gone.
                DataSupport.deleteAll(ScheNameData.class, "AccountName = ? and scheId = ?", MainActivity.accountName,
                        String.valueOf(schedulingId));
                if (Schedulings.getInstance().contains(schedulingId)) {
                    Scheduling scheduling1 = Schedulings.getInstance().getById(schedulingId);
                    Schedulings.getInstance().remove(scheduling1);
                    GroupStorage.saveSchedulings(MainActivity.accountName);
                    // Sent only when the entry existed. The first argument is 0xffff, not a single
                    // device's address.
                    DeviceCommands.clearSchedule(0xffff, schedulingId);
                }
                dialog.dismiss();
                finish();
            }
        });
        dialog.findViewById(R.id.id_bt_base_dialog_item_2_2).setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Builds a 9-byte weekly record: byte 0 = 2, byte 1 = low byte of id, byte 2 = flags, byte 3 =
     * 0, byte 4 = weekday mask, bytes 5-6 = hour and minute, byte 7 = 0, byte 8 = scene id. It
     * sends it to every light and scene socket in the targeted groups and deletes this schedule id
     * from the devices of every other group. The target comes from the selector, not from action.
     */
    private void sendWeeklySchedule(int id, int sceneId, int enable, int weeks, int hour, int min, int action) {
        byte[] params = new byte[9];
        params[0] = 2;
        params[1] = (byte) (id & 0xff);
        // Flags: enable in bit 7, action in the low nibble, and bit 4 always set for weekly. For
        // example, enable 1 with action 2 gives 0x80 | 0x02 | 0x10 = 0x92, and with action 0 it
        // gives 0x90. The array starts zeroed, so |= acts as assignment here.
        params[2] |= (byte) ((enable << 7 | ((byte) (action & 0x0f) | 0)) | 0x10);
        params[3] = (byte) 0x0;
        // Only bits 0-6 are kept, one per weekday as in weekMask.
        params[4] = (byte) (weeks & 0x7f);
        params[5] = (byte) (hour & 0xff);
        params[6] = (byte) (min & 0xff);
        params[7] = (byte) 0x0;
        params[8] = (byte) (sceneId & 0xff);
        // Lights-off mode: only groups whose mesh address is in mScheGroup get the record.
        if (idTb.getChooseIndex() == 0) {//关闭灯光
            for (int id1 : scheduling.mScheGroup) {//选中的关闭
                Group group = Groups.getInstance().getByMeshAddress(id1);
                for (int i = 0; i < group.getLightList().size(); i++) {
                    DeviceCommands.setSchedule(group.getLightList().get(i).getMeshAddress(), params, 200);
                }
                for (int i = 0; i < group.getSceneSocketList().size(); i++) {
                    DeviceCommands.setSchedule(group.getSceneSocketList().get(i).getMeshAddress(), params, 200);
                }
            }
            // Collects every group address and then removes the selected ones. For example, groups
            // A, B and C with only B selected delete the schedule from the devices in A and C.
            List<Integer> unSelectGroupMeshAddressList = new ArrayList<>();
            for (int i = 0, size = Groups.getInstance().size(); i < size; i++)
                unSelectGroupMeshAddressList.add(Groups.getInstance().get(i).meshAddress);
            unSelectGroupMeshAddressList.removeAll(scheduling.mScheGroup);
            for (int id1 : unSelectGroupMeshAddressList) {//未选中的时间删除
                Group group = Groups.getInstance().getByMeshAddress(id1);
                for (int i = 0; i < group.getLightList().size(); i++) {
                    DeviceCommands.deleteSchedule(group.getLightList().get(i).getMeshAddress(), schedulingId, 200);
                }
                for (int i = 0; i < group.getSceneSocketList().size(); i++) {
                    DeviceCommands.deleteSchedule(group.getSceneSocketList().get(i).getMeshAddress(), schedulingId, 200);
                }
            }
        } else if (idTb.getChooseIndex() == 1) {//打开情景
            // Scene mode: each group with a scene gets the record with byte 8 set to that scene
            // id's low byte, so groups can target different scenes. Groups whose scene is 0 have
            // the schedule deleted from all their devices.
            List<Group> list = Groups.getInstance().get();
            for (Group groupData : list) {
                if (groupData.mScheSceneId != 0) {
                    for (int i = 0; i < groupData.getLightList().size(); i++) {
                        IDevice light = groupData.getLightList().get(i);
                        params[8] = (byte) (groupData.mScheSceneId & 0xff);
                        DeviceCommands.setSchedule(light.getMeshAddress(), params, 200);
                    }
                    for (int i = 0; i < groupData.getSceneSocketList().size(); i++) {
                        IDevice light = groupData.getSceneSocketList().get(i);
                        params[8] = (byte) (groupData.mScheSceneId & 0xff);
                        DeviceCommands.setSchedule(light.getMeshAddress(), params, 200);
                    }
                } else {
                    for (int i = 0; i < groupData.getLightList().size(); i++) {
                        IDevice light = groupData.getLightList().get(i);
                        DeviceCommands.deleteSchedule(light.getMeshAddress(), schedulingId, 200);
                    }
                    for (int i = 0; i < groupData.getSceneSocketList().size(); i++) {
                        IDevice light = groupData.getSceneSocketList().get(i);
                        DeviceCommands.deleteSchedule(light.getMeshAddress(), schedulingId, 200);
                    }
                }
            }
        }
    }

    /**
     * Builds a 9-byte one-off record with the same layout and the same target and delete rules as
     * the weekly one. The differences are that byte 3 carries the month, byte 4 the day, and byte
     * 2 lacks the 0x10 bit.
     */
    private void sendDateSchedule(int id, int sceneId, int enable, int month, int day, int hour, int min, int action) {
        byte[] params = new byte[9];
        params[0] = 2;
        params[1] = (byte) (id & 0xff);
        // Without 0x10, enable 1 with action 2 gives 0x82, and action 0 gives 0x80.
        params[2] |= (byte) ((enable << 7 | ((byte) (action & 0x0f) | 0)));
        params[3] = (byte) (month & 0xff);
        params[4] = (byte) (day & 0xff);
        params[5] = (byte) (hour & 0xff);
        params[6] = (byte) (min & 0xff);
        params[7] = (byte) 0x0;
        params[8] = (byte) (sceneId & 0xff);
        // Lights-off mode sends to the devices of selected groups and deletes this schedule id
        // from the devices of all other groups.
        if (idTb.getChooseIndex() == 0) {//关闭灯光
            for (int id1 : scheduling.mScheGroup) {//选中的关闭
                Group group = Groups.getInstance().getByMeshAddress(id1);
                for (int i = 0; i < group.getLightList().size(); i++) {
                    DeviceCommands.setSchedule(group.getLightList().get(i).getMeshAddress(), params, 200);
                }
                for (int i = 0; i < group.getSceneSocketList().size(); i++) {
                    DeviceCommands.setSchedule(group.getSceneSocketList().get(i).getMeshAddress(), params, 200);
                }
            }
            List<Integer> unSelectGroupMeshAddressList = new ArrayList<>();
            for (int i = 0, size = Groups.getInstance().size(); i < size; i++)
                unSelectGroupMeshAddressList.add(Groups.getInstance().get(i).meshAddress);
            unSelectGroupMeshAddressList.removeAll(scheduling.mScheGroup);
            for (int id1 : unSelectGroupMeshAddressList) {//未选中的时间删除
                Group group = Groups.getInstance().getByMeshAddress(id1);
                for (int i = 0; i < group.getLightList().size(); i++) {
                    DeviceCommands.deleteSchedule(group.getLightList().get(i).getMeshAddress(), schedulingId, 200);
                }
                for (int i = 0; i < group.getSceneSocketList().size(); i++) {
                    DeviceCommands.deleteSchedule(group.getSceneSocketList().get(i).getMeshAddress(), schedulingId, 200);
                }
            }
        } else if (idTb.getChooseIndex() == 1) {//打开情景
            // Scene mode: byte 8 is rewritten to each group's scene id before that group is sent.
            // Groups without a scene (0) have the schedule deleted from their devices.
            List<Group> list = Groups.getInstance().get();
            for (Group groupData : list) {
                if (groupData.mScheSceneId != 0) {
                    for (int i = 0; i < groupData.getLightList().size(); i++) {
                        IDevice light = groupData.getLightList().get(i);
                        params[8] = (byte) (groupData.mScheSceneId & 0xff);
                        DeviceCommands.setSchedule(light.getMeshAddress(), params, 200);
                    }
                    for (int i = 0; i < groupData.getSceneSocketList().size(); i++) {
                        IDevice light = groupData.getSceneSocketList().get(i);
                        params[8] = (byte) (groupData.mScheSceneId & 0xff);
                        DeviceCommands.setSchedule(light.getMeshAddress(), params, 200);
                    }
                } else {
                    for (int i = 0; i < groupData.getLightList().size(); i++) {
                        IDevice light = groupData.getLightList().get(i);
                        DeviceCommands.deleteSchedule(light.getMeshAddress(), schedulingId, 200);
                    }
                    for (int i = 0; i < groupData.getSceneSocketList().size(); i++) {
                        IDevice light = groupData.getSceneSocketList().get(i);
                        DeviceCommands.deleteSchedule(light.getMeshAddress(), schedulingId, 200);
                    }
                }
            }
        }
    }
}
