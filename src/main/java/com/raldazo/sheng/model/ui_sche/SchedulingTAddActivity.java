/*
 * Builds the screen that creates one timed task for the mesh lighting network, keyed by the
 * "ScheId" intent extra, and sends it to the devices on save. initData fills a new Scheduling with
 * the current date and time. It also places either a month-day-hour-minute picker or a time-only
 * picker into one frame. The touch button opens a group dialog, which toggles group mesh addresses
 * in scheduling.mScheGroup, or a scene dialog, which writes one scene id per Group into
 * mScheSceneId. Saving validates the input, stores the task and its name locally, then
 * applySchedule encodes a 9-byte command and sets or deletes it on each device. The screen closes
 * after a delay that grows with the number of lights.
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 添加定时任务界面
 */
public class SchedulingTAddActivity extends BaseActivity {
    /**
     * <b>"定闹器"-闹铃名称"输入框"</b>
     */
    public EditText idEtName;
    /**
     * 定时任务对应的id
     */
    private int scheId;
    /**
     * 用于发送和显示的定时任务
     */
    private Scheduling scheduling;
    /**
     * 是否重复定时
     */
    public CheckBox idCbRepeat;
    /**
     * <b>"定闹器"-闹铃时间"帧布局"</b>
     */
    public FrameLayout idFlTime;
    /**
     * <b>"定闹器"-"闹铃重复"线性布局"</b>
     */
    public LinearLayout idLlWeek;
    /**
     * <b>"定闹器"-星期日 "复选框"</b>
     */
    public CheckBox idCbSun;
    /**
     * <b>"定闹器"-星期一 "复选框"</b>
     */
    public CheckBox idCbMon;
    /**
     * <b>"定闹器"-星期二 "复选框"</b>
     */
    public CheckBox idCbTues;
    /**
     * <b>"定闹器"-星期三 "复选框"</b>
     */
    public CheckBox idCbWed;
    /**
     * <b>"定闹器"-星期四 "复选框"</b>
     */
    public CheckBox idCbThur;
    /**
     * <b>"定闹器"-星期五 "复选框"</b>
     */
    public CheckBox idCbFri;
    /**
     * <b>"定闹器"-星期六 "复选框"</b>
     */
    public CheckBox idCbSat;
    /**
     * <b>"定闹器"-选中星期的位掩码</b>
     */
    private int weekMask;
    /**
     * <b>"定闹器"-保存"按钮"</b>
     */
    public Button idBtSave;
    /**
     * <b>定闹器"触摸按钮"</b>
     */
    public TouchButton idTb;
    /**
     * <b>日期选择器的视图</b>
     */
    private View datePickerView;
    /**
     * <b>时间选择器的视图</b>
     */
    private View timePickerView;
    /**
     * <b>日期选择器</b>
     */
    private WheelDateTimePicker datePicker;
    /**
     * <b>时间选择器</b>
     */
    private WheelTimePicker timePicker;
    /**
     * <b>标题栏</b>
     */
    private com.dalvora.widget.s_comtitlebar.ComTitleBar titleBar;

    /**
     * 显示 分组 选择对话框
     */
    private void showGroupChoiceDialog() {
        // The dialog is 200 by 300 dp, converted to pixels for this screen. Its rows come from
        // scheduling.groupList, which initData filled from Groups, so the dialog lists the groups
        // known when the screen opened.
        Dialog dialog = DialogHelper.createDialog(this, R.layout.ppw_sche_scene_choice_lv, DialogHelper.DEFAULT_THEME, R.style.SchedulingAnim, DimensionUtils.dp2px(this, 200.0F), DimensionUtils.dp2px(this, 300.0F));
        ListView listView = dialog.findViewById(R.id.id_lv_ppw_sche_scene_choice);
        // The adapter starts with no data and receives the group list through setData just below.
        // Each row is drawn as selected when its mesh address is in scheduling.mScheGroup. The
        // rows and that collection stay in step because every click calls notifyDataSetChanged.
        final GroupChoiceAdapter adapter = new GroupChoiceAdapter(this, R.layout.adapter_item_ac_sche_lv, null);
        listView.setAdapter(adapter);
        adapter.setData(scheduling.groupList);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back while the dialog is open dismisses it and also closes the whole activity,
                // so nothing chosen so far is saved. Returning true consumes the key, so the
                // dialog's own back handling does not also run.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    SchedulingTAddActivity.this.finish();
                    return true;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click toggles the group's mesh address in mScheGroup. Adding the same group
                // twice is prevented by the contains check, so each address appears at most once.
                Group group = adapter.getItem(position);
                if (scheduling.mScheGroup.contains(group.meshAddress)) {
                    // Boxing with Integer.valueOf selects remove(Object), so the address is
                    // removed by value rather than being taken as a position by a List's
                    // remove(int).
                    scheduling.mScheGroup.remove(Integer.valueOf(group.meshAddress));
                } else {
                    scheduling.mScheGroup.add(group.meshAddress);
                }
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    /**
     * 显示 场景 选择对话框
     */
    private void showSceneChoiceDialog() {
        // The dialog has the same size and animation as the group dialog, but it holds an
        // expandable list with groups as parents and their scenes as children.
        Dialog dialog = DialogHelper.createDialog(this, R.layout.ppw_sche_scene_choice_elv, DialogHelper.DEFAULT_THEME, R.style.SchedulingAnim, DimensionUtils.dp2px(this, 200.0F), DimensionUtils.dp2px(this, 300.0F));
        ExpandableListView elv = dialog.findViewById(R.id.id_elv_ppw_sche_scene_choice2);
        // The default group indicator is removed because getGroupView draws its own up or down
        // arrow image.
        elv.setGroupIndicator(null);
        final SceneChoiceAdapter adapter = new SceneChoiceAdapter(this);
        elv.setAdapter(adapter);
        // setGroups copies the references into the adapter's own list. A scene chosen here is
        // therefore written to mScheSceneId on the Group objects passed in, which initData took
        // from Groups.getInstance().get().
        adapter.setGroups(scheduling.groupList);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // As in the group dialog, back dismisses the dialog and finishes the activity
                // without saving.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    SchedulingTAddActivity.this.finish();
                    return true;
                }
                return false;
            }
        });
        elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Group group = adapter.getGroup(groupPosition);
                Scene scene = adapter.getChild(groupPosition, childPosition);
                // Each group holds at most one chosen scene, and 0 stands for none, as
                // hasChosenTarget and the send methods read it. For example, take a group with
                // scenes 5 and 7 and mScheSceneId 5. Tapping 7 gives 7, and tapping 7 again gives
                // 0.
                if (group.mScheSceneId == scene.id) {
                    group.mScheSceneId = 0;
                } else {
                    group.mScheSceneId = scene.id;
                }
                adapter.notifyDataSetChanged();
                // Returning true marks the child click as handled.
                return true;
            }
        });
        dialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each connection state reported by DeviceManager is shown on the loading overlay. The
        // listener is set in onStart, so it is set again each time the screen becomes visible. The
        // light-updated, sensor-updated and connect-failed callbacks leave the overlay unchanged.
        DeviceManager.getInstance().setConnectionListener(new DeviceManager.ConnectionListener() {
            @Override
            public void onOffline() {
                // Going offline and too many errors both show the same login-failed message.
                showLoadingMessage(getString(R.string.loading_login_fail));
            }

            @Override
            public void onConnecting() {
                // Connecting is the only state here that opens the overlay with showLoading before
                // setting its hint; the others only change text on it.
                showLoading();
                showLoadingHint(getString(R.string.loading_connecting));
            }

            @Override
            public void onScanTimeout() {
                // A scan timeout changes the overlay's title rather than its hint.
                showLoadingTitle(getString(R.string.loading_get_data_success));
            }

            @Override
            public void onLoggingIn() {
                showLoadingHint(getString(R.string.loading_logining));
            }

            @Override
            public void onLightUpdated() {

            }

            @Override
            public void onConnectFailed() {

            }

            @Override
            public void onTooManyErrors() {
                showLoadingMessage(getString(R.string.loading_login_fail));
            }

            @Override
            public void onSensorUpdated() {

            }

            @Override
            public void onLoggedIn() {
                showLoadingHint(getString(R.string.loading_login_success));
            }

            @Override
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // 点击方法
    ///////////////////////////////////////////////////////////////////////////

    public void onViewCheckedByRepeat(CompoundButton buttonView, boolean isChecked) {
        // Repeat mode puts the time-only picker into the frame and shows the weekday row. One-shot
        // mode puts in the month-day-hour-minute picker and hides the row. removeAllViews must
        // come first: a View can have only one parent, so re-adding the picker already shown would
        // throw IllegalStateException, and adding the other one without clearing would stack both.
        if (isChecked) {
            idFlTime.removeAllViews();
            idFlTime.addView(timePickerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            idLlWeek.setVisibility(View.VISIBLE);
        } else {
            idFlTime.removeAllViews();
            idFlTime.addView(datePickerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            idLlWeek.setVisibility(View.GONE);
        }
    }

    public void onViewCheckedByWeek(CompoundButton buttonView, boolean isChecked) {
        // weekMask keeps one bit per weekday, from Sunday in bit 0 (0x01) to Saturday in bit 6
        // (0x40). Checking a box ORs its bit in, and unchecking ANDs with a mask that lacks that
        // bit. Example: checking Mon and Wed gives 0x02 | 0x08 = 0x0A, and then unchecking Mon
        // gives 0x0A & 0xFD = 0x08. applySchedule reads the mask only in repeat mode.
        switch (buttonView.getId()) {
            case R.id.id_cb_fm_inscheone_sun:
                if (isChecked) weekMask = weekMask | 0x01;
                else weekMask = weekMask & 0xFE;
                break;
            case R.id.id_cb_fm_inscheone_mon:
                if (isChecked) weekMask = weekMask | 0x02;
                else weekMask = weekMask & 0xFD;
                break;
            case R.id.id_cb_fm_inscheone_tues:
                if (isChecked) weekMask = weekMask | 0x04;
                else weekMask = weekMask & 0xFB;
                break;
            case R.id.id_cb_fm_inscheone_wed:
                if (isChecked) weekMask = weekMask | 0x08;
                else weekMask = weekMask & 0xF7;
                break;
            case R.id.id_cb_fm_inscheone_thur:
                if (isChecked) weekMask = weekMask | 0x10;
                else weekMask = weekMask & 0x6F;
                break;
            case R.id.id_cb_fm_inscheone_fri:
                if (isChecked) weekMask = weekMask | 0x20;
                else weekMask = weekMask & 0x5F;
                break;
            case R.id.id_cb_fm_inscheone_sat:
                if (isChecked) weekMask = weekMask | 0x40;
                else weekMask = weekMask & 0x3F;
                break;
        }
    }

    /**
     * 点击"保存"按钮后调用
     */
    public void onViewClickedBySave() {
        // Three checks run in order, and each shows its own snackbar and sends nothing: repeat
        // with no weekday, then no group or scene chosen, then an empty name. Because the name is
        // trimmed first, a name of only spaces counts as empty.
        String name = idEtName.getText().toString().trim();
        // The weekday check reads the checkboxes themselves, not weekMask.
        if (idCbRepeat.isChecked() && !(idCbSun.isChecked() || idCbMon.isChecked()
                || idCbThur.isChecked() || idCbWed.isChecked() || idCbTues.isChecked()
                || idCbFri.isChecked() || idCbSat.isChecked())) {
            showSnackbarById(R.string.snack_ac_sche_please_choose_one_day);
        } else if (!hasChosenTarget()) {
            showSnackbarById(R.string.snack_ac_sche_please_choose_a_scheduling_action);
        } else {
            if (!TextUtils.isEmpty(name)) {
                showLoading();
                showLoadingHint(getString(R.string.loading_ac_sche_saving_schedule));
                scheduling.name = name;
                // The task is added only when Schedulings holds no entry for scheId yet, so the
                // list keeps one entry per id.
                if (!Schedulings.getInstance().contains(scheId)) {
                    Schedulings.getInstance().add(scheduling);
                }
                // The first save persists the list with the new entry before anything is sent. The
                // second save, after applySchedule, persists the type, time, weeks, day-or-week
                // flag and icon that applySchedule writes into the same object.
                GroupStorage.saveSchedulings(MainActivity.accountName);

                // The display name is stored in a separate LitePal table keyed by account name and
                // task id. The first matching row is renamed; if there is none, a new row is
                // created. The query uses scheId and the new row uses scheduling.id; initData set
                // both to the same value.
                List<ScheNameData> schedulingNameDataList = DataSupport.where("AccountName = ? and scheId = ?", MainActivity.accountName, String.valueOf(scheId)).find(ScheNameData.class);
                ScheNameData scheNameData = null;
                if (schedulingNameDataList != null && schedulingNameDataList.size() > 0) {
                    scheNameData = schedulingNameDataList.get(0);
                }
                if (scheNameData != null) {
                    scheNameData.setName(scheduling.name);
                    scheNameData.save();
                } else {
                    scheNameData = new ScheNameData();
                    scheNameData.setAccountName(MainActivity.accountName);
                    scheNameData.setScheId(scheduling.id);
                    scheNameData.setName(scheduling.name);
                    scheNameData.save();
                }
                // applySchedule reads the pickers and sends the commands, so the timeout below is
                // counted after the commands have been issued.
                applySchedule();
                GroupStorage.saveSchedulings(MainActivity.accountName);
                // The wait before success is reported is 1000 ms plus 200 ms for each light across
                // all groups; scene sockets are not counted. Example: groups holding 2, 3 and 5
                // lights give 10, so the title changes after 3000 ms and the screen closes 1000 ms
                // after that.
                int timeout = 0;
                List<Group> groupList = Groups.getInstance().get();
                for (int i = 0 ; i < groupList.size(); i ++) {
                    Group group = groupList.get(i);
                    timeout += group.getLightList().size();
                }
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
                }, 1000 + timeout * 200);
            } else {
                showSnackbarById(R.string.snack_ac_sche_the_name_is_not_empty);
            }
        }
    }

    /**
     * 是否已经选择了操作(分组或者场景)
     */
    public boolean hasChosenTarget() {
        // Index 0, group mode, needs at least one address in mScheGroup. Index 1, scene mode,
        // needs any group from Groups with a nonzero mScheSceneId. Any other index counts as
        // chosen.
        if (idTb.getChooseIndex() == 0) {
            return scheduling.mScheGroup.size() > 0;
        } else if (idTb.getChooseIndex() == 1) {
            List<Group> groupList = Groups.getInstance().get();
            for (Group group : groupList) {
                if (group.mScheSceneId != 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 初始化方法
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 初始化界面和定时任务数据
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_sche);
        setStatusBarBackground(R.color.transparent);

        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);


        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View view) {
                // Both the left and the right title item close the screen without saving.
                if (view.getId() == R.id.id_tv_base_titleleft) {
                    finish();
                } else if (view.getId() == R.id.id_tv_base_titleright_2) {
                    finish();
                }
            }
        });

        // The name box and the save button get rounded backgrounds with a 1-unit border, an 8 dp
        // radius, and separate border and fill colours.
        setRoundBackgroundDp(idEtName, 1, 8.0F, R.color.ac_sche_setting_et_bg_box_color, R.color.ac_sche_setting_et_bg_inner_color);
        setRoundBackgroundDp(idBtSave, 1, 8.0F, R.color.ac_sche_setting_bt_bg_box_color, R.color.ac_sche_setting_bt_bg_inner_color);

        // setItems is posted, so it runs after initData returns. It therefore runs after
        // setIndex(0) and after the item listener set below.
        idTb.post(new Runnable() {
            @Override
            public void run() {
                idTb.setItems(new String[]{getString(R.string.ac_sche_turn_lights_off), getString(R.string.ac_sche_turn_scenes_on)});
            }
        });
        idTb.setMoreClick(true);

        // Both pickers are built once and kept. Only their content views are swapped in and out of
        // idFlTime, so each keeps its selection when repeat is toggled.
        timePicker = new WheelTimePicker(this, 3);
        timePicker.setTextColor(getResources().getColor(R.color.ac_sche_setting_tp_text_color));
        timePicker.setCycleDisable(false);

        datePicker = new WheelDateTimePicker(this, 2, 3);
        datePicker.setTextColor(getResources().getColor(R.color.ac_sche_setting_tp_text_color));
        datePicker.setCycleDisable(false);

        timePickerView = timePicker.getContentView();
        datePickerView = datePicker.getContentView();
        // If the "ScheId" extra is missing, the value is -1 and the screen closes at once. The
        // return also skips registering the item listener below, so the touch button never opens a
        // dialog.
        scheId = getIntent().getIntExtra("ScheId", -1);
        if (scheId == -1){
            finish();
            return;
        } else {
            // The task starts enabled and one-shot (dayOrWeek 0), dated to now. Its name and icon
            // come from Scheduling helpers that use the id. Calendar.MONTH counts from 0, hence
            // the +1: March reads as 2 and is stored as 3.
            scheduling = new Scheduling();
            scheduling.enable = 0;
            scheduling.dayOrWeek = 0;
            scheduling.id = scheId;
            scheduling.enable = 1;
            scheduling.name = Scheduling.getNameById(scheduling.id);
            scheduling.icon = Scheduling.getIconBySche(scheduling);
            Calendar calendar = Calendar.getInstance();
            scheduling.month = calendar.get(Calendar.MONTH) +1;
            scheduling.day = calendar.get(Calendar.DATE);
            scheduling.hour = calendar.get(Calendar.HOUR_OF_DAY);
            scheduling.min = calendar.get(Calendar.MINUTE);
            idEtName.setText(scheduling.name);
            // This puts the cursor after the prefilled name so typing appends to it.
            idEtName.setSelection(scheduling.name.length());
            // Clearing before addAll keeps groupList from holding duplicates. Both dialogs read
            // this list, so they show the same groups.
            scheduling.groupList.clear();
            scheduling.groupList.addAll(Groups.getInstance().get());
            // In one-shot mode the date picker is shown, the weekday row hidden and repeat
            // unchecked. Both pickers get the same time, so switching to repeat later shows it
            // too.
            if (scheduling.dayOrWeek == 0){
                idFlTime.removeAllViews();
                idFlTime.addView(datePickerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                idLlWeek.setVisibility(View.GONE);
                idCbRepeat.setChecked(false);
                datePicker.setSelectedDateTime(scheduling.month, scheduling.day, scheduling.hour, scheduling.min);
                timePicker.setSelectedTime(scheduling.hour, scheduling.min);
                idTb.setIndex(0);
            } else {
                idFlTime.removeAllViews();
                idFlTime.addView(timePickerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                idLlWeek.setVisibility(View.VISIBLE);
                idCbRepeat.setChecked(true);
                timePicker.setSelectedTime(scheduling.hour, scheduling.min);
                datePicker.setSelectedDateTime(scheduling.month, scheduling.day, scheduling.hour, scheduling.min);
                idTb.setIndex(0);
                // The saved weekday bits are copied into weekMask and shown as checkboxes. 0x7F,
                // all seven bits, ticks every day at once. Each day is then tested by shifting its
                // bit down to bit 0. Example: weeks 0x41 ticks Sunday (bit 0) and Saturday (bit
                // 6).
                weekMask = scheduling.weeks;
                if ((weekMask & 0xFF) == 0x7F) {
                    idCbSun.setChecked(true);
                    idCbMon.setChecked(true);
                    idCbTues.setChecked(true);
                    idCbWed.setChecked(true);
                    idCbThur.setChecked(true);
                    idCbFri.setChecked(true);
                    idCbSat.setChecked(true);
                }
                if ((weekMask & 0x01) == 0x01) {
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
        }

        // The chosen index opens the group dialog (0) or the scene dialog (1). The same index
        // later decides, in hasChosenTarget and applySchedule, which selection is used.
        idTb.setOnChooseItemListener(new TouchButton.OnChooseItemListener() {
            @Override
            public void onItemChosen(int index, String content) {
                if (index == 0) {
                    showGroupChoiceDialog();
                } else if (index == 1) {
                    showSceneChoiceDialog();
                }
            }
        });
    }


    private void applySchedule() {
        // The type is 0 in group mode and 2 in scene mode, and it ends up in the low nibble of
        // command byte 2. Picker values arrive as strings and are parsed with Integer.parseInt.
        // Repeat mode reads only the time picker; one-shot mode reads month, day, hour and minute
        // from the date picker.
        scheduling.enable = 1;
        scheduling.type = idTb.getChooseIndex() == 0 ? 0 : 2;
        if(idCbRepeat.isChecked()){
            int hour = Integer.parseInt(timePicker.getSelectedHour());
            int min = Integer.parseInt(timePicker.getSelectedMinute());
            scheduling.hour = hour;
            scheduling.min = min;
            scheduling.weeks = weekMask;
            scheduling.dayOrWeek = 1;
            scheduling.icon = Scheduling.getIconBySche(scheduling);
            if (idTb.getChooseIndex() == 0) {
                // schAction is 0 and enable is 1 for both kinds of task. In scene mode, byte 8 is
                // later replaced per group by that group's scene id.
                sendWeeklySchedule(scheId, 0, 1, weekMask, scheduling.hour, scheduling.min, 0);
            } else {
                // scene_id is assigned scheId inside the argument, so in scene mode the command
                // still carries scheId as its task id.
                sendWeeklySchedule(scheduling.scene_id = scheId, 0, 1, weekMask, scheduling.hour, scheduling.min, 2);
            }
        } else {
            int month = Integer.parseInt(datePicker.getSelectedMonth());
            int day = Integer.parseInt(datePicker.getSelectedDay());
            int hour = Integer.parseInt(datePicker.getSelectedHour());
            int min = Integer.parseInt(datePicker.getSelectedMinute());
            scheduling.dayOrWeek = 0;
            scheduling.month = month;
            scheduling.day = day;
            scheduling.hour = hour;
            scheduling.min = min;
            scheduling.icon = Scheduling.getIconBySche(scheduling);
            if (idTb.getChooseIndex() == 0) {
                sendMonthlySchedule(scheId, 0, 1, scheduling.month, scheduling.day, scheduling.hour, scheduling.min, 0);
            } else {
                sendMonthlySchedule(scheduling.scene_id = scheId, 0, 1, scheduling.month, scheduling.day, scheduling.hour, scheduling.min, 2);
            }
        }
    }

    private void sendWeeklySchedule(int schId, int schAction, int enable, int weekDayMask, int hour, int min, int schType) {
        // Weekly layout: byte 0 is 2 and byte 1 is the low byte of the task id. Byte 2 holds the
        // type in its low nibble, the 0x10 flag and enable in bit 7. Byte 3 is 0, byte 4 the seven
        // weekday bits, byte 5 the hour, byte 6 the minute, byte 7 0 and byte 8 the action.
        // Example: type 2 gives 0x02, then 0x12 with the flag, then 0x92 with enable 1. An id of
        // 300 is sent as 44.
        byte[] params = new byte[9];
        params[0] = 2;
        params[1] = (byte)(schId & 0xff);
        params[2] = (byte)((0 << 4 & 0xf0) | (schType & 0x0f));
        params[2] |= 0x10;
        params[2] = (byte)(((enable & 0x01) << 7) | (params[2] & 0x7f));
        params[3] = 0;
        params[4] = (byte)(weekDayMask & 0x7f);
        params[5] = (byte)(hour & 0xff);
        params[6] = (byte)(min & 0xff);
        params[7] = 0;
        params[8] = (byte)(schAction & 0xff);
        // In group mode, every light and scene socket in a chosen group receives the command.
        // Devices in every other group then get deleteSchedule for scheId, so a group left out on
        // this save has the task removed from its devices.
        if (idTb.getChooseIndex() == 0) {
            for (Integer groupAddress : scheduling.mScheGroup) {
                Group group = Groups.getInstance().getByMeshAddress(groupAddress);
                for (int i = 0; i < group.getLightList().size(); i++) {
                    IDevice light = group.getLightList().get(i);
                    DeviceCommands.setSchedule(light.getMeshAddress(), params, 200);
                }
                for (int i = 0; i < group.getSceneSocketList().size(); i++) {
                    IDevice light = group.getSceneSocketList().get(i);
                    DeviceCommands.setSchedule(light.getMeshAddress(), params, 200);
                }
            }
            // The groups that were not chosen are found as all group addresses minus mScheGroup.
            // removeAll compares boxed values with equals. Example: groups 1, 2 and 3 with {2}
            // chosen leads to deletes on groups 1 and 3.
            List<Integer> meshAddressList = new ArrayList<>();
            int groupCount = Groups.getInstance().size();
            for (int i = 0; i < groupCount; i ++) {
                Group group = Groups.getInstance().get(i);
                meshAddressList.add(group.meshAddress);
            }
            meshAddressList.removeAll(scheduling.mScheGroup);
            for (Integer groupAddress : meshAddressList) {
                Group group = Groups.getInstance().getByMeshAddress(groupAddress);
                for (int i = 0; i < group.getLightList().size(); i++) {
                    IDevice light = group.getLightList().get(i);
                    DeviceCommands.deleteSchedule(light.getMeshAddress(), scheId, 200);
                }
                for (int i = 0; i < group.getSceneSocketList().size(); i++) {
                    IDevice light = group.getSceneSocketList().get(i);
                    DeviceCommands.deleteSchedule(light.getMeshAddress(), scheId, 200);
                }
            }
        } else if (idTb.getChooseIndex() == 1) {
            // In scene mode, byte 8 of the shared array is rewritten with the group's scene id
            // before each send, so every device gets its own group's scene. Only the low byte is
            // kept. Groups with mScheSceneId 0 have the task deleted from their lights and scene
            // sockets.
            List<Group> groupList = Groups.getInstance().get();
            for (Group group : groupList) {
                if (group.mScheSceneId != 0) {
                    for (int i = 0; i < group.getLightList().size(); i ++) {
                        IDevice light = group.getLightList().get(i);
                        params[8] = (byte)(group.mScheSceneId & 0xff);
                        DeviceCommands.setSchedule(light.getMeshAddress(), params, 200);
                    }
                    for (int i = 0; i < group.getSceneSocketList().size(); i ++) {
                        IDevice light = group.getSceneSocketList().get(i);
                        params[8] = (byte)(group.mScheSceneId & 0xff);
                        DeviceCommands.setSchedule(light.getMeshAddress(), params, 200);
                    }
                } else {
                    for (int i = 0; i < group.getLightList().size(); i ++) {
                        IDevice light = group.getLightList().get(i);
                        DeviceCommands.deleteSchedule(light.getMeshAddress(), scheId, 200);
                    }
                    for (int i = 0; i < group.getSceneSocketList().size(); i ++) {
                        IDevice light = group.getSceneSocketList().get(i);
                        DeviceCommands.deleteSchedule(light.getMeshAddress(), scheId, 200);
                    }
                }
            }
        }
    }
    private void sendMonthlySchedule(int schId, int schAction, int enable, int month, int date, int hour, int min, int schType) {
        // The monthly layout matches the weekly one, except that byte 2 lacks the 0x10 flag, byte
        // 3 holds the month and byte 4 the day of the month. Example: type 0 with enable 1 gives
        // byte 2 as 0x80, and 25 December at 14:30 gives bytes 3 to 6 as 12, 25, 14 and 30.
        byte[] params = new byte[9];
        params[0] = 2;
        params[1] = (byte)(schId & 0xff);
        params[2] = (byte)((0 << 4 & 0xf0) | (schType & 0x0f));
        params[2] = (byte)(((enable & 0x01) << 7) | (params[2] & 0x7f));
        params[3] = (byte)(month & 0xff);
        params[4] = (byte)(date & 0xff);
        params[5] = (byte)(hour & 0xff);
        params[6] = (byte)(min & 0xff);
        params[7] = 0;
        params[8] = (byte)(schAction & 0xff);
        // Delivery works as in the weekly send: chosen groups get the command, and the devices of
        // all other groups get deleteSchedule for scheId.
        if (idTb.getChooseIndex() == 0) {
            for (Integer groupAddress : scheduling.mScheGroup) {
                Group group = Groups.getInstance().getByMeshAddress(groupAddress);
                for (int i = 0; i < group.getLightList().size(); i++) {
                    IDevice light = group.getLightList().get(i);
                    DeviceCommands.setSchedule(light.getMeshAddress(), params, 200);
                }
                for (int i = 0; i < group.getSceneSocketList().size(); i++) {
                    IDevice light = group.getSceneSocketList().get(i);
                    DeviceCommands.setSchedule(light.getMeshAddress(), params, 200);
                }
            }
            List<Integer> meshAddressList = new ArrayList<>();
            int groupCount = Groups.getInstance().size();
            for (int i = 0; i < groupCount; i ++) {
                Group group = Groups.getInstance().get(i);
                meshAddressList.add(group.meshAddress);
            }
            meshAddressList.removeAll(scheduling.mScheGroup);
            for (Integer groupAddress : meshAddressList) {
                Group group = Groups.getInstance().getByMeshAddress(groupAddress);
                for (int i = 0; i < group.getLightList().size(); i++) {
                    IDevice light = group.getLightList().get(i);
                    DeviceCommands.deleteSchedule(light.getMeshAddress(), scheId, 200);
                }
                for (int i = 0; i < group.getSceneSocketList().size(); i++) {
                    IDevice light = group.getSceneSocketList().get(i);
                    DeviceCommands.deleteSchedule(light.getMeshAddress(), scheId, 200);
                }
            }
        } else if (idTb.getChooseIndex() == 1) {
            // In scene mode, each group with a scene sends its own scene id in byte 8, and groups
            // without one have the task deleted.
            List<Group> groupList = Groups.getInstance().get();
            for (Group group : groupList) {
                if (group.mScheSceneId != 0) {
                    for (int i = 0; i < group.getLightList().size(); i ++) {
                        IDevice light = group.getLightList().get(i);
                        params[8] = (byte)(group.mScheSceneId & 0xff);
                        DeviceCommands.setSchedule(light.getMeshAddress(), params, 200);
                    }
                    for (int i = 0; i < group.getSceneSocketList().size(); i ++) {
                        IDevice light = group.getSceneSocketList().get(i);
                        params[8] = (byte)(group.mScheSceneId & 0xff);
                        DeviceCommands.setSchedule(light.getMeshAddress(), params, 200);
                    }
                } else {
                    for (int i = 0; i < group.getLightList().size(); i ++) {
                        IDevice light = group.getLightList().get(i);
                        DeviceCommands.deleteSchedule(light.getMeshAddress(), scheId, 200);
                    }
                    for (int i = 0; i < group.getSceneSocketList().size(); i ++) {
                        IDevice light = group.getSceneSocketList().get(i);
                        DeviceCommands.deleteSchedule(light.getMeshAddress(), scheId, 200);
                    }
                }
            }
        }
    }

    /**
     * 定时场景适配器——分组列表
     */
    class GroupChoiceAdapter extends BaseGroupAdapter<Group> {

        public GroupChoiceAdapter(Context context, int layoutResourceId, List<Group> grouplist) {
            // The row layout and the starting list go to the base adapter; showGroupChoiceDialog
            // passes null here and supplies the list later with setData.
            super(context, layoutResourceId, grouplist);
        }

        @Override
        protected void convert(ItemViewHolder holder, Group group, int position) {
            TextView numberView = (TextView) holder.getView(R.id.id_tv_1);
            TextView nameView = (TextView) holder.getView(R.id.id_tv_2);
            ImageView iv = (ImageView) holder.getView(R.id.id_iv);
            // Group rows hide the icon view and show only the group name.
            iv.setVisibility(View.GONE);
            nameView.setText(group.name);
            // Both text views take the selected state when the group's address is in mScheGroup.
            // The click listener toggles that membership and then rebinds the rows.
            if (scheduling.mScheGroup.contains(group.meshAddress)) {
                numberView.setSelected(true);
                nameView.setSelected(true);
            } else {
                numberView.setSelected(false);
                nameView.setSelected(false);
            }
        }
    }

    /**
     * 定时场景适配器——场景列表
     */
    class SceneChoiceAdapter extends BaseExpandableListAdapter {
        public Context context;
        public List<Group> groups;

        public SceneChoiceAdapter(Context context) {
            // The context is used only to inflate row layouts. groups is the adapter's own list,
            // which setGroups refills.
            this.context = context;
            this.groups = new ArrayList<>();
            new HashMap<>();
        }

        public void setGroups(List<Group> groups) {
            // setGroups clears and copies, so calling it twice does not duplicate rows, and it
            // redraws the list.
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
            // A group's children are its scenes; getChild indexes the same scene list, so the
            // child counts and the items match.
            Group group = groups.get(groupPosition);
            return group.getSceneList().size();
        }

        @Override
        public Group getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Scene getChild(int groupPosition, int childPosition) {
            Group group = groups.get(groupPosition);
            return group.getSceneList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions for both parents and children.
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
            GroupViewHolder holder;
            View rootView;
            // A new row is inflated only when no recycled view is offered. The holder stored in
            // the tag keeps the looked-up child views, so reuse skips findViewById.
            if (convertView == null) {
                holder = new GroupViewHolder();
                rootView = LayoutInflater.from(context).inflate(R.layout.adapter_item_ac_sche_scene_choose_elv, parent, false);
                holder.nameView = rootView.findViewById(R.id.id_tv_adapter_left);
                holder.arrowView = rootView.findViewById(R.id.id_iv_adapter_left);
                rootView.setTag(holder);
            } else {
                rootView = convertView;
                holder = (GroupViewHolder) rootView.getTag();
            }

            Group group = groups.get(groupPosition);
            holder.nameView.setText(group.name);
            // The arrow image follows the expanded state: down when expanded, up when collapsed.
            if (isExpanded) {
                holder.arrowView.setImageResource(R.drawable.ic_sche_group_down);
            } else {
                holder.arrowView.setImageResource(R.drawable.ic_sche_group_up);
            }
            return rootView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            SceneViewHolder holder;
            View rootView;
            if (convertView == null) {
                holder = new SceneViewHolder();
                rootView = LayoutInflater.from(context).inflate(R.layout.adapter_item_ac_sche_lv, parent, false);
                holder.titleView = rootView.findViewById(R.id.id_tv_1);
                holder.iconView = rootView.findViewById(R.id.id_iv);
                holder.nameView = rootView.findViewById(R.id.id_tv_2);
                rootView.setTag(holder);
            } else {
                rootView = convertView;
                holder = (SceneViewHolder) rootView.getTag();
            }
            Group group = groups.get(groupPosition);
            Scene scene = group.getSceneList().get(childPosition);
            // A scene row is highlighted when its id equals the group's mScheSceneId. Title, name
            // and icon change together, so each group shows at most one highlighted row.
            if (group.mScheSceneId == scene.id) {
                holder.titleView.setSelected(true);
                holder.nameView.setSelected(true);
                holder.iconView.setSelected(true);
            } else {
                holder.titleView.setSelected(false);
                holder.nameView.setSelected(false);
                holder.iconView.setSelected(false);
            }
            holder.nameView.setText(scene.name);
            // The icon resource comes from IconUtils, looked up from the scene's stored icon
            // value.
            holder.iconView.setImageResource(IconUtils.getIcon(SchedulingTAddActivity.this, scene.icon));
            return rootView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the onChildClick listener in showSceneChoiceDialog
            // to receive taps.
            return true;
        }

        // 组ViewHolder
        class GroupViewHolder {
            /**
             * The holder keeps the name text and the arrow image of a group row between reuses.
             */
            TextView nameView;
            ImageView arrowView;
        }

        // 场景ViewHolder
        class SceneViewHolder {
            /**
             * The holder keeps the title, icon and name views of a scene row so getChildView can
             * set their selection state and content.
             */
            TextView titleView;
            ImageView iconView;
            TextView nameView;
        }
    }
}
