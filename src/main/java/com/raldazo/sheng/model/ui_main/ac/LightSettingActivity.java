/*
 * Shows and drives the control screen for one light. It works out which light and which mesh
 * address commands go to from the launching intent's extras, then shows that light's on/off state,
 * brightness and temperature in a switch, two seek bars and a color picker. Each user change on
 * those controls becomes a DeviceCommands call aimed at targetMeshAddress, and a connection
 * listener set in onStart calls refreshView when light data or the connection changes. initData
 * must run before any handler, since it fills light, the addresses and the temperature bounds they
 * all read. A popup menu leads to renaming or resetting the light, and the title bar's right item
 * opens the music flow after an audio permission request.
 */
package com.raldazo.sheng.model.ui_main.ac;

import android.Manifest;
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
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import lib.common.util.DimensionUtils;
import lib.common.util.SharedPrefs;
import lib.common.util.ToastUtils;
import lib.common.util.permission.PermissionCallback;
import lib.common.util.permission.PermissionHelper;

import com.dalvora.widget.dialog.DialogHelper;
import com.dalvora.widget.s_colorpicker.ColorPickerView;
import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.dalvora.widget.s_switchbutton.SwitchButtonX;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.Light;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.bean.sqldata.SettingData;
import com.raldazo.sheng.model.ui_music.MusicActivity;
import com.raldazo.sheng.model.ui_music.MusicMicActivity;
import com.sheng.lib.EasySeekBar;
import com.telink.bluetooth.light.g.a_2;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 每个聚合灯的详细设置界面
 */
public class LightSettingActivity extends BaseActivity implements EasySeekBar.OnSeekBarProgressListener, ColorPickerView.OnColorListener, CompoundButton.OnCheckedChangeListener {

    /**
     * title
     */
    private ComTitleBar titleBar;

    /**
     * Shows the light's name. refreshView falls back to "noName" when no light is resolved, and
     * onStart sets it again from light.name each time the activity starts.
     */
    public TextView idTvName;

    /**
     * 菜单按钮
     */
    public TextView idTvMenu;

    /**
     * 亮度控制条
     */
    public EasySeekBar idEsbLum;
    /**
     * 色温控制条
     */
    public EasySeekBar idEsbTemp;
    /**
     * 彩色控制view
     */
    public ColorPickerView idCpColorView;
    /**
     * Container set to GONE in initData for lights whose mode is 81 and to VISIBLE for all others.
     */
    public LinearLayout mLlCom;

    /**
     * Built on the first showMenu call and reused afterwards. bindMenuItems' listener dismisses it
     * through this field, so it is assigned before any item can be clicked.
     */
    private PopupWindow menuPopupWindow;
    /**
     * On/off switch. refreshView sets it from light.status through setCheckedNoEvent, and user
     * toggles reach onCheckedChanged once initData has registered the listener.
     */
    public SwitchButtonX idSbxOpen;

    private int targetType;//灯光控制类型 0单灯 1组 2全部

    /**
     * Floating bubble that shows the current seek-bar value while dragging. It is added to
     * rootContent on the first progress callback and removed in onStopTrackingTouch, and
     * getParent() tells whether it is currently attached.
     */
    private TextView progressTextView;
    /**
     * Reused 100 by 100 dp layout params whose margins are recomputed from the brightness bar's
     * screen position each time the bubble is attached.
     */
    private FrameLayout.LayoutParams progressTextLayoutParams;

    /**
     * Read from the intent, defaulting to true. It decides whether the light is looked up inside a
     * group or in the global Lights list, and it is passed on to the rename screen.
     */
    private boolean isInDefaultRoom;
    /**
     * Group holding the light outside the default room; it stays null in the default room.
     */
    private Group group;

    private Light light;

    /**
     * 发送控制命令的目标地址
     */
    private int targetMeshAddress;
    /**
     * Group address from the intent, read only outside the default room. Otherwise it stays 0 and
     * is still passed to the rename screen.
     */
    private int groupMeshAddress;
    /**
     * Address of the single light. It is used for lookups and for reset, and it is the command
     * target for single-light control and for mode-81 lights.
     */
    private int lightMeshAddress;

    /**
     * Last brightness sent, or read from the light; refreshView uses it as the brightness bar's
     * progress whenever that bar is shown.
     */
    private int brightness;
    /**
     * Last color temperature as a raw bar value; the bubble converts it to kelvin.
     */
    private int temperature;


    /**
     * Lower limit of the brightness bar. It comes from saved settings only when the low-progress
     * option is enabled, and is 0 otherwise.
     */
    private int lowLumProgress = 0;
    /**
     * Kelvin range used to label the temperature bubble; initData raises the low end to at least
     * 2200 and the high end to at least 5000.
     */
    private int lowTempProgress = 0;
    private int highTempProgress = 0;


    /**
     * Time of the last color command, used by the 200 ms limit in onColorChanged; its starting
     * value of 0 lets the first change through.
     */
    private long lastSendTime = 0;
    private long currentTime = 0;


    /**
     * 刷新界面，设置界面的各个控制
     */
    private void refreshView() {
        // Connection callbacks can arrive while the activity is closing, so nothing is updated
        // then.
        if (isFinishing()) return;
        idTvName.setText(light != null ? light.name : "noName");
        if (light != null) {
            // Only an ON status checks the switch, and any other status unchecks it. A null light
            // leaves the switch as it was.
            if (light.status.getValue() == a_2.ON.getValue()) {
                idSbxOpen.setCheckedNoEvent(true);
            } else {
                idSbxOpen.setCheckedNoEvent(false);
            }
        }

        // A missing, off or offline light hides all three controls, while the name and switch stay
        // visible.
        if (light == null || light.status.getValue() == a_2.OFF.getValue() || light.status.getValue() == a_2.OFFLINE.getValue()) {
            idEsbLum.setVisibility(View.INVISIBLE);
            idEsbTemp.setVisibility(View.INVISIBLE);
            idCpColorView.setVisibility(View.INVISIBLE);
        } else {
            // The remainder of mode by 4 picks which controls show: 0 shows all, 1 brightness
            // only, 2 brightness and temperature, 3 brightness and color. For example mode 81
            // gives 81 % 4 = 1, so brightness only. A negative mode gives a negative remainder and
            // falls to default, which shows everything.
            int mode = light.mode % 4;
            switch (mode) {
                case 0:
                    showAllControls();
                    break;
                case 1:
                    showLumOnly();
                    break;
                case 2:
                    showLumAndTemp();
                    break;
                case 3:
                    showLumAndColor();
                    break;
                default:
                    showAllControls();
                    break;
            }
        }
    }

    private void showLumOnly() {
        idEsbLum.setVisibility(View.VISIBLE);
        idEsbTemp.setVisibility(View.INVISIBLE);
        idCpColorView.setVisibility(View.INVISIBLE);
        idEsbLum.setProgress(brightness);
    }

    private void showLumAndTemp() {
        idEsbLum.setVisibility(View.VISIBLE);
        idEsbTemp.setVisibility(View.VISIBLE);
        idCpColorView.setVisibility(View.INVISIBLE);

        idEsbLum.setProgress(brightness);
        idEsbTemp.setProgress(temperature);
    }

    /**
     * The color picker is made visible without an initial value; only the brightness bar's
     * progress is restored.
     */
    private void showLumAndColor() {
        idEsbLum.setVisibility(View.VISIBLE);
        idEsbTemp.setVisibility(View.INVISIBLE);
        idCpColorView.setVisibility(View.VISIBLE);

        idEsbLum.setProgress(brightness);
    }

    private void showAllControls() {
        idEsbLum.setVisibility(View.VISIBLE);
        idEsbTemp.setVisibility(View.VISIBLE);
        idCpColorView.setVisibility(View.VISIBLE);

        idEsbLum.setProgress(brightness);
        idEsbTemp.setProgress(temperature);
    }

    /**
     * Dialog shown after the microphone music screen returns result 10010. Its single button and
     * the back key both close it, and taps outside are ignored.
     */
    private void showScheduledArrivalDialog() {
        final Dialog dialog = DialogHelper.createDialog(this,
                R.layout.base_dialog_item_1,
                DialogHelper.DEFAULT_THEME,
                DialogHelper.DEFAULT_ANIMATION,
                AppManager.twoThirdsWidth,
                DimensionUtils.dp2px(this, 180));

        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_1_1)).setText(R.string.ac_music_scheduled_arrival_title);
        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_1_2)).setText(R.string.ac_music_scheduled_arrival);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog1.dismiss();
                return true;
            }
            return false;
        });
        dialog.findViewById(R.id.id_bt_base_dialog_item_1_1).setOnClickListener(view1 -> {
            dialog.dismiss();
        });
        dialog.show();

    }

    /**
     * Builds the popup once. On each call it covers the real menu button with a highlighted copy
     * at the same screen coordinates, shows the dimming layer id_fl_base_all_wrap, and opens the
     * popup; the dismiss listener undoes all three.
     */
    private void showMenu() {
        if (menuPopupWindow == null) {
            menuPopupWindow = new PopupWindow(DimensionUtils.dp2px(this, 160), ViewGroup.LayoutParams.WRAP_CONTENT);
            View pop = LayoutInflater.from(this).inflate(R.layout.ppw_ac_lightsetting_menu, null);
            bindMenuItems(pop);
            menuPopupWindow.setContentView(pop);
            menuPopupWindow.setFocusable(true);
            menuPopupWindow.setOutsideTouchable(true);
            // A transparent background drawable together with outside-touchable lets a tap outside
            // the popup close it.
            menuPopupWindow.setBackgroundDrawable(new ColorDrawable(0));

            LinearLayout llLightSettingMenu1 = pop.findViewById(R.id.id_ll_pop_lightsetting_menu_1);
            LinearLayout llLightSettingMenu2 = pop.findViewById(R.id.id_ll_pop_lightsetting_menu_2);
            setRoundBackgroundDp(llLightSettingMenu1, 1,
                    8.0f,
                    R.color.ac_all_include_name_and_menu_pop_box_color,
                    R.color.ac_all_include_name_and_menu_pop_inner_color
            );
            setRoundBackgroundDp(llLightSettingMenu2, 1,
                    8.0f,
                    R.color.ac_all_include_name_and_menu_pop_box_color,
                    R.color.ac_all_include_name_and_menu_pop_inner_color
            );
            menuPopupWindow.setAnimationStyle(R.style.LightSettingMenuAnim);
        }

        int[] menuLocations = new int[2];
        // The real button is hidden and its screen coordinates are used directly as the copy's
        // margins in rootContent, so the copy takes its place.
        idTvMenu.setVisibility(View.INVISIBLE);
        idTvMenu.getLocationOnScreen(menuLocations);
        final TextView tv = new TextView(this);
        tv.setTextColor(getResources().getColor(R.color.ac_all_include_name_and_menu_tv_top_edit_text_press_color));
        tv.setText(R.string.ac_light_setting_edit);
        tv.setTextSize(10f);
        tv.setGravity(Gravity.CENTER);
        int padding = DimensionUtils.dp2px(this, 9);
        int padding_hor = DimensionUtils.dp2px(this, 4);
        tv.setPadding(padding, padding_hor, padding, padding_hor);
        setRoundBackground(tv, 1,
                R.color.ac_all_include_name_and_menu_tv_top_edit_box_press_color,
                R.color.ac_all_include_name_and_menu_tv_top_edit_inner_press_color);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = menuLocations[1];
        layoutParams.leftMargin = menuLocations[0];
        rootContent.addView(tv, layoutParams);

        getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setVisibility(View.VISIBLE);
        getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setBackgroundColor(getResources().getColor(R.color.ac_all_window_bg_color));
        // The listener is replaced on every show, so it removes the copy created by this call.
        menuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rootContent.removeView(tv);
                idTvMenu.setVisibility(View.VISIBLE);
                getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setVisibility(View.GONE);
            }
        });
        // The popup is 160 dp wide, and x is half the screen width minus 70 dp, which puts it 10
        // dp right of center. For example, on a 1080 px screen at 3x density x = 540 - 210 = 330,
        // and the popup spans 330 to 810 px. y is one eighth of the screen height.
        menuPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, (DimensionUtils.getScreenWidth(this) / 2) - DimensionUtils.dp2px(this, 70), DimensionUtils.getScreenHeight(this) / 8);
    }

    /**
     * Lets the user pick the sound source for music control of targetAddress. The library screen
     * starts normally, while the microphone screen starts for a result with request code 10009,
     * which onActivityResult checks.
     */
    public void showMusicSourceDialog(int targetAddress) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.ac_music_please_select_a_sound_source));
        builder.setPositiveButton(getString(R.string.ac_music_music_library), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(LightSettingActivity.this, MusicActivity.class);
                intent.putExtra("MusicMeshAddress", targetAddress);
                startActivity(intent);
            }
        });

        builder.setNegativeButton(getString(R.string.ac_music_microphone), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(LightSettingActivity.this, MusicMicActivity.class);
                intent.putExtra("MusicMeshAddress", targetAddress);
                startActivityForResult(intent, 10009);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // AlertDialog.getButton returns null before the dialog is shown, so the button colors are
        // set after show().
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#6B2D8F"));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#6B2D8F"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the microphone flow's request code with result 10010 opens the scheduled-arrival
        // dialog; any other result is ignored.
        if (requestCode == 10009 && resultCode == 10010) {
            showScheduledArrivalDialog();
        }
    }

    /**
     * Sets up the screen in order: progress bubble, title bar, saved limits, target and light from
     * the extras, then the initial state and listeners. Each early finish() returns before the
     * listeners are attached.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_light_setting);

        // The bubble is created here but not attached; onProgressChanged adds it to rootContent
        // when needed.
        progressTextView = new TextView(this);
        progressTextView.setGravity(Gravity.CENTER);
        progressTextView.setTextColor(getResources().getColor(R.color.ac_light_setting_tv_progress_text_color));
        setRoundBackgroundDp(progressTextView, 1,
                20f,
                R.color.ac_light_setting_tv_progress_bg_box_color,
                R.color.ac_light_setting_tv_progress_bg_inner_color
        );
        int padding = DimensionUtils.dp2px(this, 20);
        progressTextView.setPadding(padding, padding, padding, padding);
        progressTextLayoutParams = new FrameLayout.LayoutParams(DimensionUtils.dp2px(this, 100), DimensionUtils.dp2px(this, 100));

        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.white);
        titleBar.setTitleRight2(getString(R.string.ac_light_setting_music));
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.id_tv_base_titleleft) {
                    finish();
                } else if (view.getId() == R.id.id_tv_base_titleright_2) {
                    // Music needs audio recording and audio settings permissions. request() runs
                    // only after the callback is set, and the answer comes back through
                    // onRequestPermissionsResult.
                    PermissionHelper helper = PermissionHelper.from(LightSettingActivity.this);
                    helper.requestPermissions(
                            Manifest.permission.MODIFY_AUDIO_SETTINGS,
                            Manifest.permission.RECORD_AUDIO
                    );
                    helper.setCallback(new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // 0xFFFF stays the target for index 2 and for any unexpected index,
                            // except for lights whose mode is 81, which use the single light.
                            int address = 0xFFFF;
                            if (targetType == 0) {
                                address = lightMeshAddress;
                            } else if (targetType == 1) {
                                // For group control, targetMeshAddress holds the group address, or
                                // the light's own address in the default room.
                                address = targetMeshAddress;
                            } else if (targetType == 2) {/***全部就默认为是对0XFFFF的控制*/
                            }
                            if (light != null && light.mode == 81) {
                                address = lightMeshAddress;
                            }
                            showMusicSourceDialog(address);
                        }

                        @Override
                        public void onDenied() {
                            ToastUtils.show("Sorry, you must open the permissions, \n otherwise music function cannot be used ");
                        }
                    });
                    helper.request();
                }
            }
        });

        setRoundBackground(idTvMenu, 1,
                R.color.ac_all_include_name_and_menu_tv_top_edit_box_normal_color,
                R.color.ac_all_include_name_and_menu_tv_top_edit_inner_normal_color);

        // Settings are stored per account. The LitePal query loads the rows whose AccountName
        // matches the saved login name, and only the first match is used. With no row, all three
        // limits stay 0 and are raised below.
        List<SettingData> list = DataSupport.where("AccountName = ?", SharedPrefs.getString("mesh_data", "LoginName")).find(SettingData.class);
        if (list != null && list.size() > 0) {
            SettingData data = list.get(0);
            if (data.isLowProgressEnable()) {
                lowLumProgress = data.getLowProgress();
            }
            lowTempProgress = data.getLowTempProgress();
            highTempProgress = data.getHeightTempProgress();
        }

        // Floors for the kelvin range: a low end of 0 from missing settings becomes 2200, and a
        // high end at or below 5000 becomes 5000, while a stored 6500 stays 6500.
        if (lowTempProgress <= 2200) {
            lowTempProgress = 2200;
        }
        if (highTempProgress <= 5000) {
            highTempProgress = 5000;
        }
        idEsbLum.setMin(lowLumProgress);

        // Missing extras mean the default room and index 0, which is single-light control.
        isInDefaultRoom = getIntent().getBooleanExtra("isInDefaultRoom", true);
        targetType = getIntent().getIntExtra("index", 0);

        // Outside the default room the light must be found inside its group. Either lookup failing
        // closes the screen and returns, because everything below dereferences light.
        if (!isInDefaultRoom) {
            groupMeshAddress = getIntent().getIntExtra("GroupMeshAddress", 0);
            lightMeshAddress = getIntent().getIntExtra("LightMeshAddress", 0);

            // An index other than 0, 1 or 2 leaves targetMeshAddress at 0.
            if (targetType == 0) {/***控制单灯*/
                targetMeshAddress = lightMeshAddress;
            } else if (targetType == 1) {/***控制组*/
                targetMeshAddress = groupMeshAddress;
            } else if (targetType == 2) {/***全部就默认为是对0XFFFF的控制*/
                targetMeshAddress = 0xFFFF;
            }

            group = Groups.getInstance().getByMeshAddress(groupMeshAddress);
            if (group == null) {
                finish();
                return;
            }
            light = group.getLightBymesh(lightMeshAddress);

            if (light == null) {
                finish();
                return;
            }
        } else {
            // In the default room the light comes from the global Lights list, so groupMeshAddress
            // stays 0 and group stays null.
            lightMeshAddress = getIntent().getIntExtra("LightMeshAddress", 0);
            this.light = Lights.getInstance().getByMeshAddress(lightMeshAddress);


            if (targetType == 0) {/***控制单灯*/
                targetMeshAddress = lightMeshAddress;
            } else if (targetType == 1) {/***控制组，默认房间中没有组*/
                targetMeshAddress = lightMeshAddress;
            } else if (targetType == 2) {/***全部*/
                targetMeshAddress = 0xFFFF;
            }

            if (light == null) {
                finish();
                return;
            }
        }

        // 模式81的灯隐藏组合控件，且只对单灯地址发命令
        if (light.mode == 81) {
            mLlCom.setVisibility(View.GONE);
            targetMeshAddress = lightMeshAddress;
        } else {
            mLlCom.setVisibility(View.VISIBLE);
        }

        // The bars open at the light's stored values. The listeners are attached only after this
        // first refreshView, so its setProgress calls run before any listener is registered.
        brightness = light.brightness;
        temperature = light.temperature;

        refreshView();
        idEsbLum.setSeekBarProgressListener(this);
        idEsbTemp.setSeekBarProgressListener(this);
        idCpColorView.setOnColorListener(this);
        idSbxOpen.setOnCheckedChangeListener(this);
    }


    @Override
    public void onStartTrackingTouch(EasySeekBar seekBar, float thumbProgress) {


    }

    /**
     * Every callback during a drag sends a command at once with the raw bar value. The bubble is
     * attached on the first callback, and its text is set from the next callback on.
     */
    @Override
    public void onProgressChanged(EasySeekBar seekBar, float thumbProgress) {
        if (seekBar == idEsbLum) {

            brightness = (int) thumbProgress;
            DeviceCommands.setBrightness(targetMeshAddress, brightness);

            if (progressTextView != null) {
                if (progressTextView.getParent() == null) {
                    int[] locations = new int[2];
                    idEsbLum.getLocationOnScreen(locations);
                    // The bubble sits 60 dp below the top of the brightness bar, and its 100 dp
                    // box starts 40 dp left of screen center.
                    progressTextLayoutParams.topMargin = locations[1] + DimensionUtils.dp2px(this, 60);
                    progressTextLayoutParams.leftMargin = (int) ((float) DimensionUtils.getScreenWidth(this) / 2 - DimensionUtils.dp2px(this, 40));
                    rootContent.addView(progressTextView, progressTextLayoutParams);
                } else {
                    // Brightness is shown as the bar value followed by %.
                    progressTextView.setText(brightness + "%");
                }
            }

        } else if (seekBar == idEsbTemp) {

            temperature = (int) thumbProgress;
            DeviceCommands.setColorTemperature(targetMeshAddress, temperature);

            if (progressTextView != null) {
                if (progressTextView.getParent() == null) {
                    int[] locations = new int[2];
                    // The temperature bubble is also placed from the brightness bar's position, so
                    // both bubbles appear in the same spot.
                    idEsbLum.getLocationOnScreen(locations);
                    progressTextLayoutParams.topMargin = locations[1] + DimensionUtils.dp2px(this, 60);
                    progressTextLayoutParams.leftMargin = (int) ((float) DimensionUtils.getScreenWidth(this) / 2 - DimensionUtils.dp2px(this, 40));
                    rootContent.addView(progressTextView, progressTextLayoutParams);
                } else {
                    // 将进度换算成开尔文值显示
                    int kelvin = (int) Math.ceil((highTempProgress - lowTempProgress) * 1.f / 255) * temperature + lowTempProgress;
                    // The step per bar unit is the kelvin span divided by 255, rounded up. With
                    // 2200 to 5000 the step is ceil(2800 / 255) = 11, so bar value 100 gives 1100
                    // + 2200 = 3300 K, and value 255 gives 5005, which is clamped to 5000. The
                    // result is then cut down to a multiple of 10.
                    if (kelvin > highTempProgress) kelvin = highTempProgress;
                    if (kelvin < lowTempProgress) kelvin = lowTempProgress;
                    if (kelvin % 10 != 0) kelvin = kelvin - kelvin % 10;
                    progressTextView.setText(kelvin + "K");
                }
            }
        }
    }

    /**
     * Sends the final value once more when the finger lifts and detaches the bubble. If the bubble
     * was never attached, the method returns after sending.
     */
    @Override
    public void onStopTrackingTouch(EasySeekBar seekBar, float thumbProgress) {
        if (seekBar == idEsbLum) {

            brightness = (int) thumbProgress;
            DeviceCommands.setBrightness(targetMeshAddress, brightness);

            if (progressTextView != null) {
                if (progressTextView.getParent() == null) {
                    return;
                } else {
                    rootContent.removeView(progressTextView);
                }
            }

        } else if (seekBar == idEsbTemp) {

            temperature = (int) thumbProgress;
            DeviceCommands.setColorTemperature(targetMeshAddress, temperature);

            if (progressTextView != null) {
                if (progressTextView.getParent() == null) {
                    return;
                } else {
                    rootContent.removeView(progressTextView);
                }
            }
        }
    }

    /**
     * Both menu items share one listener that first closes the popup. Item 1 opens the rename
     * screen with the same room and address extras this screen received, and item 2 asks for
     * confirmation before a reset.
     */
    private void bindMenuItems(View pop) {

        final LinearLayout menuItem1 = pop.findViewById(R.id.id_ll_pop_lightsetting_menu_1);
        final LinearLayout menuItem2 = pop.findViewById(R.id.id_ll_pop_lightsetting_menu_2);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopupWindow.dismiss();
                if (v == menuItem1) {
                    Intent intent = new Intent(LightSettingActivity.this, LightChangeNameActivity.class);
                    intent.putExtra("isInDefaultRoom", isInDefaultRoom);
                    intent.putExtra("GroupMeshAddress", groupMeshAddress);
                    intent.putExtra("LightMeshAddress", lightMeshAddress);
                    startActivity(intent);
                } else if (v == menuItem2) {
                    final Dialog dialog = DialogHelper.createDialog(LightSettingActivity.this,
                            R.layout.base_dialog_item_2,
                            DialogHelper.DEFAULT_THEME,
                            DialogHelper.DEFAULT_ANIMATION,
                            AppManager.twoThirdsWidth,
                            DimensionUtils.dp2px(LightSettingActivity.this, 180));

                    ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_1)).setText(getString(R.string.dialog_ac_light_setting_please_confirm_reset));
                    ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_2)).setText(getString(R.string.dialog_ac_light_setting_are_you_sure_you_want_to_reset_this_lamp));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    });
                    dialog.findViewById(R.id.id_bt_base_dialog_item_2_1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Reset always goes to the single light's address, whatever the
                            // control scope.
                            DeviceCommands.resetDevice(lightMeshAddress);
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
            }
        };
        menuItem1.setOnClickListener(listener);
        menuItem2.setOnClickListener(listener);
    }

    /**
     * Target of the menu button click wired in LightSettingActivity_ViewBinding.
     */
    public void onViewClickedByMenu() {
        showMenu();
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (idTvName != null && light != null) {
            idTvName.setText(light.name);
        }

        // Sets the DeviceManager connection listener on every start. Connection steps drive the
        // loading overlay, and light updates or a failed connection redraw the controls.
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
                if (isFinishing()) return;
                // This redraw is posted with runOnUiThread, whereas onConnectFailed below calls
                // refreshView directly.
                runOnUiThread(() -> refreshView());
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
                if (isFinishing()) return;
                refreshView();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Mode-81 lights use the special on and off commands. The local status is set at once, without
     * waiting for the device, and refreshView then shows or hides the controls to match. light is
     * non-null here because initData finishes before registering this listener when no light is
     * found.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (light.mode == 81) {
                DeviceCommands.turnOnSpecial(targetMeshAddress);
            } else {
                DeviceCommands.turnOn(targetMeshAddress);
            }
            light.status = a_2.ON;
            light.updateIcon();
        } else {
            if (light.mode == 81) {
                DeviceCommands.turnOffSpecial(targetMeshAddress);
            } else {
                DeviceCommands.turnOff(targetMeshAddress);
            }
            light.status = a_2.OFF;
            light.updateIcon();
        }
        refreshView();
    }

    // 颜色命令最多每200毫秒发送一次
    @Override
    public void onColorChanged(int color) {
        // Changes within 200 ms of the last sent color are dropped, not queued. For example, after
        // a send at t = 1000, a change at 1150 is skipped and one at 1201 is sent.
        int delay = 200;
        currentTime = System.currentTimeMillis();
        if (currentTime - lastSendTime > delay) {
            lastSendTime = currentTime;
            DeviceCommands.setColor(targetMeshAddress, color);
        }
    }
}
