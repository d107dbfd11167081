/*
 * Lets the user rename one light and also send it a new mesh address. initData reads the light's
 * mesh address and room flag from the launching intent. It looks the Light up either inside its
 * Group or in the global Lights list, and finishes at once if a lookup fails. While the screen is
 * started, a connection listener mirrors DeviceManager's progress in the loading UI. Saving writes
 * the trimmed name into the Light, the global entry and stored group when outside the default
 * room, and the first matching database row, then closes the screen.
 */
package com.raldazo.sheng.model.ui_main.ac;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import lib.common.util.ByteConverter;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.ComLightService;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.storage.GroupStorage;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.Light;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.bean.sqldata.LightData;

import java.util.List;

import org.litepal.crud.DataSupport;

public class LightChangeNameActivity extends BaseActivity {

    /**
     * Read from the intent only when the light is not in the default room; otherwise it keeps its
     * default of 0.
     */
    private int groupMeshAddress;
    private int lightMeshAddress;
    /**
     * Chooses both where the Light is looked up and whether saving must also update the global
     * Lights entry and the stored group.
     */
    private boolean inDefaultRoom;

    private ComTitleBar titleBar;
    /**
     * Stays null in the default room; it is only read on paths guarded by !inDefaultRoom.
     */
    private Group group;
    private Light light;

    @Override
    protected void onStart() {
        super.onStart();
        DeviceManager deviceManager = DeviceManager.getInstance();
        // Installed on each onStart so this screen's loading UI follows connection progress; the
        // light, sensor and connect-failed callbacks do nothing here.
        deviceManager.setConnectionListener(new DeviceManager.ConnectionListener() {
            @Override
            public void onScanTimeout() {
                showLoadingTitle(getString(R.string.loading_get_data_success));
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
            public void onTooManyErrors() {
                // Too many errors and going offline both end in the same login-fail message.
                showLoadingMessage(getString(R.string.loading_login_fail));
            }

            @Override
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }

            @Override
            public void onOffline() {
                showLoadingMessage(getString(R.string.loading_login_fail));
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

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_light_change_name);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setTitleRight2(getString(R.string.ac_light_change_name_address));
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.id_tv_base_titleleft) {
                    finish();
                } else if (v.getId() == R.id.id_tv_base_titleright_2) {
                    // The dialog's field takes a decimal number that becomes the light's new mesh
                    // address.
                    View view = LayoutInflater.from(LightChangeNameActivity.this).inflate(R.layout.alertdialog_et_layout, null, false);
                    final EditText editText = view.findViewById(R.id.id_et);
                    new AlertDialog.Builder(LightChangeNameActivity.this)
                            .setView(view)
                            .setTitle("Change Address")
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Without a known MAC for the current mesh address there are
                                    // no bytes to build the payload from, so the dialog stops with
                                    // a toast.
                                    if (!DeviceManager.getInstance().macByMeshAddress.containsKey(lightMeshAddress)) {
                                        Toast.makeText(LightChangeNameActivity.this, "set address error", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The converted MAC must hold at least six bytes, since
                                    // indexes 2 to 5 are read below.
                                    byte[] macOld = ByteConverter.toBytes(DeviceManager.getInstance().macByMeshAddress.get(lightMeshAddress));

                                    final String name = editText.getText().toString().trim();
                                    if (TextUtils.isEmpty(name)) {
                                        Toast.makeText(LightChangeNameActivity.this, "set address error", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    int address;
                                    try {
                                        // Empty input, non-numeric input and an unknown MAC all
                                        // end with the same toast and send nothing.
                                        address = Integer.parseInt(name);
                                    } catch (NumberFormatException e) {
                                        Toast.makeText(LightChangeNameActivity.this, "set address error", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    //新地址(低字节在前) + 旧MAC的第5到第2字节(倒序)
                                    byte[] mac = new byte[]{(byte) ((address) & 0xff), (byte) ((address >> 8) & 0xff),
                                            (byte) (macOld[5] & 0xff), (byte) (macOld[4] & 0xff),
                                            (byte) (macOld[3] & 0xff), (byte) (macOld[2] & 0xff)};
                                    // Only the low 16 bits of the parsed number are used. For
                                    // example, 300 (0x012C) gives first bytes 0x2C, 0x01, and
                                    // 65836 gives the same pair. The six-byte array goes out
                                    // addressed to the light's current mesh address.
                                    ComLightService.getInstance().setMeshAddress((byte) -32, lightMeshAddress, mac);
                                }
                            }).show();
                }
            }
        });
        makeInvisible(R.id.id_v_top_line);
        makeInvisible(R.id.id_v_bottom_line);

        // If the extras are missing, the light is treated as in the default room with mesh address
        // -1.
        inDefaultRoom = getIntent().getBooleanExtra("isInDefaultRoom", true);
        lightMeshAddress = getIntent().getIntExtra("LightMeshAddress", -1);
        if (!inDefaultRoom) {
            groupMeshAddress = getIntent().getIntExtra("GroupMeshAddress", -1);
            group = Groups.getInstance().getByMeshAddress(groupMeshAddress);
            // finish() does not leave the method, so the return is needed to skip the light lookup
            // on a null group.
            if (group == null) {
                finish();
                return;
            }
            light = group.getLightBymesh(lightMeshAddress);
        } else {
            light = Lights.getInstance().getByMeshAddress(lightMeshAddress);
        }
        // Either lookup path can give null; finishing here keeps the name field and save path from
        // touching a missing light.
        if (light == null) {
            finish();
            return;
        }
        //显示到界面
        idEtName.setText(light.name);
        // Puts the cursor after the prefilled name.
        idEtName.setSelection(light.name.length());
    }

    /**
     * Called through the debounced save-button binding. A name that is empty after trimming shows
     * a snackbar and keeps the screen open.
     */
    public void onViewClickedBySave() {
        //点击保存
        String lightName = idEtName.getText().toString().trim();
        if (TextUtils.isEmpty(lightName)) {
            showSnackbarById(R.string.snack_ac_light_change_name_the_name_is_not_empty);
            return;
        }
        // Outside the default room this is the group's copy of the light, so the global Lights
        // entry has to be updated separately below.
        light.name = lightName;
        if (!inDefaultRoom) {
            //保存到Lights
            Light lightBeen = Lights.getInstance().getByMeshAddress(lightMeshAddress);
            if (lightBeen != null) {
                lightBeen.name = light.name;
            }
            //保存到组
            GroupStorage.saveGroup(MainActivity.accountName, group);
        }
        //存到数据库
        List<LightData> lightDatas = DataSupport.where("AccountName = ? and meshAddress = ?", MainActivity.accountName, String.valueOf(light.meshAddress)).find(LightData.class);
        // Only the first matching row is updated. With no row, the name changes in memory and
        // group storage only, and the screen still closes.
        if (lightDatas != null && lightDatas.size() > 0) {
            LightData lightData = lightDatas.get(0);
            lightData.setName(light.name);
            lightData.save();
        }
        finish();
    }

    /**
     * Public so the generated binding can assign them directly.
     */
    public Button idBtSave;
    public EditText idEtName;
}
