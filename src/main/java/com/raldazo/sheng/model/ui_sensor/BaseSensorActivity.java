/*
 * Supplies the shared dialogs and popup menu for sensor screens. A subclass calls
 * showErrorBackDialog to block the user until they choose retry or confirm, and supplies the retry
 * hook. showLightSettingPopup builds its menu once, then on every call hides the anchor, places an
 * "edit" label where the anchor was, and shows a dimming overlay; the dismiss listener undoes all
 * three. The menu offers rename, which opens SensorChangeNameActivity, and reset, which asks for
 * confirmation and then sends a reset command. Both read sensorMeshAddress and sensorType at click
 * time, so a subclass must set them before the menu is used.
 */
package com.raldazo.sheng.model.ui_sensor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import lib.common.util.DimensionUtils;

import com.dalvora.widget.dialog.DialogHelper;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;

public abstract class BaseSensorActivity extends BaseActivity {

    /**
     * Created on the first showLightSettingPopup call and reused afterwards. Menu clicks dismiss
     * it, so it is always non-null while a menu row can be clicked.
     */
    private PopupWindow popupWindow;
    /**
     * Passed as the "SensorMeshAddress" extra to the rename screen and to
     * DeviceCommands.resetDevice. It is read when the row is clicked, not when the popup is built.
     */
    protected int sensorMeshAddress;
    /**
     * Forwarded as the "SensorType" extra. SensorChangeNameActivity finishes straight away when
     * this is -1 or a code it does not map.
     */
    public int sensorType;

    /**
     * The dialog can be left only through its two buttons. The first button dismisses it and calls
     * onErrorDialogRetry, leaving the activity open. The second button dismisses it, calls
     * onErrorDialogConfirmed, then finishes the activity.
     */
    protected void showErrorBackDialog() {
        final Dialog dialog = DialogHelper.createDialog(this, R.layout.base_dialog_item_2, DialogHelper.DEFAULT_THEME,
                DialogHelper.DEFAULT_ANIMATION, AppManager.twoThirdsWidth, DimensionUtils.dp2px(this, 180f));
        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_1)).setText(R.string.custom_error_back_show_title);
        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_2)).setText(R.string.custom_error_back_show_info);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so back cannot close the dialog. Every
                // other key passes through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.findViewById(R.id.id_bt_base_dialog_item_2_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onErrorDialogRetry();
            }
        });
        dialog.findViewById(R.id.id_bt_base_dialog_item_2_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onErrorDialogConfirmed();
                // finish comes after the hook, so onErrorDialogConfirmed still runs while the
                // activity is active.
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Does nothing by default. Override it for work that must run just before the error dialog
     * finishes the screen.
     */
    protected void onErrorDialogConfirmed() {

    }

    /**
     * Called after the error dialog is already dismissed. The activity stays open, so the subclass
     * decides how to try again.
     */
    protected abstract void onErrorDialogRetry();

    /**
     * One listener serves both rows and tells them apart by reference. That works because item1
     * and item2 come from the same contentView the rows were inflated into.
     */
    private void bindMenuItemClicks(View contentView) {

        final LinearLayout item1 = contentView.findViewById(R.id.id_ll_pop_lightsetting_menu_1);
        final LinearLayout item2 = contentView.findViewById(R.id.id_ll_pop_lightsetting_menu_2);


        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first fires the dismiss listener, which restores the anchor and hides
                // the overlay before navigating or opening the reset dialog.
                popupWindow.dismiss();

                if (v == item1) {
                    Intent intent = new Intent(BaseSensorActivity.this, SensorChangeNameActivity.class);
                    // These extra keys must match the ones SensorChangeNameActivity.initData
                    // reads.
                    intent.putExtra("SensorMeshAddress", sensorMeshAddress);
                    intent.putExtra("SensorType", sensorType);
                    startActivity(intent);
                } else if (v == item2) {
                    final Dialog dialog = DialogHelper.createDialog(BaseSensorActivity.this,
                            R.layout.base_dialog_item_2, DialogHelper.DEFAULT_THEME,
                            DialogHelper.DEFAULT_ANIMATION, AppManager.twoThirdsWidth,
                            DimensionUtils.dp2px(BaseSensorActivity.this, 180f));
                    ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_1))
                            .setText(getString(R.string.dialog_ac_assessories_please_confirm_reset));
                    ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_2))
                            .setText(getString(R.string.dialog_ac_assessories_are_you_sure_you_want_to_reset_this_sensor));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            // Unlike the error dialog, back here closes the reset confirmation
                            // without resetting anything.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    dialog.findViewById(R.id.id_bt_base_dialog_item_2_1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The reset command is sent and the screen closes at once; nothing
                            // here waits for a reply from the device.
                            DeviceCommands.resetDevice(sensorMeshAddress);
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
            }
        };

        item1.setOnClickListener(l);
        item2.setOnClickListener(l);

    }

    protected void showLightSettingPopup(final View anchor) {
        // Built only once. Later calls skip straight to positioning and reuse the inflated menu,
        // its background and its animation style.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(DimensionUtils.dp2px(this, 160f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            View contentView = LayoutInflater.from(this).inflate(
                    R.layout.ppw_ac_lightsetting_menu, null);
            bindMenuItemClicks(contentView);
            popupWindow.setContentView(contentView);

            // 获取焦点
            popupWindow.setFocusable(true);
            // 点击空白处时，隐藏掉pop窗口
            popupWindow.setOutsideTouchable(true);
            // 设置背景(先设置透明，再使用代码设置圆角背景)
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            LinearLayout ll_menu1 = contentView.findViewById(R.id.id_ll_pop_lightsetting_menu_1);
            LinearLayout ll_menu2 = contentView.findViewById(R.id.id_ll_pop_lightsetting_menu_2);

            setRoundBackgroundDp(ll_menu1, 1, 8f, R.color.ac_all_include_name_and_menu_pop_box_color, R.color.ac_all_include_name_and_menu_pop_inner_color);
            setRoundBackgroundDp(ll_menu2, 1, 8f, R.color.ac_all_include_name_and_menu_pop_box_color, R.color.ac_all_include_name_and_menu_pop_inner_color);

            // 设置动画

            popupWindow.setAnimationStyle(R.style.LightSettingMenuAnim);


        }
        // 设置好参数之后再show
        int[] location = new int[2];
        // The anchor is hidden while the menu is open and the edit label is drawn in its place;
        // the dismiss listener makes the anchor visible again.
        anchor.setVisibility(View.INVISIBLE);
        // The anchor's on-screen coordinates become the label's top and left margins inside
        // rootContent.
        anchor.getLocationOnScreen(location);

        // 在锚点位置显示编辑标签
        final TextView tvTopEdit = new TextView(this);
        // A new label is created on each call. The dismiss listener removes it, so opening the
        // menu repeatedly does not pile up labels as long as each dismiss fires.
        tvTopEdit.setTextColor(getResources().getColor(R.color.ac_all_include_name_and_menu_tv_top_edit_text_press_color));
        tvTopEdit.setText(R.string.ac_light_setting_edit);
        tvTopEdit.setTextSize(10);
        tvTopEdit.setGravity(Gravity.CENTER);
        int hPadding = DimensionUtils.dp2px(this, 9f);
        int vPadding = DimensionUtils.dp2px(this, 4f);
        tvTopEdit.setPadding(hPadding, vPadding, hPadding, vPadding);

        setRoundBackground(tvTopEdit, 1, R.color.ac_all_include_name_and_menu_tv_top_edit_box_press_color, R.color.ac_all_include_name_and_menu_tv_top_edit_inner_press_color);


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = location[1];
        params.leftMargin = location[0];

        rootContent.addView(tvTopEdit, params);

        // Shows the wrapper overlay with the window background colour behind the popup. The
        // dismiss listener sets it back to GONE.
        getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setVisibility(View.VISIBLE);
        getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setBackgroundColor(getResources().getColor(R.color.ac_all_window_bg_color));

        // The listener is replaced on each call so that it captures this call's anchor and label.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rootContent.removeView(tvTopEdit);
                anchor.setVisibility(View.VISIBLE);
                getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setVisibility(View.GONE);
            }
        });
        // x is half the screen width minus 70dp and y is one eighth of the screen height. Example:
        // at 1080×1920 px with density 3, x = 540 − 210 = 330 px and y = 240 px.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY,
                DimensionUtils.getScreenWidth(BaseSensorActivity.this) / 2 - DimensionUtils.dp2px(BaseSensorActivity.this, 70f),
                DimensionUtils.getScreenHeight(BaseSensorActivity.this) / 8);
    }

}
