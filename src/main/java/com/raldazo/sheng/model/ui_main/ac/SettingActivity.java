/*
 * Lets the user pick a low progress level on a seek bar and a low and a high colour temperature on
 * two wheels, then stores them per account as a SettingData row. initData loads the account's row
 * or falls back to defaults, shows the level, inflates the wheels into idFlTemp and selects the
 * stored temperatures after a delay. onProgressChanged keeps lowProgress in step with the seek
 * bar. onViewClickedBySave reads the current wheel selections, updates or creates the row and
 * closes the screen. The public view fields are assigned from outside this class, by
 * SettingActivity_ViewBinding.
 */
package com.raldazo.sheng.model.ui_main.ac;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import lib.common.util.SharedPrefs;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.dalvora.widget.s_wheelpicker.base.WheelView;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
import com.raldazo.sheng.model.bean.sqldata.SettingData;
import com.sheng.lib.EasySeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SettingActivity extends BaseActivity implements EasySeekBar.OnSeekBarProgressListener {
    public EasySeekBar idEsbSeekbar;
    public TextView idTvShowResult;
    public Button idBtSave;
    public FrameLayout idFlTemp;

    private ComTitleBar titleBar;
    /**
     * The last seek bar value, loaded from the stored row and written back on save. It starts at
     * 0, so an account with no row shows 0.
     */
    private int lowProgress = 0;
    /**
     * The stored low temperature, never below 2200 once a row has been read. It only picks the
     * initial wheel entry; save reads the wheel itself.
     */
    private int lowTempValue;
    private WheelView lowTempWheel;
    private List<String> lowTempOptions = new ArrayList<>();
    private int heightTempValue;
    private WheelView heightTempWheel;
    private List<String> heightTempOptions = new ArrayList<>();

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.id_tv_base_titleleft) {
                    finish();
                }
            }
        });
        makeInvisible(R.id.id_v_bottom_line);
        setRoundBackgroundDp(idTvShowResult, 1, 8.0F, R.color.ac_electrician_mode_tv_bg_box_color, R.color.ac_electrician_mode_tv_bg_inner_color);
        setRoundBackgroundDp(idBtSave, 1, 8.0F, R.color.ac_electrician_mode_bt_bg_box_color, R.color.ac_electrician_mode_bt_bg_inner_color);
        List<SettingData> result = DataSupport.where("AccountName = ?", SharedPrefs.getString("mesh_data", "LoginName")).find(SettingData.class);
        if (null != result && result.size() > 0) {
            SettingData settingData = result.get(0);
            if (null != settingData) {
                lowProgress = settingData.getLowProgress();
                // A stored value below the first option is raised to it: a stored 0 becomes 2200,
                // while 2700 stays 2700. The high value gets a floor of 5000 in the same way. If
                // the first row is null, the fields keep their initial values.
                lowTempValue = settingData.getLowTempProgress() > 2200 ? settingData.getLowTempProgress() : 2200;
                heightTempValue = settingData.getHeightTempProgress() > 5000 ? settingData.getHeightTempProgress() : 5000;
            }
        } else {
            lowProgress = 0;
            lowTempValue = 2200;
            heightTempValue = 5000;
        }
        idEsbSeekbar.setProgress(lowProgress);
        idTvShowResult.setText(lowProgress + "");
        idEsbSeekbar.setSeekBarProgressListener(this);
        // Inflated with idFlTemp as the layout parent but without attaching. Its layout params
        // therefore match the frame, and the explicit addView attaches it exactly once.
        View cctDialogRoot = LayoutInflater.from(this).inflate(R.layout.df_hcl_cct, idFlTemp, false);
        idFlTemp.addView(cctDialogRoot);
        lowTempWheel = cctDialogRoot.findViewById(R.id.id_wv_temp_low);
        heightTempWheel = cctDialogRoot.findViewById(R.id.id_wv_temp_height);
        lowTempWheel.setVisibleItemCount(5);
        heightTempWheel.setVisibleItemCount(5);
        lowTempWheel.setCycleDisable(false);
        heightTempWheel.setCycleDisable(false);
        // Options are kept as strings, and the selected wheel index later indexes these same
        // lists. The wheel items and these lists must therefore stay in the same order.
        lowTempOptions.addAll(Arrays.asList("2200", "2700", "3000"));
        lowTempWheel.setItems(lowTempOptions);
        heightTempOptions.addAll(Arrays.asList("5000", "6000", "6500"));
        heightTempWheel.setItems(heightTempOptions);
        //延迟300毫秒后实现选定一个特定的 cct 色温
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A stored value that matches no option, such as 2500, selects nothing and leaves
                // the wheel on its default entry.
                for (int i = 0; i < lowTempOptions.size(); i++) {
                    if (lowTempOptions.get(i).equals(String.valueOf(lowTempValue))) {
                        lowTempWheel.setSelectedIndex(i);
                        break;
                    }
                }
                for (int i = 0; i < heightTempOptions.size(); i++) {
                    if (heightTempOptions.get(i).equals(String.valueOf(heightTempValue))) {
                        heightTempWheel.setSelectedIndex(i);
                        break;
                    }
                }
            }
        }, 300);
    }

    public void onViewClickedBySave() {
        final String accountName = SharedPrefs.getString("mesh_data", "LoginName");
        // The row is looked up again by account name so that saving updates the existing row
        // instead of adding a second row for the same account.
        List<SettingData> result = DataSupport.where("AccountName = ?", accountName).find(SettingData.class);
        if (null != result && result.size() > 0) {
            SettingData settingData = result.get(0);
            settingData.setAccountName(accountName);
            settingData.setLowProgress(lowProgress);
            // The selected index maps back to the option string. For example, index 1 on the low
            // wheel gives "2700", which is parsed to 2700.
            settingData.setLowTempProgress(Integer.valueOf(lowTempOptions.get(lowTempWheel.getSelectedIndex())));
            settingData.setHeightTempProgress(Integer.valueOf(heightTempOptions.get(heightTempWheel.getSelectedIndex())));
            // Saving always marks the low level as enabled, in both branches.
            settingData.setLowProgressEnable(true);
            settingData.save();
        } else {
            SettingData settingData = new SettingData();
            settingData.setAccountName(accountName);
            settingData.setLowProgress(lowProgress);
            settingData.setLowTempProgress(Integer.valueOf(lowTempOptions.get(lowTempWheel.getSelectedIndex())));
            settingData.setHeightTempProgress(Integer.valueOf(heightTempOptions.get(heightTempWheel.getSelectedIndex())));
            settingData.setLowProgressEnable(true);
            settingData.save();
        }
        finish();
    }

    @Override
    public void onProgressChanged(EasySeekBar easySeekBar, float progress) {
        // The float progress is truncated, so 37.8 is stored and shown as 37.
        lowProgress = (int) progress;
        idTvShowResult.setText(lowProgress + "");
    }

    /**
     * Only the value reported while the thumb moves is used; the start and stop of tracking need
     * no action.
     */
    @Override
    public void onStartTrackingTouch(EasySeekBar easySeekBar, float progress) {
    }

    @Override
    public void onStopTrackingTouch(EasySeekBar easySeekBar, float progress) {

    }

}
