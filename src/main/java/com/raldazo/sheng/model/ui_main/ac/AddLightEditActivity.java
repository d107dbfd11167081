/*
 * Form screen that collects a network name and password and returns them to the calling activity
 * as a result. The back arrow clears app data and closes the screen without setting a result. The
 * factory-default button returns fixed values without checks. Save validates the input first: both
 * entries must be non-empty, they must differ, and the name must not match the stored login name.
 * It then maps one known name to another before returning. Both result paths use code 1005 with
 * the extras "oldMeshName" and "oldPassword".
 */
package com.raldazo.sheng.model.ui_main.ac;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import lib.common.util.SharedPrefs;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
import com.raldazo.sheng.model.bean.light.Mesh;

public class AddLightEditActivity extends BaseActivity {

    private ComTitleBar titleBar;

    public EditText idEtName;
    public EditText idEtPass;
    public Button idBtSave;
    public Button idBtDefault;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        //设置布局文件
        setContentView(R.layout.activity_addlight_edit);
        //设置状态栏背景色
        setStatusBarBackground(R.color.transparent);
        //显示 TitleBar
        showTitleBar();
        //获取 TitleBar
        titleBar = getTitleBar();
        //给 TitleBar 设置图标比如 图标之于title的左边 还是右边
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);

        //给 title 的图标设置监听器
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View v) {
                //点击了 leftTitle 的按钮
                if (v.getId() == R.id.id_tv_base_titleleft) {
                    // Only the left title item reacts; this path calls setResult nowhere, so the
                    // caller gets no result from this listener.
                    AppManager.clearData();
                    finish();
                }
            }
        });

        // The two text fields and the two buttons get the same rounded style, but fields and
        // buttons use separate colour pairs.
        setRoundBackgroundDp(idEtName, 1, 8f, R.color.ac_add_light_edit_et_bg_box_color, R.color.ac_add_light_edit_et_bg_inner_color);
        setRoundBackgroundDp(idEtPass, 1, 8f, R.color.ac_add_light_edit_et_bg_box_color, R.color.ac_add_light_edit_et_bg_inner_color);
        setRoundBackgroundDp(idBtSave, 1, 8f, R.color.ac_add_light_edit_bt_bg_box_color, R.color.ac_add_light_edit_bt_bg_inner_color);
        setRoundBackgroundDp(idBtDefault, 1, 8f, R.color.ac_add_light_edit_bt_bg_box_color, R.color.ac_add_light_edit_bt_bg_inner_color);

    }

    /**
     * Bypasses all the checks in onViewClickedBySave and returns the fixed pair under the same
     * extras keys and result code.
     */
    public void onViewClickedByFactoryDefault() {
        //回退上一个activity
        Intent intent = new Intent();
        intent.putExtra("oldMeshName", "Radiant");
        intent.putExtra("oldPassword", "123");
        setResult(1005, intent);
        finish();
    }

    public void onViewClickedBySave() {
        // Input is trimmed, so an entry made only of spaces counts as empty in the check below.
        String name = idEtName.getText().toString().trim();
        String pass = idEtPass.getText().toString().trim();

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pass)) {
            showSnackbarById(R.string.snack_ac_add_light_edit_please_input_name_or_password);
            return;
        }

        // A name equal to the password is rejected, for example name "abc" with password "abc".
        if (name.equals(pass)) {
            showSnackbarById(R.string.ac_main_account_password_cannot_be_the_same);
            return;
        }

        // The login name stored under "mesh_data". If none is stored, the check below is skipped
        // and any name passes.
        String oldMeshName = SharedPrefs.getString("mesh_data", "LoginName");

        // Entering the name of the network that is already stored is refused.
        if (!TextUtils.isEmpty(oldMeshName) && oldMeshName.equals(name)) {
            showSnackbarById(R.string.ac_add_light_edit_cannot_add_devices_from_the_original_network);
            return;
        }

        //如果mesh的名字为极光那么将它修改为辉煌
        if (name.equals(Mesh.AURORA_NAME)) {
            // The substitution happens after the stored-name check, so that check compared the
            // name as typed. A name equal to AURORA_NAME is returned as RADIANT_NAME.
            name = Mesh.RADIANT_NAME;
        }

        //回退上一个activity
        Intent intent = new Intent();
        // Same keys and result code as the factory-default path, so the caller handles both
        // results the same way.
        intent.putExtra("oldMeshName", name);
        intent.putExtra("oldPassword", pass);
        setResult(1005, intent);
        finish();
    }
}
