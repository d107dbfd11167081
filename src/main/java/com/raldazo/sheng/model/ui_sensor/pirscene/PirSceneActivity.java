/*
 * Lets the user bind a motion (PIR) sensor to a group or to the whole mesh, and edit or reset that
 * sensor. initData reads the sensor address and choose mode from the intent and looks up the
 * PirScene in PirScenes. It then fills the grid with one of two adapters and posts delayed queries
 * to the device. The replies come through the onSocketTiming callback registered in onStart, which
 * copies the values into pirScene and highlights the matching cell. Taps toggle
 * pirScene.ctrAddress, long presses open PirSceneGroupActivity, and saving sends setPirScene and
 * then closes the screen on timers.
 */
package com.raldazo.sheng.model.ui_sensor.pirscene;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.common.util.DimensionUtils;

import com.dalvora.widget.dialog.DialogHelper;
import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.connection.DeviceStateListener;
import com.raldazo.sheng.model.bean.light.DynamicScene;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.PirScene;
import com.raldazo.sheng.model.bean.light.PirScenes;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;
import com.raldazo.sheng.model.ui_sensor.SensorChangeNameActivity;
import com.raldazo.sheng.model.ui_sensor.adapter.GroupAdapter;
import com.raldazo.sheng.model.ui_sensor.adapter.GroupAllAdapter;

import java.util.Calendar;
import java.util.List;

public class PirSceneActivity extends BaseSensorActivity {

    /**
     * These four views are assigned and later set to null by PirSceneActivity_ViewBinding, which
     * also routes their click events to the onView* methods below.
     */
    public TextView idTvName;
    public TextView idTvMenu;
    public GridView idGvGroup;
    public Button idBtSave;
    /**
     * Built on the first showMenuPopup call and reused for every later show.
     */
    private PopupWindow menuPopup;
    /**
     * Sensor address taken from the "PirMeshAddress" extra, or -1 if the extra is absent; it is
     * also copied into the base class sensorMeshAddress.
     */
    private int pirMeshAddress;
    /**
     * Shared by the callbacks, click handlers and saveScene; a ctrAddress of -1 means no target is
     * chosen, and saveScene refuses to send in that state.
     */
    private PirScene pirScene;
    /**
     * initData creates only one of these two adapters: groupAdapter when pirScene.mode is 58 and
     * chooseMode is 2, otherwise sceneAdapter. The other one stays null, which is why the code
     * branches on chooseMode before using either.
     */
    private GroupAdapter groupAdapter;
    private GroupAllAdapter sceneAdapter;
    private ComTitleBar titleBar;
    /**
     * Overwritten in initData from the "PirChooseMode" extra, or -1 if absent; only the value 2
     * selects the group paths, and any other value takes the sceneAdapter paths.
     */
    int chooseMode = 1;



    /**
     * A back key-down shows the save-or-leave dialog instead of closing the screen; super is not
     * called, and false is returned for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showErrorBackDialog();
        }
        return false;
    }

    /**
     * Reloads the grid from Groups each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshGroups();
    }

    /**
     * Re-shows the sensor name, which may have changed while another screen was on top. It also
     * registers this screen's connection and device-state listeners on the singletons each time
     * the screen starts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // pirScene is null when initData finished the activity early, so the name is only set when
        // both the view and the scene exist.
        if (idTvName != null && pirScene != null)
            idTvName.setText(pirScene.name);

        // Maps each connection stage onto the loading overlay's text; stages with no visible
        // effect are left empty.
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
            public void onLightUpdated() {

            }

            @Override
            public void onConnectFailed() {

            }

            @Override
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }

            @Override
            public void onSensorUpdated() {

            }

        });

        // Of these device callbacks only onSocketTiming does anything; its arguments are read as
        // the sensor's stored settings.
        DeviceStateListener.getInstance().setListener(new DeviceStateListener.DeviceCallback() {
            @Override
            public void onSceneId(int sceneId) {

            }

            @Override
            public void onSocketState(int lightOnOff, int onOff, int power, int total_power) {

            }

            @Override
            public void onRemoved(int meshAddress) {

            }

            @Override
            public void onDynamicScene(int meshAddress, int sceneId, int state, List<DynamicScene.ColorBean> colors) {

            }

            @Override
            public void onCurtainState(int value, int progress, boolean sensor, int toggleThis, int toggleReverse, int speed) {

            }

            @Override
            public void onGroupScene(int meshAddress, List<Integer> sceneIds, int totalSceneNumber) {

            }

            @Override
            public void onSocketTiming(int value, int states, int progress, int time, int hour) {
                // Moved to the UI thread because the body changes adapter selection, which redraws
                // the grid.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply can still arrive when no scene was loaded, so it is ignored in
                        // that case.
                        if (pirScene == null) {
                            return;
                        }
                        // A value of 0 becomes -1, the "nothing chosen" marker. For example, value
                        // 0 gives ctrAddress -1, so a later save only prompts the user to pick a
                        // room.
                        pirScene.ctrAddress = value == 0 ? -1 : value;
                        // The callback's arguments are reused under other meanings: states becomes
                        // OnProgress, progress becomes OffProgress, and hour becomes
                        // normalOrOtherMode.
                        pirScene.OnProgress = states;
                        pirScene.OffProgress = progress;
                        pirScene.time = time;
                        pirScene.normalOrOtherMode = hour;
                        // Highlights the cell in whichever adapter initData created, using the
                        // same chooseMode rule.
                        if (chooseMode == 2)
                            groupAdapter.setSelectedMeshAddress(pirScene.ctrAddress);
                        else
                            sceneAdapter.setSelectedMeshAddress(pirScene.ctrAddress);

                        // When hour is 5, states and progress also carry scene ids, so they are
                        // stored a second time as ctrSceneId and endSceneId; any other hour clears
                        // both to -1.
                        if (hour == 5) {
                            pirScene.ctrSceneId = states;
                            pirScene.endSceneId = progress;
                        } else {
                            pirScene.ctrSceneId = -1;
                            pirScene.endSceneId = -1;
                        }
                    }
                });
            }

            @Override
            public void onScheduleChanged(int number, int meshaddress, int weak, int sunday) {

            }

            @Override
            public void onTimeSync(Calendar date) {

            }
        });


    }

    /**
     * Sends only the sensor address and ctrAddress. The success text and finish() follow on two
     * one-second timers (about 2 s in total) rather than on a device reply.
     */
    private void saveScene() {
        // With no target chosen it shows a prompt in the loading overlay and returns without
        // sending anything.
        if (pirScene.ctrAddress == -1) {
            showLoading();
            showLoadingMessage(getString(R.string.ac_pir_please_select_a_room));
            return;
        }
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_set_data));
        DeviceCommands.setPirScene(pirMeshAddress, pirScene.ctrAddress);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoadingTitle(getString(R.string.loading_ac_assessories_set_data_success));

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);

            }
        }, 1000);

    }


    /**
     * Runs on a click of idTvMenu, routed here by the view binding.
     */
    public void onViewClickedByMenu() {
        showMenuPopup();
        System.out.println(" pirpcac ==== : click ");
    }

    /**
     * Works as a toggle against the adapter's current selection. For example, if the selection is
     * 7, tapping cell 7 sets ctrAddress to -1; tapping a cell with address 9 sets it to 9. The
     * comparison must run before setSelectedMeshAddress, because it reads the old selection.
     */
    public void onViewItemClicked(int position) {
        if (chooseMode == 2) {
            Group group = groupAdapter.getItem(position);
            pirScene.ctrAddress = group.meshAddress;
            if (pirScene.ctrAddress == groupAdapter.getSelectedMeshAddress()) {
                pirScene.ctrAddress = -1;
            }
            groupAdapter.setSelectedMeshAddress(pirScene.ctrAddress);
        } else {
            Group group;
            // In sceneAdapter mode the first cell is not read from the adapter; it maps to address
            // 65535, which the long-click path labels with the ac_assessories_all string.
            if (position == 0) {
                pirScene.ctrAddress = 65535;
            } else {
                group = sceneAdapter.getItem(position);
                pirScene.ctrAddress = group.meshAddress;
            }
            if (pirScene.ctrAddress == sceneAdapter.getSelectedMeshAddress()) {
                pirScene.ctrAddress = -1;
            }
            sceneAdapter.setSelectedMeshAddress(pirScene.ctrAddress);

        }
    }

    /**
     * Runs on a click of idBtSave, routed here by the view binding.
     */
    public void onViewClickedBySave() {
        saveScene();
    }

    /**
     * Resolves the cell to a mesh address and label the same way onViewItemClicked does. It then
     * asks the device for that group's scenes and opens PirSceneGroupActivity with the sensor's
     * current settings in a "PirChoiceInfo" bundle. Returning true consumes the long press, so the
     * item-click toggle does not also fire.
     */
    public boolean onViewItemLongClicked(int position) {
        System.out.println(" psac click === : time === : " + pirScene.time);
        int meshAddress;
        Group group = null;
        // This default label stays only for the first cell in sceneAdapter mode, where no Group is
        // read.
        String groupname = getString(R.string.ac_assessories_all);
        if (chooseMode == 2) {
            group = groupAdapter.getItem(position);
            meshAddress = group.meshAddress;
            groupname = group.name;
            System.out.println(" group list ==== : " + group.getSceneList().size());
        } else {
            if (position == 0) {
                meshAddress = 65535;
            } else {
                group = sceneAdapter.getItem(position);
                meshAddress = group.meshAddress;
                groupname = group.name;
            }
        }

        // In group mode, group was always assigned above, so its scene list can be read. A group
        // with no scenes gets an information dialog instead of the next screen.
        if (chooseMode == 2) {
            if (group.getSceneList().size() == 0) {
                showNoSceneDialog();
            } else {
                DeviceCommands.queryGroupScenes(meshAddress);
                Intent intent = new Intent(PirSceneActivity.this, PirSceneGroupActivity.class);
                Bundle bundle = new Bundle();
                // PirSceneGroupActivity reads these keys from the bundle stored under
                // "PirChoiceInfo"; both branches fill them identically.
                bundle.putInt("PirMeshAddress", pirScene.meshAddress);
                bundle.putInt("GroupMeshAddress", meshAddress);
                bundle.putInt("PirChoiceTime", pirScene.time);
                bundle.putInt("PirONPro", pirScene.OnProgress);
                bundle.putInt("PirOFFPro", pirScene.OffProgress);
                bundle.putString("PirGroupName", groupname);
                bundle.putString("PirType", "PirScene");
                bundle.putInt("PirChooseMode", chooseMode);
                intent.putExtra("PirChoiceInfo", bundle);
                startActivity(intent);
            }
        } else {
            DeviceCommands.queryGroupScenes(meshAddress);
            Intent intent = new Intent(PirSceneActivity.this, PirSceneGroupActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("PirMeshAddress", pirScene.meshAddress);
            bundle.putInt("GroupMeshAddress", meshAddress);
            bundle.putInt("PirChoiceTime", pirScene.time);
            bundle.putInt("PirONPro", pirScene.OnProgress);
            bundle.putInt("PirOFFPro", pirScene.OffProgress);
            bundle.putString("PirGroupName", groupname);
            bundle.putString("PirType", "PirScene");
            bundle.putInt("PirChooseMode", chooseMode);
            intent.putExtra("PirChoiceInfo", bundle);
            startActivity(intent);
        }
        System.out.println(" longclick === : ");
        return true;
    }


    /**
     * The base class retry action simply attempts the save again.
     */
    @Override
    protected void onErrorDialogRetry() {
        saveScene();
    }


    /**
     * The dialog cannot be closed by an outside touch or by the back key, so the user must pick
     * one of its buttons. Confirm tries to save; cancel opens PirSceneSelectActivity for the same
     * sensor and finishes this screen.
     */
    @Override
    public void showErrorBackDialog() {
        final Dialog errorDialog = DialogHelper.createDialog(this, R.layout.save_dialog_layout,
                DialogHelper.DEFAULT_THEME, DialogHelper.DEFAULT_ANIMATION, AppManager.twoThirdsWidth,
                DialogHelper.DIALOG_HEIGHT);
        TextView textView = errorDialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_1);
        textView.setText(R.string.custom_error_back_show_title);
        TextView textView2 = errorDialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_2);
        textView2.setText(R.string.custom_error_back_show_info);

        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        errorDialog.findViewById(R.id.dialogcomfirmbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                // If no target is chosen, saveScene only shows its prompt and the screen stays
                // open.
                saveScene();
            }
        });

        errorDialog.findViewById(R.id.dialogcancelbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                Intent intent = new Intent();
                // Passes the sensor address on so the selection screen reopens for the same
                // sensor.
                intent.putExtra("PirMeshAddress", pirMeshAddress);
                intent.setClass(PirSceneActivity.this, PirSceneSelectActivity.class);
                startActivity(intent);
                finish();
            }
        });
        errorDialog.show();
    }

    /**
     * Picks the adapter with the same mode-and-chooseMode rule used in initData; both adapter
     * types receive the same Groups list. The null checks cover a call made before the matching
     * adapter exists.
     */
    public void refreshGroups() {
        if (pirScene.mode == 58) {
            if (chooseMode == 2) {
                if (groupAdapter != null)
                    groupAdapter.setData(Groups.getInstance().get());
            } else {
                if (sceneAdapter != null)
                    sceneAdapter.setData(Groups.getInstance().get());
            }
        } else {
            if (sceneAdapter != null)
                sceneAdapter.setData(Groups.getInstance().get());

        }
    }

    /**
     * The popup is built once; each show then overlays a styled copy of the menu label at
     * idTvMenu's screen position, hides the real label, and shows the id_fl_base_all_wrap dim
     * layer. The dismiss listener undoes all three.
     */
    protected void showMenuPopup() {
        if (menuPopup == null) {
            menuPopup = new PopupWindow(DimensionUtils.dp2px(this, 140), ViewGroup.LayoutParams.WRAP_CONTENT);
            View contentView = LayoutInflater.from(this).inflate(R.layout.ppw_ac_lightsetting_menu_locatormode, null);
            bindMenuItemClicks(contentView);
            menuPopup.setContentView(contentView);
            menuPopup.setFocusable(true);
            menuPopup.setOutsideTouchable(true);
            menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LinearLayout menuItem1 = contentView.findViewById(R.id.id_ll_pop_lightsetting_menu_1);
            LinearLayout menuItem2 = contentView.findViewById(R.id.id_ll_pop_lightsetting_menu_2);
            setRoundBackground(menuItem1, 2, R.color.white, R.color.white);
            setRoundBackground(menuItem2, 2, R.color.white, R.color.white);
            menuPopup.setAnimationStyle(R.style.LightSettingMenuAnim);
        }
        //测量view
        int location[] = new int[2];
        // The real label is hidden so that only the overlaid copy shows while the popup is open.
        idTvMenu.setVisibility(View.INVISIBLE);
        idTvMenu.getLocationOnScreen(location);
        //给椭圆背景的view一块内容
        final TextView emptyText = new TextView(this);
        emptyText.setTextColor(getResources().getColor(R.color.white));
        emptyText.setText(R.string.ac_light_setting_back);
        emptyText.setGravity(Gravity.CENTER);
        int height = DimensionUtils.dp2px(this, 5);
        emptyText.setPadding(height, height, height, height);
        setRoundBackground(emptyText, DimensionUtils.dp2px(this, 1), R.color.white, R.color.transparent);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = location[1];
        params.leftMargin = location[0];
        // rootContent uses FrameLayout params, so the margins place the copy exactly over the
        // hidden label.
        rootContent.addView(emptyText, params);

        getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setVisibility(View.VISIBLE);
        getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setBackgroundColor(getResources().
                getColor(R.color.ac_all_window_bg_color));

        // The listener is replaced on every show so it removes the copy created by this call, not
        // an earlier one.
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rootContent.removeView(emptyText);
                idTvMenu.setVisibility(View.VISIBLE);
                getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setVisibility(View.GONE);
            }
        });
        // Subtracting 70 dp, half the popup's 140 dp width, centres it horizontally. For example,
        // a 1080 px wide screen at 3x density gives x = 540 - 210 = 330 px, and the top sits one
        // eighth of the way down the screen.
        menuPopup.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, DimensionUtils.getScreenWidth(this) / 2 - DimensionUtils.dp2px(this, 70),
                DimensionUtils.getScreenHeight(this) / 8);
    }

    /**
     * A one-button notice that the group has no scenes; outside touches and the back key cannot
     * close it, only its button can.
     */
    public void showNoSceneDialog() {
        final Dialog errorDialog = DialogHelper.createDialog(this, R.layout.singleconfirmdialoglayout, DialogHelper.DEFAULT_THEME,
                DialogHelper.DEFAULT_ANIMATION, AppManager.twoThirdsWidth,
                DialogHelper.DIALOG_HEIGHT);
        TextView title = errorDialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_1_1);
        title.setTextSize(12);
        TextView info = errorDialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_1_2);
        title.setText(getString(R.string.dialog_ac_pirscene_singledialog_title_txt));
        info.setText(getString(R.string.dialog_ac_pirscene_singledialog_info_txt));
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        TextView singletxt = errorDialog.findViewById(R.id.id_bt_base_dialog_item_2_2);
        singletxt.setText(R.string.main_iknowtxt);
        RelativeLayout singlebtn = errorDialog.findViewById(R.id.id_bt_base_dialog_item_1_1);
        singlebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
        if (errorDialog != null) {
            errorDialog.show();
        }
    }


    /**
     * Both menu rows share one listener, which dismisses the popup before acting. The first row
     * opens SensorChangeNameActivity with the base class sensorMeshAddress and sensorType, which
     * initData sets. The second row asks for confirmation before sending a reset.
     */
    private void bindMenuItemClicks(View v) {
        final LinearLayout menuItem1 = v.findViewById(R.id.id_ll_pop_lightsetting_menu_1);
        final LinearLayout menuItem2 = v.findViewById(R.id.id_ll_pop_lightsetting_menu_2);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.dismiss();
                if (v == menuItem1) {
                    Intent intent = new Intent(PirSceneActivity.this, SensorChangeNameActivity.class);
                    intent.putExtra("SensorMeshAddress", sensorMeshAddress);
                    intent.putExtra("SensorType", sensorType);
                    System.out.println(" editclick base sensorac ==== :  = sensormeshaddress === : " + sensorMeshAddress + "= sensortype ===  : " + sensorType);
                    startActivity(intent);
                } else if (v == menuItem2) {
                    final Dialog errorDialog = DialogHelper.createDialog(PirSceneActivity.this, R.layout.reset_dialog_layout,
                            DialogHelper.DEFAULT_THEME, DialogHelper.DEFAULT_ANIMATION, AppManager.twoThirdsWidth,
                            DimensionUtils.dp2px(PirSceneActivity.this, 150));
                    TextView textView = errorDialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_1);
                    textView.setText(getString(R.string.dialog_ac_assessories_please_confirm_reset));
                    TextView textView2 = errorDialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_2);
                    textView2.setText(getString(R.string.dialog_ac_assessories_are_you_sure_you_want_to_reset_this_sensor));
                    errorDialog.setCanceledOnTouchOutside(false);
                    // Unlike the other dialogs in this screen, the back key here dismisses the
                    // reset confirmation.
                    errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });

                    errorDialog.findViewById(R.id.dialogcomfirmbtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errorDialog.dismiss();
                            // Sends the reset to the sensor and closes this screen right away,
                            // without waiting for a reply.
                            DeviceCommands.resetDevice(sensorMeshAddress);
                            finish();
                        }
                    });

                    errorDialog.findViewById(R.id.dialogcancelbtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errorDialog.dismiss();
                        }
                    });
                    errorDialog.show();
                }
            }
        };
        menuItem1.setOnClickListener(onClickListener);
        menuItem2.setOnClickListener(onClickListener);
    }

    /**
     * Builds the layout and title bar, sizes the grid, then loads the scene and creates the
     * adapter. The left title button is routed to the same save-or-leave dialog as the back key.
     */
    @Override
    protected void initData(Bundle initData) {
        super.initData(initData);
        setContentView(R.layout.activity_sensor_first_page);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);

        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View v) {
                int vid = v.getId();
                switch (vid) {
                    case R.id.id_tv_base_titleleft:
                        showErrorBackDialog();
                        break;
                }
            }
        });
        hideView(R.id.id_sbx_open);
        setRoundBackground(idTvMenu, DimensionUtils.dp2px(this, 1), R.color.gray, R.color.transparent);

        // Column count is the usable width divided by a 100 dp cell, using integer division. For
        // example, a 1080 px screen at 3x density gives (1080 - 120 - 102) / 300 = 858 / 300 = 2
        // columns.
        int column = (DimensionUtils.getScreenWidth(this) - DimensionUtils.dp2px(this, 40) - DimensionUtils.dp2px(this, 34)) / DimensionUtils.dp2px(this, 100);
        int horizontalSpacing = DimensionUtils.dp2px(this, 20);
        int verticalSpacing = DimensionUtils.dp2px(this, 15);
        idGvGroup.setPadding(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
        idGvGroup.setNumColumns(column);

        hideView(R.id.id_tv_menu);
        pirMeshAddress = getIntent().getIntExtra("PirMeshAddress", -1);
        chooseMode = getIntent().getIntExtra("PirChooseMode", -1);
        // An unknown address finishes the screen and returns, so none of the later steps run and
        // no queries are sent.
        pirScene = PirScenes.getInstance().getByMeshAddress(pirMeshAddress);
        if (pirScene == null) {
            finish();
            return;
        } else {
            // A GroupAdapter is created only when mode is 58 and chooseMode is 2; every other
            // combination uses a GroupAllAdapter.
            if (pirScene.mode == 58) {
                if (chooseMode == 2) {
                    System.out.printf( " choose ==== 2");
                    groupAdapter = new GroupAdapter(this, R.layout.adapter_item_com_gv, null);
                    idGvGroup.setAdapter(groupAdapter);
                    refreshGroups();
                } else {
                    sceneAdapter = new GroupAllAdapter(this, R.layout.adapter_item_com_gv, null);
                    idGvGroup.setAdapter(sceneAdapter);
                    refreshGroups();
                }
            } else {
                sceneAdapter = new GroupAllAdapter(this, R.layout.adapter_item_com_gv, null);
                idGvGroup.setAdapter(sceneAdapter);
                refreshGroups();
            }
        }

        // These base class fields feed the rename and reset actions in the menu popup.
        sensorMeshAddress = pirMeshAddress;
        sensorType = pirScene.mode;

        idTvName.setText(pirScene.name);

        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_loading_data));

        // After 500 ms the PIR query is sent three times. The success title follows 2000 ms later
        // whether or not a reply came; any reply is handled by the onSocketTiming callback
        // registered in onStart.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceCommands.queryPirScene(pirMeshAddress);
                DeviceCommands.queryPirScene(pirMeshAddress);
                DeviceCommands.queryPirScene(pirMeshAddress);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingTitle(getString(R.string.loading_ac_assessories_get_data_success));
                    }
                }, 2000);
            }
        }, 500);
    }


}
