/*
 * Shows the PIR scene entry matching the mesh address passed in the Intent, and offers two modes,
 * a rename action and a reset action. initData looks the scene up in PirScenes and closes the
 * screen when nothing matches. Otherwise it fills the inherited sensorMeshAddress and sensorType
 * fields, which the menu actions read later. Choosing a mode starts PirSceneActivity with mode 1
 * or 2 and closes this screen. The menu label opens a popup, built on first use, whose two items
 * lead to the rename screen and to a confirmation dialog that sends the reset command.
 */
package com.raldazo.sheng.model.ui_sensor.pirscene;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import lib.common.util.DimensionUtils;

import com.dalvora.widget.dialog.DialogHelper;
import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.model.bean.light.PirScene;
import com.raldazo.sheng.model.bean.light.PirScenes;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;
import com.raldazo.sheng.model.ui_sensor.SensorChangeNameActivity;

public class PirSceneSelectActivity extends BaseSensorActivity {
    /**
     * Set in initData; the two mode click handlers use it without a null check.
     */
    private PirScene scene;
    /**
     * Built on first use in showMenuPopup and reused on later openings.
     */
    private PopupWindow menuPopup;
    private ComTitleBar titleBar;

    /**
     * -1 when the Intent carries no PirMeshAddress extra.
     */
    private int meshAddress;

    public TextView idTvName;

    public Button dimmingbtn;

    public Button scenebtn;

    public TextView idTvMenu;

    /**
     * Passes the scene's mesh address with mode 1, then finishes, so Back from PirSceneActivity
     * does not return to this screen.
     */
    public void dimmingbtnclick(){
        System.out.println("dimming click ==== : ");
        Intent intent=new Intent();
        intent.putExtra("PirMeshAddress",scene.getMeshAddress());
        intent.putExtra("PirChooseMode",1);
        intent.setClass(this,PirSceneActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Same hand-off as dimmingbtnclick, but with mode 2.
     */
    public void scenebtnclick(){
        System.out.println("scenebtn click ==== : ");
        Intent intent=new Intent();
        intent.putExtra("PirMeshAddress",scene.getMeshAddress());
        intent.putExtra("PirChooseMode",2);
        intent.setClass(this,PirSceneActivity.class);
        this.startActivity(intent);
        this.finish();
    }
    @Override
    protected void onStart() {
        // Shows scene.name again each time the screen becomes visible, so a name changed on this
        // PirScene object while another screen was on top appears on return; the scene check
        // covers a failed lookup in initData.
        if (idTvName != null&&scene!=null) {
            idTvName.setText(scene.name);
        }
        super.onStart();
    }


    public void onViewClickedByMenu() {
        showMenuPopup();
        System.out.println(" pirpcac ==== : click ");
    }
    @Override
    protected void onErrorDialogRetry() {

    }
    protected void showMenuPopup() {
        // Created only once, 140dp wide with its height wrapped to the two items; later calls only
        // decorate the screen and show it again.
        if (menuPopup == null) {
            menuPopup = new PopupWindow(DimensionUtils.dp2px(this, 140.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(this).inflate(R.layout.ppw_ac_lightsetting_menu, null);

            bindMenuItemClicks(view);
            menuPopup.setContentView(view);
            menuPopup.setFocusable(true);
            menuPopup.setOutsideTouchable(true);
            // A fully transparent background drawable; together with focusable and
            // outside-touchable, it lets a tap outside the popup dismiss it.
            menuPopup.setBackgroundDrawable(new ColorDrawable(0));
            LinearLayout item1 = view.findViewById(R.id.id_ll_pop_lightsetting_menu_1);
            LinearLayout item2 = view.findViewById(R.id.id_ll_pop_lightsetting_menu_2);
            setRoundBackground(item1, 2, R.color.white, R.color.white);
            setRoundBackground(item2, 2, R.color.white, R.color.white);
            menuPopup.setAnimationStyle(R.style.LightSettingMenuAnim);
        }
        // The menu label is hidden and its on-screen position saved, so a back label can be placed
        // at the same coordinates.
        int[] location = new int[2];
        idTvMenu.setVisibility(View.INVISIBLE);
        idTvMenu.getLocationOnScreen(location);

        // A "back" label drawn over the hidden menu button while the popup is open
        final TextView backText = new TextView(this);
        backText.setTextColor(getResources().getColor(R.color.white));
        backText.setText(R.string.ac_light_setting_back);
        backText.setGravity(Gravity.CENTER);
        int padding = DimensionUtils.dp2px(this, 5.0F);
        backText.setPadding(padding, padding, padding, padding);
        setRoundBackground(backText, DimensionUtils.dp2px(this, 1.0F), R.color.white, R.color.transparent);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = location[1];
        params.leftMargin = location[0];
        // A new back label is added on every opening; the dismiss listener below removes exactly
        // this instance.
        rootContent.addView(backText, params);
        // The full-window wrap frame is shown with a tinted background behind the popup until it
        // is dismissed.
        getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setVisibility(View.VISIBLE);
        getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setBackgroundColor(getResources().getColor(R.color.ac_all_window_bg_color));
        // Replaced on each call, so it always refers to the current backText; dismissal undoes all
        // three changes made above.
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rootContent.removeView(backText);
                idTvMenu.setVisibility(View.VISIBLE);
                getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setVisibility(View.GONE);
            }
        });

        // x is half the screen width minus 70dp, which is half the 140dp popup width, so the popup
        // is centred; y is one eighth of the screen height. Example: on a screen 1080px wide at
        // density 3, x = 540 - 210 = 330px.
        menuPopup.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, DimensionUtils.getScreenWidth(this) / 2 - DimensionUtils.dp2px(this, 70.0F), DimensionUtils.getScreenHeight(this) / 8);
    }

    private void bindMenuItemClicks(View view) {
        final LinearLayout item1 = view.findViewById(R.id.id_ll_pop_lightsetting_menu_1);
        final LinearLayout item2 = view.findViewById(R.id.id_ll_pop_lightsetting_menu_2);
        // One listener serves both items and tells them apart by identity; the popup is dismissed
        // before either action runs.
        View.OnClickListener menuItemClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.dismiss();

                if (v == item1) {
                    // Rename passes the sensor address and type that initData copied from the
                    // scene.
                    Intent changeNameIntent = new Intent(PirSceneSelectActivity.this, SensorChangeNameActivity.class);
                    changeNameIntent.putExtra("SensorMeshAddress", sensorMeshAddress);
                    changeNameIntent.putExtra("SensorType", sensorType);
                    System.out.println(" editclick base sensorac ==== :  = sensormeshaddress === : " + sensorMeshAddress + "= sensortype ===  : " + sensorType);
                    startActivity(changeNameIntent);
                } else if (v == item2) {
                    final Dialog dialog = DialogHelper.createDialog(
                            PirSceneSelectActivity.this,
                            R.layout.reset_dialog_layout,
                            DialogHelper.DEFAULT_THEME,
                            DialogHelper.DEFAULT_ANIMATION,
                            AppManager.twoThirdsWidth,
                            DimensionUtils.dp2px(PirSceneSelectActivity.this, 150.0F));
                    ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_1)).
                            setText(getString(R.string.dialog_ac_assessories_please_confirm_reset));
                    ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_2)).
                            setText(getString(R.string.dialog_ac_assessories_are_you_sure_you_want_to_reset_this_sensor));
                    // Only the two buttons or the Back key close the dialog; touching outside it
                    // does nothing.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Back closes just the dialog and consumes the key, so the activity
                            // stays open.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    });
                    dialog.findViewById(R.id.dialogcomfirmbtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Sends the reset command to the sensor's mesh address, then closes
                            // this screen.
                            DeviceCommands.resetDevice(sensorMeshAddress);
                            finish();
                        }
                    });
                    dialog.findViewById(R.id.dialogcancelbtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }

            }
        };

        item1.setOnClickListener(menuItemClicked);
        item2.setOnClickListener(menuItemClicked);
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_sensor_first_page_pir_choose);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        // The left title item runs the base class's error-dialog confirmation hook before closing
        // the screen.
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.id_tv_base_titleleft) {

                    onErrorDialogConfirmed();
                    finish();
                }
            }
        });
        hideView(R.id.id_sbx_open);
        setRoundBackground(idTvMenu, DimensionUtils.dp2px(this, 1.0F), R.color.gray, R.color.transparent);
        meshAddress = getIntent().getIntExtra("PirMeshAddress", -1);
        System.out.println(" pirSceneAcrivity ==== meshaddress ===  : " + meshAddress);
        scene = PirScenes.getInstance().getByMeshAddress(meshAddress);
        // When no scene matches the address, the screen closes before sensorMeshAddress and
        // sensorType are set, and return skips the label update.
        if (scene == null) {
            finish();
            return;
        }
        sensorMeshAddress = meshAddress;
        // The scene's mode is used as the sensor type passed to the rename screen.
        sensorType = scene.mode;
        idTvName.setText(scene.name);


    }
}
