/*
 * Shows and changes the relay mode of one mesh light, and offers rename and reset through a pop-up
 * menu. initData sets the layout and styles the title bar. Then loadIntentData resolves the light
 * from the intent's mesh addresses, either inside a group or from the flat light list, and closes
 * the screen if nothing matches. refreshRelayMode copies light.relayMode onto the radio group,
 * picture and caption. It runs once at start and again whenever the connection listener set in
 * onStart reports a light update. SwitchRelayActivity_ViewBinding wires the view fields and the
 * two click handlers.
 */
package com.raldazo.sheng.model.switchrelay;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import lib.common.util.DimensionUtils;

import com.dalvora.widget.dialog.DialogHelper;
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
import com.raldazo.sheng.model.ui_main.ac.LightChangeNameActivity;

public class SwitchRelayActivity extends BaseActivity {

    public TextView modeinfotxt;

    public ImageView modeshowview;


    RadioGroup relaymodegroup;

    public SwitchButtonX idSbxOpen;


    TextView controlinfotv;



    public TextView idTvMenu;
    public TextView idTvName;


    ScrollView scrollView;


    ComTitleBar titleBar;
    /**
     * Prefix for console lines; only refreshRelayMode uses it.
     */
    String logTag=" SwitchRelayActivity === ";

    Light light;
    /**
     * Mesh addresses read from the intent. They are passed on unchanged to the rename screen, and
     * lightMeshAddress is also the target of a reset. In the default room groupMeshAddress is
     * never assigned, so it stays 0.
     */
    private int lightMeshAddress;
    private int groupMeshAddress;

    /**
     * True when the light is looked up in the flat Lights list rather than inside a group; the
     * extra defaults to true when absent.
     */
    private boolean inDefaultRoom;

    /**
     * Created on the first menu tap and reused afterwards, so its content and item listeners are
     * bound only once.
     */
    private PopupWindow menuPopup;

    /**
     * Read from the intent but only printed; it does not affect the lookup.
     */
    private int index;
    private Group group;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setContentView(R.layout.activity_switchrelay);
        initViews();
        loadIntentData();
        // finish() only schedules the close and returns, so after a failed lookup execution still
        // reaches here with light null. This check keeps refreshRelayMode from dereferencing it.
        if (light != null) {
            refreshRelayMode();
        }

    }

    @Override
    protected void onStart() {
        // Only onLightUpdated acts. The callback may not run on the main thread, so the view
        // update is posted with runOnUiThread.
        DeviceManager.getInstance().setConnectionListener(new DeviceManager.ConnectionListener() {
            @Override
            public void onLightUpdated() {
                runOnUiThread(()->refreshRelayMode());
            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onScanTimeout() {

            }

            @Override
            public void onLoggingIn() {

            }

            @Override
            public void onOffline() {

            }

            @Override
            public void onTooManyErrors() {

            }

            @Override
            public void onLoggedIn() {

            }

            @Override
            public void onSensorUpdated() {

            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onConnectFailed() {
            }
        });
        // Re-reads the name every time the activity becomes visible, not only on creation.
        idTvName.setText(light.getName());
        super.onStart();
    }

    public void onViewClickedByMenu() {
        showMenuPopup();
    }

    /**
     * Sends the mode the user picked to this light's mesh address; the two payloads differ only in
     * the last value, 0x01 for power mode and 0x02 for light mode. The radio group is not touched
     * here; only refreshRelayMode redraws it from light.relayMode.
     */
    public void savebtnclick()
    {
        if(relaymodegroup.getCheckedRadioButtonId()==R.id.id_rb_relay_power_mode)
        {
            System.out.println(" switchrelay power mode ==== : " );
            DeviceCommands.sendCommand(0xd7,light.meshAddress,new int[]{0xab,0x01,0x01});
        }else
        {
            System.out.println(" switchrelay light mode ==== : " );
            DeviceCommands.sendCommand(0xd7,light.meshAddress,new int[]{0xab,0x01,0x02});
        }

    }


    public void refreshRelayMode()
    {
        System.out.println(logTag +" switchrelayac check relay ==== : " + light.relayMode +" & " + Light.RelayMode.Relay  );

        // Only Light counts as light mode. Relay and any other value select the power-mode button,
        // the power picture and the relay caption, so the three views always agree.
        relaymodegroup.check(light.relayMode == Light.RelayMode.Light ? R.id.id_rb_relay_light_mode : R.id.id_rb_relay_power_mode );
        modeshowview.setImageResource(light.relayMode == Light.RelayMode.Light ? R.drawable.ic_scene_color_sc : R.drawable.ic_scene_color_relay_power);
        controlinfotv.setText(light.relayMode == Light.RelayMode.Light ? R.string.ac_switchrelay_info_light_txt : R.string.ac_switchrelay_info_relay_txt);
    }

    public void initViews()
    {
        // INVISIBLE, unlike GONE, hides the switch but keeps its space in the layout.
        idSbxOpen.setVisibility(View.INVISIBLE);
        setStatusBarBackground(R.color.transparent);

        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.white);
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.id_tv_base_titleleft) {
                    finish();
                }
            }
        });
    }


    public void loadIntentData()
    {
        inDefaultRoom = getIntent().getBooleanExtra("isInDefaultRoom",true);
        index = getIntent().getIntExtra("index",0);

        System.out.println(" index ==== " + index   );
        // Group path: the group must exist and must contain the light, and each failure closes the
        // screen. The explicit returns are needed because finish() does not stop this method.
        if(!inDefaultRoom)  // none default room
        {
            groupMeshAddress = getIntent().getIntExtra("GroupMeshAddress",0);
            lightMeshAddress = getIntent().getIntExtra("LightMeshAddress",0);


            if(index == 0)
                System.out.println(" 0 ==== " + index + "===== " + lightMeshAddress  );
            else if(index == 1)
                System.out.println(" 1 ==== " + index + "===== " + lightMeshAddress + "===== " + groupMeshAddress  );

            group = Groups.getInstance().getByMeshAddress(groupMeshAddress);
            if(group == null )
            {
                finish();
                return ;
            }
            light = group.getLightBymesh(lightMeshAddress);
            if(light == null )
            {
                finish();
                return ;
            }

            idTvName.setText(light.getName());
            // The menu button gets its rounded outline only on the group path.
            setRoundBackground(idTvMenu, DimensionUtils.dp2px(SwitchRelayActivity.this,1.0F),R.color.gray,R.color.transparent);
        }else  // the default room
        {
            // Default-room path: a light missing from Lights leaves light null, which the check
            // below handles.
            lightMeshAddress = getIntent().getIntExtra("LightMeshAddress",0);
            light = Lights.getInstance().getByMeshAddress(lightMeshAddress);
        }


        if(light==null)
        {
            finish();
        }
    }


    protected void showMenuPopup() {
        if (menuPopup == null) {
            final int width = DimensionUtils.dp2px(this, 140.0F);
            menuPopup = new PopupWindow(width, ViewGroup.LayoutParams.WRAP_CONTENT);

            View contentView = LayoutInflater.from(this).inflate(R.layout.ppw_ac_lightsetting_menu, null);
            bindMenuItems(contentView);
            menuPopup.setContentView(contentView);
            menuPopup.setFocusable(true);
            menuPopup.setOutsideTouchable(true);
            // Focusable, outside-touchable and a background drawable (here fully transparent)
            // together let a touch outside the popup, or the back key, dismiss it.
            menuPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            LinearLayout layoutItem1 = contentView.findViewById(R.id.id_ll_pop_lightsetting_menu_1);
            LinearLayout layoutItem2 = contentView.findViewById(R.id.id_ll_pop_lightsetting_menu_2);
            setRoundBackground(layoutItem1,2,R.color.white,R.color.white);
            setRoundBackground(layoutItem2,2,R.color.white,R.color.white);
            menuPopup.setAnimationStyle(R.style.LightSettingMenuAnim);
        }

        // Each opening does three things: it puts a temporary "back" label exactly where the menu
        // button sits, hides the button, and shows the dimming layer. The dismiss listener below
        // undoes all three.
        final int[] location = new int[2];
        idTvMenu.setVisibility(View.INVISIBLE);
        idTvMenu.getLocationOnScreen(location);
        TextView back = new TextView(this);
        back.setTextColor(getResources().getColor(R.color.white));
        back.setText(R.string.ac_light_setting_back);
        back.setGravity(Gravity.CENTER);
        int a5dp = DimensionUtils.dp2px(this,5.0F);
        back.setPadding(a5dp,a5dp,a5dp,a5dp);
        setRoundBackground(back,DimensionUtils.dp2px(this,1.0F),R.color.white,R.color.transparent);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = location[1];
        layoutParams.leftMargin = location[0];
        rootContent.addView(back,layoutParams);

        getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setVisibility(View.VISIBLE);
        getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setBackgroundColor(getResources().getColor(R.color.ac_all_window_bg_color));
        // Set again on every opening so that it removes the back label created by this call, not
        // one from an earlier call.
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rootContent.removeView(back);
                idTvMenu.setVisibility(View.VISIBLE);
                getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setVisibility(View.GONE);
            }
        });
        // x = screen width / 2 - 70dp centres the 140dp-wide popup. For example, a screen 1080px
        // wide at 3px per dp gives 540 - 210 = 330, so the popup spans 330 to 750px. y places its
        // top one eighth of the way down the screen.
        menuPopup.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY,
                DimensionUtils.getScreenWidth(SwitchRelayActivity.this) / 2 - DimensionUtils.dp2px(SwitchRelayActivity.this,70.0F),
                (DimensionUtils.getScreenHeight(SwitchRelayActivity.this) / 8));
    }

    private void bindMenuItems(View contentView) {
        final LinearLayout menuItem1 =  contentView.findViewById(R.id.id_ll_pop_lightsetting_menu_1);
        final LinearLayout menuItem2 =  contentView.findViewById(R.id.id_ll_pop_lightsetting_menu_2);
        View.OnClickListener onMenuItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Dismissing first runs the dismiss listener, so the back label and dimming layer
                // are gone before another screen or dialog opens.
                menuPopup.dismiss();
                if (view == menuItem1) {
                    // Passes the same extras this screen reads, so the rename screen can find the
                    // same light.
                    Intent intent = new Intent(SwitchRelayActivity.this, LightChangeNameActivity.class);
                    intent.putExtra("isInDefaultRoom", inDefaultRoom);
                    intent.putExtra("GroupMeshAddress", groupMeshAddress);
                    intent.putExtra("LightMeshAddress", lightMeshAddress);
                    startActivity(intent);

                } else if (view == menuItem2) {
                    final Dialog dialogReset = DialogHelper.createDialog(SwitchRelayActivity.this, R.layout.reset_dialog_layout, DialogHelper.DEFAULT_THEME, DialogHelper.DEFAULT_ANIMATION, AppManager.twoThirdsWidth, DialogHelper.DIALOG_HEIGHT);
                    ((TextView)dialogReset.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_1)).setText(getString(R.string.dialog_ac_light_setting_please_confirm_reset));
                    ((TextView)dialogReset.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_2)).setText(getString(R.string.dialog_ac_light_setting_are_you_sure_you_want_to_reset_this_lamp));

                    dialogReset.findViewById(R.id.dialogcomfirmbtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogReset.dismiss();
                            // The reset command goes out only after confirmation; cancel just
                            // closes the dialog.
                            DeviceCommands.resetDevice(lightMeshAddress);
                        }
                    });
                    dialogReset.findViewById(R.id.dialogcancelbtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogReset.dismiss();
                        }
                    });
                    dialogReset.show();
                }
            }
        };
        menuItem1.setOnClickListener(onMenuItemClickListener);
        menuItem2.setOnClickListener(onMenuItemClickListener);
    }

}
