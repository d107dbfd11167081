/*
 * Loads the sensor's stored settings in initData from the PirChoiceInfo Bundle and the PirScenes
 * registry. It shows them on a minute/second picker, a two-thumb brightness bar and two scene
 * cards, and on save writes them both to the sensor and to the shared PirScene. Each thumb move is
 * sent to the room's group at once as a live preview, while the sensor itself gets settings only
 * from saveSetting. Scene choices and names come from the Group found by the room's mesh address,
 * so with no such group the pickers list no room scenes. The picker and bar listeners are
 * registered last in initData, after every field they change has been loaded.
 */
package com.raldazo.sheng.model.ui_sensor.pirscene;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.dalvora.widget.s_doublebubbler.DoubleBubblerBar;
import com.dalvora.widget.s_numchoicetime.NumChoiceTime;
import com.dalvora.widget.s_touchbutton.TouchButton;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.PirScene;
import com.raldazo.sheng.model.bean.light.PirScenes;
import com.raldazo.sheng.model.bean.light.Scene;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;
import com.raldazo.sheng.model.ui_sensor.adapter.SceneCheckAdapter;
import com.raldazo.sheng.model.ui_sensor.adapter.SceneWithNoneAdapter;

import java.util.ArrayList;
import java.util.Collections;

import lib.common.adapter.recycler.SelectableListAdapter;

/**
 * Settings of a PIR-scene sensor for the room chosen on PirSceneActivity. Both modes share the hold
 * time. Normal mode (TouchButton index 0) sets the on and off brightness; scene mode (index 1,
 * device mode 5) sets the scene started on motion and the one started when the time runs out,
 * "None" (255) for no end scene. It needs the Bundle "PirChoiceInfo".
 */
public class PirSceneGroupActivity extends BaseSensorActivity implements NumChoiceTime.TimeChangeListener, DoubleBubblerBar.OnDoubleBubblerChangeListener {

    public TextView idTvName;
    public EditText idEtName;
    public NumChoiceTime idNct;
    public DoubleBubblerBar idSbd;
    public TextView idTvDark;
    public TextView idTvLight;
    public Button idBtSave;
    public TouchButton idTbChoose;
    public LinearLayout idLlLayoutScene;
    public LinearLayout idLlLayoutNormal;
    public CardView beginscenebtn;
    public CardView endscenebtn;
    public TextView idTvSceneOnName;
    public TextView idTvSceneOffName;

    /**
     * Device mode number compared with pirScene.normalOrOtherMode on load and written into it on a
     * scene-mode save.
     */
    private static final int SCENE_MODE = 5;
    /**
     * End scene id saved when none was chosen; sceneName shows it as "None".
     */
    private static final int NO_SCENE = 255;

    /**
     * Labels of the seconds wheel; onSecChanged maps a wheel index to its number, so index 2 gives
     * 15 s. Note that hour holds the minute wheel's value and minute the seconds value.
     */
    private String[] secondOptions = new String[]{"5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"};
    private int meshAddress;
    private int groupMeshAddress;
    private int onProgress;
    private int offProgress;
    /**
     * -1 means no scene is set; saveSetting refuses scene mode while beginSceneId is -1 and turns
     * an endSceneId of -1 into NO_SCENE.
     */
    private int beginSceneId;
    private int endSceneId;
    private int hour;
    private int minute;
    private PirScene pirScene;
    private Group group;
    private ComTitleBar titleBar;
    /**
     * Time of the last throttled preview, shared by both thumbs so together they send at most one
     * command per 200 ms while dragging.
     */
    private long lastSendTime = 0;

    @Override
    protected void onStart() {
        super.onStart();
        // Replaced on every onStart; maps connection stages to loading messages, while light and
        // sensor updates and a failed connect show nothing.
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
            public void onSensorUpdated() {

            }

            @Override
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }

            @Override
            public void onConnectFailed() {

            }
        });
    }

    public void onViewClickedBySave() {
        saveSetting();
    }

    public void onViewClickBybeginscenebtn() {
        // The begin picker has no "None" entry, as scene mode cannot be saved without a begin
        // scene.
        showScenePicker(false, beginSceneId, id -> {
            beginSceneId = id;
            idTvSceneOnName.setText(sceneName(id));
        });
    }

    public void onViewClickByendscenebtn() {
        // The end picker adds "None"; whatever id the tapped entry carries is stored and later
        // named by sceneName.
        showScenePicker(true, endSceneId, id -> {
            endSceneId = id;
            idTvSceneOffName.setText(sceneName(id));
        });
    }

    /**
     * Reports the id of the tapped scene back to the card that opened the picker.
     */
    private interface SceneChosen {
        void onChosen(int sceneId);
    }

    /**
     * A grid of the room's scenes, with "None" last when withNone is set, and the current one
     * marked; a tap picks a scene and closes it.
     */
    private void showScenePicker(boolean withNone, int selectedId, final SceneChosen chosen) {
        final SelectableListAdapter<Scene> adapter;
        if (withNone) {
            SceneWithNoneAdapter noneAdapter = new SceneWithNoneAdapter(this);
            // Only one id is marked, the scene currently stored for that slot.
            noneAdapter.setSelectedIds(Collections.singletonList(selectedId));
            adapter = noneAdapter;
        } else {
            SceneCheckAdapter checkAdapter = new SceneCheckAdapter(this);
            checkAdapter.setSelectedIds(Collections.singletonList(selectedId));
            adapter = checkAdapter;
        }
        // Without a group the grid gets an empty list of room scenes.
        adapter.setData(group != null ? group.getSceneList() : new ArrayList<Scene>());
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(recyclerView).create();
        // Set after the dialog exists so one tap can both report the id and close the dialog.
        adapter.setOnItemSelectedListener((view, position) -> {
            chosen.onChosen(adapter.getItem(position).id);
            dialog.dismiss();
        });
        dialog.show();
    }

    private String sceneName(int sceneId) {
        // A scene of this room gives its name; otherwise NO_SCENE shows "None" and any other id,
        // -1 included, shows an empty label.
        Scene scene = group != null ? group.getSceneById(sceneId) : null;
        if (scene != null) {
            return scene.name;
        }
        return sceneId == NO_SCENE ? "None" : "";
    }

    /**
     * Sends the time with the brightness pair or the scene pair, then the mode, and keeps the
     * values in pirScene as PirSceneActivity reads them from the device.
     */
    private void saveSetting() {
        // hour holds minutes here, so 2 and 15 give 135 s. A total below 5 s is refused even
        // though the smallest seconds choice is 5, since 0 minutes and 5 s is still allowed.
        int time = hour * 60 + minute;
        if (time < 5) {
            showSnackbarById(R.string.snack_ac_pir_group_pir_time_must_be_5s);
            return;
        }
        // The mode comes from the toggle as it is at save time, not from the mode the sensor had
        // when the page opened.
        boolean sceneMode = idTbChoose.getChooseIndex() == 1;
        if (sceneMode && beginSceneId == -1) {
            showSnackbarById(R.string.snack_ac_pirscene_please_choose_a_begin_scene);
            return;
        }
        // pirScene changes only after both checks pass, so a refused save leaves it untouched.
        pirScene.time = time;
        if (sceneMode) {
            if (endSceneId == -1) {
                // An unchosen end scene is stored and sent as NO_SCENE, so the device never
                // receives -1 as an end scene.
                endSceneId = NO_SCENE;
            }
            pirScene.normalOrOtherMode = SCENE_MODE;
            pirScene.ctrSceneId = beginSceneId;
            pirScene.endSceneId = endSceneId;
            // In scene mode the on and off slots carry the scene ids, the same values initData
            // treats as ids rather than brightness on the next load.
            pirScene.OnProgress = beginSceneId;
            pirScene.OffProgress = endSceneId;
            DeviceCommands.setPirSettings(meshAddress, time, beginSceneId, endSceneId);
            DeviceCommands.setSceneMode(meshAddress);
        } else {
            pirScene.normalOrOtherMode = 0;
            // Normal mode clears both scene ids to -1, so switching back to scene mode later asks
            // for a begin scene again.
            pirScene.ctrSceneId = -1;
            pirScene.endSceneId = -1;
            pirScene.OnProgress = onProgress;
            pirScene.OffProgress = offProgress;
            DeviceCommands.setPirSettings(meshAddress, time, onProgress, offProgress);
            DeviceCommands.setNormalMode(meshAddress);
        }
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_set_data));
        // No device reply is awaited: the success title appears after 1 s and the page closes 1 s
        // after that.
        handler.postDelayed(() -> {
            showLoadingTitle(getString(R.string.loading_ac_assessories_set_data_success));
            handler.postDelayed(this::finish, 1000);
        }, 1000);
    }

    @Override
    protected void onErrorDialogRetry() {
        // Retry runs the whole save again, checks and both commands included.
        saveSetting();
    }

    /**
     * The hour wheel is ignored; the saved time is built only from the minute and seconds wheels.
     */
    @Override
    public void onHourChanged(int value) {

    }

    @Override
    public void onMinChanged(int value) {
        hour = value;
    }

    @Override
    public void onSecChanged(int value) {
        minute = Integer.parseInt(secondOptions[value]);
    }

    /**
     * Index 0 shows the brightness controls and index 1 the scene cards; any other index hides
     * both.
     */
    private void showMode(int index) {
        idLlLayoutNormal.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        idLlLayoutScene.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_sensor_second_page_pir_scene);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setOnTitleItemListener(view -> {
            if (view.getId() == R.id.id_tv_base_titleleft) {
                showErrorBackDialog();
            }
        });
        idEtName.setEnabled(false);

        // Defaults used when the Bundle is missing: a zero time, shown as 5 s, and chooseMode 1,
        // which opens in normal mode.
        int choiceTime = 0;
        int chooseMode = 1;
        String groupName = "";
        Bundle bundle = getIntent().getBundleExtra("PirChoiceInfo");
        if (bundle != null) {
            meshAddress = bundle.getInt("PirMeshAddress");
            groupMeshAddress = bundle.getInt("GroupMeshAddress");
            choiceTime = bundle.getInt("PirChoiceTime");
            onProgress = bundle.getInt("PirONPro");
            offProgress = bundle.getInt("PirOFFPro");
            groupName = bundle.getString("PirGroupName");
            chooseMode = bundle.getInt("PirChooseMode");
        }
        pirScene = PirScenes.getInstance().getByMeshAddress(meshAddress);
        // With no stored PirScene there is nothing to edit, so the page closes before any view is
        // filled.
        if (pirScene == null) {
            finish();
            return;
        }
        sensorMeshAddress = meshAddress;
        sensorType = pirScene.mode;
        // "All" (0xffff) is no group, so it has no scenes to choose from.
        group = Groups.getInstance().getByMeshAddress(groupMeshAddress);
        idTvName.setText(pirScene.name);
        idEtName.setText(groupName);

        // 135 s shows as 2 min 15 s; a zero time starts at 5 s, the least that can be saved.
        hour = choiceTime / 60;
        minute = choiceTime % 60;
        if (hour == 0 && minute == 0) {
            minute = 5;
        }
        NumberPicker secPicker = idNct.getSecView();
        secPicker.setMinValue(0);
        secPicker.setMaxValue(secondOptions.length - 1);
        secPicker.setDisplayedValues(secondOptions);
        // Starts at index 0 so a seconds value missing from the list, such as 7, shows as 5.
        secPicker.setValue(0);
        for (int i = 0; i < secondOptions.length; i++) {
            if (secondOptions[i].equals(String.valueOf(minute))) {
                secPicker.setValue(i);
                break;
            }
        }
        // Read back from the wheel so minute matches what is shown: a stored 7 s becomes 5 s and
        // is saved as 5 unless the wheel is moved.
        minute = Integer.parseInt(secondOptions[secPicker.getValue()]);
        idNct.getMinView().setValue(hour);
        // The seconds wheel stops at 5 and 55 instead of wrapping round.
        secPicker.setWrapSelectorWheel(false);

        // In scene mode the device's on and off values are the scene ids, not brightness.
        beginSceneId = pirScene.ctrSceneId;
        endSceneId = pirScene.endSceneId;
        // In scene mode the stored on and off values are scene ids, so the bar starts at the full
        // range, 100 and 0, instead.
        if (pirScene.normalOrOtherMode == SCENE_MODE) {
            onProgress = 100;
            offProgress = 0;
        }
        // Clamped to 0..100 so the bar shows exactly what a normal-mode save would send if no
        // thumb is moved.
        onProgress = Math.max(0, Math.min(100, onProgress));
        offProgress = Math.max(0, Math.min(100, offProgress));
        // Posted to the bar's queue, so the thumbs are set after initData has returned.
        idSbd.post(() -> {
            idSbd.setProgressHigh(onProgress);
            idSbd.setProgressLow(offProgress);
        });
        idTvSceneOnName.setText(sceneName(beginSceneId));
        idTvSceneOffName.setText(sceneName(endSceneId));

        // PirChooseMode 2 is the scene mode that PirSceneSelectActivity offers; 1 is dimming.
        idTbChoose.setItems(getResources().getStringArray(R.array.ac_pirscene_mode));
        // PirChooseMode 2 selects index 1, scene mode; any other value, 1 included, selects normal
        // mode.
        int index = chooseMode == 2 ? 1 : 0;
        idTbChoose.setIndex(index);
        showMode(index);
        // Switching only changes which controls are visible; both sets of values are kept and
        // saveSetting uses the selected one.
        idTbChoose.setOnChooseItemListener((chooseIndex, chooseItemString) -> showMode(chooseIndex));
        idNct.setOnNumChoiceTime(this);
        idSbd.setOnSeekBarChangeListener(this);
    }

    /**
     * The bars preview on the room: on brightness never below 5, sends throttled to one per 200 ms
     * while dragging and unthrottled on release.
     */
    @Override
    public void onHighStopped(DoubleBubblerBar seekBar, double highValue) {
        // On brightness below 5 is raised to 5, so dragging to 2 stores and sends 5; the cast
        // drops fractions, so 57.8 becomes 57.
        onProgress = (int) Math.max(5, highValue);
        DeviceCommands.setGroupBrightness(groupMeshAddress, onProgress);
    }

    @Override
    public void onHighProgressChanged(DoubleBubblerBar seekBar, double highValue) {
        onProgress = (int) Math.max(5, highValue);
        long now = System.currentTimeMillis();
        // Strictly more than 200 ms must pass; lastSendTime starts at 0, so the first move always
        // sends.
        if (now - lastSendTime > 200) {
            lastSendTime = now;
            DeviceCommands.setGroupBrightness(groupMeshAddress, onProgress);
        }
    }

    @Override
    public void onLowStopped(DoubleBubblerBar seekBar, double lowValue) {
        // Off brightness may go down to 0; the cast drops any fraction.
        offProgress = (int) lowValue;
        DeviceCommands.setGroupBrightness(groupMeshAddress, offProgress);
    }

    @Override
    public void onLowProgressChanged(DoubleBubblerBar seekBar, double lowValue) {
        offProgress = (int) lowValue;
        long now = System.currentTimeMillis();
        // The timer is shared with the high thumb, so a low move soon after a high one may not
        // send, but the release always sends the final value.
        if (now - lastSendTime > 200) {
            lastSendTime = now;
            DeviceCommands.setGroupBrightness(groupMeshAddress, offProgress);
        }
    }
}
