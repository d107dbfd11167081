/*
 * Renames one sensor. initData reads the mesh address and type code from the intent, picks the
 * matching device registry for that code, and prefills the name field; the screen finishes if
 * either value cannot be resolved. Saving trims the text, rejects an empty name, sets the name on
 * the in-memory device, updates the first matching SensorData row, then finishes. onStart
 * registers a connection listener that drives the loading overlay. idBtSave and idEtName are
 * assigned by SensorChangeNameActivity_ViewBinding, and both initData and onViewClickedBySave
 * depend on idEtName being bound.
 */
package com.raldazo.sheng.model.ui_sensor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
import com.raldazo.sheng.model.bean.light.ComboSwitchs;
import com.raldazo.sheng.model.bean.light.Curtains;
import com.raldazo.sheng.model.bean.light.Detectors;
import com.raldazo.sheng.model.bean.light.DynamicScenes;
import com.raldazo.sheng.model.bean.light.Hcls;
import com.raldazo.sheng.model.bean.light.IDevice;
import com.raldazo.sheng.model.bean.light.LightSensors;
import com.raldazo.sheng.model.bean.light.PhotoCellPirs;
import com.raldazo.sheng.model.bean.light.PirScenes;
import com.raldazo.sheng.model.bean.light.Pirs;
import com.raldazo.sheng.model.bean.light.Repeaters;
import com.raldazo.sheng.model.bean.light.SceneSockets;
import com.raldazo.sheng.model.bean.light.SceneSwitchs;
import com.raldazo.sheng.model.bean.light.Sockets;
import com.raldazo.sheng.model.bean.light.SwitchDirects;
import com.raldazo.sheng.model.bean.light.Switchs;
import com.raldazo.sheng.model.bean.light.Voices;
import com.raldazo.sheng.model.bean.sqldata.SensorData;
import com.raldazo.sheng.model.ui_main.ac.MainActivity;

import java.util.List;

import org.litepal.crud.DataSupport;

public class SensorChangeNameActivity extends BaseActivity {

    /**
     * 日志标识
     */
    public static final String TAG = SensorChangeNameActivity.class.getSimpleName();

    /**
     * Resolved in initData. When it is null the activity finishes, so the save path works with a
     * device found there.
     */
    private IDevice device;
    /**
     * Holds -1 when the intent has no "SensorMeshAddress" extra.
     */
    private int meshAddress;//传感器的mesh地址
    /**
     * Public so the view-binding class can assign it directly.
     */
    public Button idBtSave;     //保存
    public EditText idEtName;

    private ComTitleBar titleBar;

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on the DeviceManager singleton on every start. The callbacks only update the
        // loading overlay's message, hint or title.
        DeviceManager.getInstance().setConnectionListener(new DeviceManager.ConnectionListener() {
            @Override
            public void onOffline() {
                // Both going offline and too many errors show the same login-failed message.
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

            // Light, sensor and connect-failed updates are ignored on this screen.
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
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The layout has to be set before the title bar and the makeInvisible calls look up views
        // in it.
        setContentView(R.layout.activity_light_change_name);
        setStatusBarBackground(R.color.transparent);

        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View clickView) {
                switch (clickView.getId()) {
                    case R.id.id_tv_base_titleleft:
                        finish();
                        break;
                }
            }
        });

        makeInvisible(R.id.id_v_top_line);
        makeInvisible(R.id.id_v_bottom_line);

        // These keys match the extras put by BaseSensorActivity's rename menu item.
        meshAddress = getIntent().getIntExtra("SensorMeshAddress", -1);
        int type = getIntent().getIntExtra("SensorType", -1);
        System.out.println(TAG + " === SensorMeshAddress == " + meshAddress + " = type === " + type);
        // -1 means the type extra was missing. finish alone does not end the method, so the return
        // stops the rest of setup.
        if (type == -1) {
            finish();

            System.out.println(TAG + " = finish() return === ");
            return;
        }
        // 按设备类型码取对应设备
        switch (type) {
            // Each type code selects one registry singleton, and several codes share a registry:
            // 37 and 39 go to DynamicScenes, 35 and 43 to Hcls, six codes to SwitchDirects, and
            // 38, 46 and 51 to Repeaters. Example: type 46 with address 5 calls
            // Repeaters.getInstance().getByMeshAddress(5). Any code not listed leaves device null.
            case 34:
                device = SceneSwitchs.getInstance().getByMeshAddress(meshAddress);
                break;
            case 58:
                device = PirScenes.getInstance().getByMeshAddress(meshAddress);
                break;
            case 31:
                device = Switchs.getInstance().getByMeshAddress(meshAddress);
                break;
            case 37:
            case 39:
                device = DynamicScenes.getInstance().getByMeshAddress(meshAddress);
                break;
            case 35:
                device = Hcls.getInstance().getByMeshAddress(meshAddress);
                break;
            case 33:
                device = ComboSwitchs.getInstance().getByMeshAddress(meshAddress);
                break;
            case 32:
                device = Pirs.getInstance().getByMeshAddress(meshAddress);
                break;
            case 36:
                device = LightSensors.getInstance().getByMeshAddress(meshAddress);
                break;
            case 40:
                device = Detectors.getInstance().getByMeshAddress(meshAddress);
                break;
            case 43:
                device = Hcls.getInstance().getByMeshAddress(meshAddress);
                break;
            case 41:
                device = Sockets.getInstance().getByMeshAddress(meshAddress);
                break;
            case 201:
                device = SceneSockets.getInstance().getByMeshAddress(meshAddress);
                break;
            case 45:
            case 47:
            case 50:
            case 52:
            case 53:
            case 56:
                device = SwitchDirects.getInstance().getByMeshAddress(meshAddress);
                break;
            case 38:
            case 46:
            case 51:
                device = Repeaters.getInstance().getByMeshAddress(meshAddress);
                break;
            case 49:
                device = Voices.getInstance().getByMeshAddress(meshAddress);
                break;
            case 48:
                device = Curtains.getInstance().getByMeshAddress(meshAddress);
                break;
            case 44:
                device = PhotoCellPirs.getInstance().getByMeshAddress(meshAddress);
                break;
            default:
                device = null;
                break;

        }

        // Covers both an unlisted type code and an address that the chosen registry does not hold.
        if (device == null) {
            finish();
            return;
        }
        idEtName.setText(device.getName());
        // Places the cursor after the last character; for the name "Hall" the selection index is
        // 4.
        idEtName.setSelection(device.getName().length());
    }

    /**
     * Bound as the save button's click handler by the view-binding class.
     */
    public void onViewClickedBySave() {
        // Trimming means input of only spaces counts as empty: the snackbar appears and the screen
        // stays open.
        String lightName = idEtName.getText().toString().trim();
        if (TextUtils.isEmpty(lightName)) {
            showSnackbarById(R.string.snack_ac_light_change_name_the_name_is_not_empty);
            return;
        }

        // The in-memory name changes even if no database row matches below.
        device.setName(lightName);

        /*******************修改sql数据库的数据↓*****************************/
        List<SensorData> sensorDatas =
                DataSupport.where("AccountName = ? and meshAddress = ? and mode = ? ",
                        MainActivity.accountName,
                        String.valueOf(meshAddress),
                        String.valueOf(device.getMode()))
                        .find(SensorData.class);

        // The query matches on account name, mesh address and device mode, all passed as strings.
        // Only the first row is updated; with no rows nothing is written, but the screen still
        // finishes.
        if (sensorDatas != null && sensorDatas.size() > 0) {
            SensorData sensorDataOfRecordUp = sensorDatas.get(0);
            sensorDataOfRecordUp.setName(device.getName());
            sensorDataOfRecordUp.save();
        }
        finish();
    }
}
