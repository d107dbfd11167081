/*
 * Shows the home list of light groups as expandable rows, each holding a grid of its devices, plus
 * one final row that gathers the lights no group lists. Tapping a device tile sends on/off
 * commands through DeviceCommands. GroupListAdapter reads the Groups and Lights singletons and
 * gives each row a DeviceGridAdapter. The TouchButton's chosen index decides whether a tap acts on
 * the device, on its group address or on 0xFFFF. The list is refilled when the view is created, on
 * resume, after a reload and on four EventBus messages, and the static defaultGroup carries the
 * expand state and device list of the unassigned row.
 */
package com.raldazo.sheng.model.ui_main.fm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import lib.common.adapter.list.BaseGroupAdapter;
import lib.common.adapter.list.BaseListAdapter;
import lib.common.adapter.list.ListViewHolder;
import lib.common.adapter.list.ItemViewHolder;
import lib.common.util.DimensionUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.dalvora.widget.s_comview.AllShowGridView;
import com.dalvora.widget.s_touchbutton.TouchButton;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.ComLightService;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.storage.GroupStorage;
import com.raldazo.sheng.appconfig.uibase.BaseFragment;
import com.raldazo.sheng.model.bean.eventbus.MessageEvent;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.IDevice;
import com.raldazo.sheng.model.bean.light.Light;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.switchrelay.SwitchRelayActivity;
import com.raldazo.sheng.model.ui_group.GroupActivity;
import com.raldazo.sheng.model.ui_group.GroupAddActivity;
import com.raldazo.sheng.model.ui_main.ac.AddLightActivity;
import com.raldazo.sheng.model.ui_main.ac.LightSettingActivity;
import com.raldazo.sheng.model.ui_main.ac.MainActivity;
import com.raldazo.sheng.model.ui_sensor.scenesocket.SceneSocketActivity;
import com.telink.bluetooth.light.g.a_2;
import com.telink.bluetooth.light.LightService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LightFragment extends BaseFragment {
	
	
	/**
	 * Used only as a prefix for the console prints inside the tile click listeners.
	 */
	public final String TAG = LightFragment.class.getSimpleName();
	@BindView(R.id.state_view) public View mStateView;
	/**
	 * Its getChooseIndex() is read at tap time to pick branch 0, 1 or 2 in the grid click
	 * listeners, and it is also passed as the "index" extra to the settings screens.
	 */
	@BindView(R.id.id_tb_fm_light_choose) public TouchButton idTbChoose;
	@BindView(R.id.id_iv_titlebar_add) public ImageView idIvAdd;
	@BindView(R.id.id_iv_titlebar_refresh) public ImageView idIvRefresh;
	@BindView(R.id.id_iv_titlebar_menu) public ImageView idIvOpen;
	@BindView(R.id.id_lv_fm_light_group) public ListView idLvGroup;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_light, null);
		// Binding must happen before any @BindView field is touched, so it comes ahead of the
		// status-bar and list setup below.
		unbinder = ButterKnife.bind(this, view);
		
		// Sizes the top spacer to the status bar height, so the title bar starts below the system
		// bar.
		ViewGroup.LayoutParams layoutParams = mStateView.getLayoutParams();
		layoutParams.height = DimensionUtils.getStatusBarHeight(getActivity());
		mStateView.setLayoutParams(layoutParams);
		mStateView.setVisibility(View.VISIBLE);
		
		String[] tbstr = getActivity().getResources().getStringArray(R.array.fm_touchbutton_select);
		idTbChoose.setItems(tbstr);
		
		// The adapter is created empty and then filled from the Groups singleton; onResume and the
		// event handler repeat the same setData call later.
		groupAdapter = new GroupListAdapter(getActivity(), R.layout.adapter_item_fm_light_group_lv, null);
		idLvGroup.setAdapter(groupAdapter);
		groupAdapter.setData(Groups.getInstance().get());
		
		// EventBus throws if the same subscriber registers twice, and onCreateView can run again
		// for this instance while it is still registered, so registration is guarded.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		// Rebuilt on every view creation, which resets both expand flags to true so the unassigned
		// row starts expanded. Its address 0xFFFF is also the one passed as GroupMeshAddress for
		// unassigned relays and used by whole-area commands.
		defaultGroup = new Group();
		defaultGroup.name = getString(R.string.group_default_unassignedlights);
		defaultGroup.meshAddress = 0xFFFF;
		defaultGroup.isLightExpandable = true;
		defaultGroup.isSceneExpandable = true;
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the guarded register in onCreateView; events keep arriving until this point
		// even after the view itself is gone.
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-reads Groups so that group changes made while another screen was on top show up when
		// this fragment returns.
		if (groupAdapter != null) {
			groupAdapter.setData(Groups.getInstance().get());
		}
	}
	
	public static LightFragment newInstance() {
		LightFragment fragment = new LightFragment();
		return fragment;
	}
	
	public void onViewClickedByTitleRighRefresh() {
		// Clearing first lets repeated taps restart the rotation from the beginning instead of
		// stacking animations.
		idIvRefresh.clearAnimation();
		Animation scene_rotate_refresh = AnimationUtils.loadAnimation(getActivity(), R.anim.scene_rotate_refresh);
		idIvRefresh.startAnimation(scene_rotate_refresh);
		reloadGroups();
	}
	
	public void onViewClickedByTitleRight() {
		showGroupMenu();
	}
	
	public void onViewClickerByTitleLeft() {
		// The left title button opens nothing itself; it only posts OPEN_MENU for whichever
		// subscriber handles the side menu.
		EventBus.getDefault().post(new MessageEvent("OPEN_MENU", ""));
	}
	
	/**
	 * 添加灯，分组的下拉列表菜单 
	 */
	private void showGroupMenu(){
		
		// The activity's content FrameLayout is where the overlay icon is added while the popup is
		// open.
		final FrameLayout contentLayout = (FrameLayout) this.getActivity().getWindow().getDecorView()
				.findViewById(android.R.id.content);
		
		// The 160dp width matches the 80dp subtracted from the horizontal centre in
		// showAtLocation, which centres the popup on screen.
		final PopupWindow popupWindow = new PopupWindow(DimensionUtils.dp2px(getActivity(), 160.0F),
			ViewGroup.LayoutParams.WRAP_CONTENT);
		
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.ppw_ac_addgroup_menu, null);
		popupWindow.setContentView(contentView);
		// Focusable plus outside-touchable lets a tap outside or the back key close the popup; a
		// non-null background is set because older platform versions only dismiss on outside touch
		// when one is present.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		LinearLayout idLlOption1 = contentView.findViewById(R.id.id_ll_pop_lightsetting_menu_1);
		LinearLayout idLlOption2 = contentView.findViewById(R.id.id_ll_pop_lightsetting_menu_2);
		
		
		setRoundBackgroundDp(idLlOption1, 1, 8.0F, R.color.ac_main_fm_light_menu_bg_box_color, R.color.white);
		setRoundBackgroundDp(idLlOption2, 1, 8.0F, R.color.ac_main_fm_light_menu_bg_box_color, R.color.white);
	
		idLlOption2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// At most eight groups are allowed: with 7 groups the add screen opens, with 8 or
				// more a snackbar is shown instead.
				int groupCount = Groups.getInstance().size();
				Intent intent;
				if (groupCount >= 8) {
					showSnackbarById(R.string.snack_fm_light_you_have_too_match_room);
				} else {
					intent = new Intent(getActivity(), GroupAddActivity.class);
					startActivity(intent);
				}
			}
		});
		
		idLlOption1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(getActivity(), AddLightActivity.class);
				// Started through the activity, so the result with request code 1004 goes to the
				// activity's onActivityResult rather than to this fragment.
				getActivity().startActivityForResult(intent, 1004);
			}
		});
		
		// Shows the dimming overlay while the popup is up; onDismiss hides it again.
		getActivity().getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setVisibility(View.VISIBLE);
		getActivity().getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setBackgroundColor(
			getResources().getColor(R.color.ac_all_window_bg_color));
		
		// The add icon is hidden and an ImageView with another drawable is drawn at its screen
		// coordinates and size (12dp padding), so the button appears to change while the menu is
		// open. onDismiss removes it and shows the real icon again.
		int[] ints = new int[2];
		idIvAdd.setVisibility(View.INVISIBLE);
		idIvAdd.getLocationOnScreen(ints);
		
		final ImageView fakeImageView = new ImageView(getActivity());
		int padding = DimensionUtils.dp2px(getActivity(), 12.0F);
		fakeImageView.setPadding(padding, padding, padding, padding);
		fakeImageView.setImageResource(R.drawable.ic_login_name_info_delete);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(idIvAdd.getWidth(), idIvAdd.getHeight());
		params.topMargin = ints[1];
		params.leftMargin = ints[0];
		contentLayout.addView(fakeImageView, params);
		
		popupWindow.setAnimationStyle(R.style.LightSettingMenuAnim);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				contentLayout.removeView(fakeImageView);
				idIvAdd.setVisibility(View.VISIBLE);
				getActivity().getWindow().getDecorView().findViewById(R.id.id_fl_base_all_wrap).setVisibility(View.GONE);
			}
		});
		
		// Example at 1080x1920 px and density 3: the popup is 480 px wide, x = 540 - 240 = 300, so
		// it spans 300 to 780, and y = 1920 / 8 = 240.
		popupWindow.showAtLocation(
			idIvAdd, Gravity
				.NO_GRAVITY, DimensionUtils.getScreenWidth(getActivity()) / 2 - DimensionUtils.dp2px
				(getActivity(), 80.0F), DimensionUtils.getScreenHeight(getActivity()) / 8);
		
	}
	
	/**
	 * Static, so it is shared by every instance of this fragment and by both adapters; it is
	 * replaced each time onCreateView runs.
	 */
	public static Group defaultGroup;
	private GroupListAdapter groupAdapter;
	
	// 重新加载所有的灯和灯组
	public void reloadGroups() {
		LightService mLightService = ComLightService.getInstance();
		// When ComLightService has an instance in state 1, the reload is handed to
		// DeviceManager.applyMeshConfig. Otherwise every group's light list is emptied and saved
		// locally before a refresh request is sent. The loading message is posted in both paths.
		if (mLightService != null && mLightService.getState() == 1) {
			EventBus.getDefault().post(new MessageEvent("LOADING_SHOW", getString(R.string.loading)));
			
			DeviceManager.getInstance().applyMeshConfig();
			
		} else {
			EventBus.getDefault().post(new MessageEvent("LOADING_SHOW", getString(R.string.loading)));
			
			// Both subscribeOn and observeOn use the main thread, so the clearing and saving below
			// run on the UI thread before the consumer redraws.
			Observable.create(new ObservableOnSubscribe<Boolean>() {
				
				@Override
				public void subscribe(ObservableEmitter<Boolean> e) {
					int size = Groups.getInstance().size();
					for (int i = 0; i < size; i++) {
						Group group = Groups.getInstance().get(i);
						// Each group is saved right after it is emptied under
						// MainActivity.accountName, so the stored copy also loses its light list.
						group.getLightList().clear();
						
						GroupStorage.saveGroup(MainActivity.accountName, group);
					}
					e.onNext(true);
				}
			}).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
				new Consumer<Boolean>() {
					
					@Override
					public void accept(Boolean value) {
						if(groupAdapter != null){
							// Redrawn right away with the emptied groups, so group rows show no
							// lights until their lists are filled again.
							groupAdapter.setData(Groups.getInstance().get());
						}
						// 65535 is the same whole-area address used by the index-2 tap branches.
						// The success message is posted 3000 ms later whether or not any reply
						// came.
						DeviceCommands.requestRefresh(65535);
						
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								EventBus.getDefault().post(new MessageEvent("LOADING_SHOW_SUCCESS", getString(R.string.loading_get_data_success)));
							}
						}, 3000);
					}
				});
		}
		
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBusEvent(MessageEvent event) {
		// Each of these four events only re-reads Groups into the list; any other event name is
		// ignored.
		switch (event.getEventName()) {
			case "POST_LIGHT_NOTIFY":
			case "POST_LOGOUT":
			case "POST_MESH_OFF_LINE":
			case "POST_RESET_DATA":
				if(groupAdapter != null){
					groupAdapter.setData(Groups.getInstance().get());
				}
				break;
			
		}
	}
	
	/**
	 * Grid of device tiles inside one list row; one instance is kept per row holder and reused
	 * when the row is redrawn.
	 */
	class DeviceGridAdapter extends BaseGroupAdapter<IDevice> {
		
		public DeviceGridAdapter(Context context, int resLayout, List<IDevice> dataList) {
			
			super(context, resLayout, dataList);
		}
		
		/**
		 * The local mesh address is checked first, so the local device is red whatever its status.
		 * Only OFF gets the normal colour; ON, OFFLINE and any other status get the pressed
		 * colour.
		 */
		@Override
		protected void convert(ItemViewHolder holder, IDevice device, int poi) {
			TextView view = (TextView) holder.getView(R.id.id_tv_adapter_com);
			if (device.getMeshAddress() == DeviceManager.localMeshAddress) {
				view.setTextColor(getResources().getColor(R.color.red));
			} else if (device.getStatus() == a_2.OFF) {
				view.setTextColor(getResources().getColor(R.color.ac_all_item_text_normal_color));
			} else {
				view.setTextColor(getResources().getColor(R.color.ac_all_item_text_press_color));
			}
			
			holder.setText(R.id.id_tv_adapter_com, device.getName());
			holder.setImageResource(R.id.id_iv_adapter_com, device.getIcon());
		}
		
		/**
		 * A null list leaves the current tiles unchanged. Otherwise the adapter's own list is
		 * refilled, handed to Lights.clearOffLineLight, and only then redrawn.
		 */
		@Override
		public void setData(List<IDevice> dataList) {
			if (dataList == null || dataList.size() < 0)
				return;
			
			this.dataList.clear();
			this.dataList.addAll(dataList);
			
			Lights.clearOffLineLight(this.dataList);
			
			notifyDataSetChanged();
		}
		
		
	}
	
	/**
	 * One row per group, in Groups order, followed by one extra row for lights that belong to no
	 * group.
	 */
	class GroupListAdapter extends BaseListAdapter<Group> {
		
		public GroupListAdapter(Context context, int resLayout, List<Group> dataList) {
			super(context, resLayout, dataList);
		}
		
		/**
		 * Rebuilt from scratch every time the last row is drawn; it is not kept in step with
		 * Lights between draws.
		 */
		private List<IDevice> unassignedDevices = new ArrayList<>();
		
		// 末尾多一项：未分组的灯
		@Override
		public int getCount() {
			// Example: 3 groups give 4 rows and position 3 is the unassigned row; with no groups
			// only that row is shown.
			return super.getCount() + 1;
		}
		
		/**
		 * 判断灯是否在此列表中
		 *
		 * @param meshAddr device'mesh address
		 */
		boolean containsDevice(int meshAddr) {
			// Linear scan by mesh address; used before removeDevice so only addresses actually
			// present are removed.
			for (int index = 0; index < unassignedDevices.size(); index++) {
				if (unassignedDevices.get(index).getMeshAddress() == meshAddr) {
					return true;
				}
			}
			return false;
		}
		
		void removeDevice(int meshAddr) {
			// Removes only the first entry with this address and stops, so a second entry with the
			// same address would stay.
			Iterator<IDevice> iterator = unassignedDevices.iterator();
			while (iterator.hasNext()) {
				if (iterator.next().getMeshAddress() == meshAddr) {
					iterator.remove();
					break;
				}
			}
		}
		
		@Override
		public Group getItem(int position) {
			if (position == getCount() - 1) {
				return null;
			}
			
			return (Group) super.getItem(position);
		}
		
		@Override
		protected void convert(ListViewHolder holder, Group group, int position) {
			// Starts true and becomes false only when a group device whose status is not OFFLINE
			// is found; an empty group or a failed copy leaves it true.
			boolean isStop = true;
			
			// Last position: the unassigned row, which has no right arrow and always shows its
			// underline.
			if (position == getCount() - 1) {
				holder.getView(R.id.id_iv_adapter_right).setVisibility(View.GONE);
				holder.getView(R.id.id_v_adapter_underline).setVisibility(View.VISIBLE);
				
				if (defaultGroup.isLightExpandable) {
					
					holder.setText(R.id.id_tv_adapter_left, getString(R.string.group_default_unassignedlights));
					holder.setImageResource(R.id.id_iv_adapter_left, R.drawable.ic_expandable_blue);
					
					final ImageView ivNoData = (ImageView) holder.getView(R.id.id_iv_adapter_nodata);
					final GridView gvLight = (AllShowGridView) holder.getView(R.id.id_gv_adapter_light);
					
					// Example: Lights holds addresses 1, 2 and 3 and one group lists 2, so the row
					// shows 1 and 3. Only each group's lightList is checked here, not its
					// sceneSocketList.
					unassignedDevices.clear();
					unassignedDevices.addAll(Lights.getInstance().get());
					
					// 先判断默认列表中的灯是否在Groups中，如果灯属于组，就从默认列表中删除
					for (int i = 0; i < getCount() - 1; i++) {
						Group groupItem = getItem(i);
						
						List<IDevice> devices = groupItem.getLightList();
						int size = devices.size();
						for (int j = 0; j < size; j++) {
							IDevice device = devices.get(j);
							int meshAddress = device.getMeshAddress();
							
							if (containsDevice(meshAddress)) {
								removeDevice(meshAddress);
							}
						}
					}
					
					// With nothing unassigned the grid and the no-data image are hidden while the
					// title and underline stay visible.
					if (unassignedDevices.size() <= 0) {
						
						ivNoData.setVisibility(View.GONE);
						gvLight.setVisibility(View.GONE);
						
					} else {
						//更新默认组中的设备列表
						defaultGroup.getLightList().clear();
						defaultGroup.getLightList().addAll(unassignedDevices);
						
						ivNoData.setVisibility(View.GONE);
						gvLight.setVisibility(View.VISIBLE);
						
						// 计算列数
						int paddingLeftAndRight = (int) getResources()
								.getDimension(R.dimen.all_like_fm_light_item_gv_padding_left_and_right);
						int paddingTopAndBottom = (int) getResources()
								.getDimension(R.dimen.all_like_fm_light_item_gv_padding_top_and_bottom);
						
						int itemDecoration = (int) getResources()
								.getDimension(R.dimen.all_like_fm_light_item_gv_item_width);
						
						// Example: screen 1080 px, side padding 24 px, item width 200 px gives
						// (1080 - 48) / 200 = 5 columns, since the division drops the remainder.
						int columnCount = (DimensionUtils.getScreenWidth(getActivity()) - paddingLeftAndRight * 2) / itemDecoration;
						
						gvLight.setPadding(paddingLeftAndRight, paddingTopAndBottom, paddingLeftAndRight, paddingTopAndBottom);
						gvLight.setNumColumns(columnCount);
						
						final DeviceGridAdapter adapter;
						// The holder keeps the grid adapter, so a recycled row reuses it.
						// setAdapter is still called because the grid view in the row may differ
						// from the one it was first attached to.
						if (holder.childAdapter == null) {
							adapter = new DeviceGridAdapter(getActivity(), R.layout.adapter_item_com_gv, null);
							gvLight.setAdapter(adapter);
							holder.setChildAdapter(adapter);
						} else {
							adapter = (DeviceGridAdapter) holder.childAdapter;
							gvLight.setAdapter(adapter);
						}
						
						adapter.setData(unassignedDevices);
						
						// Mode 83 opens SwitchRelayActivity with GroupMeshAddress 0xffff, and
						// every other mode opens LightSettingActivity. Both are flagged
						// isInDefaultRoom and get the current index.
						gvLight.setOnItemLongClickListener((parent, view, position1, id) -> {
							Intent intent;
							IDevice device = adapter.getItem(position1);
							int type = device.getMode();
							if (type == 83) {
								System.out.println(TAG + " Longclick switch relay === ");
								intent = new Intent(getActivity(), SwitchRelayActivity.class);
								intent.putExtra("isInDefaultRoom", true);
								intent.putExtra("LightMeshAddress", device.getMeshAddress());
								intent.putExtra("GroupMeshAddress", 0xffff);
							}
							else {
								intent = new Intent(getActivity(), LightSettingActivity.class);
								intent.putExtra("isInDefaultRoom", true);
								intent.putExtra("LightMeshAddress", device.getMeshAddress());
							}
							intent.putExtra("index", idTbChoose.getChooseIndex());
							startActivity(intent);
							return true;
						});
						
						// Taps on OFFLINE tiles do nothing. Index 0 toggles this device only:
						// modes 81 and 201 use switchOn/switchOff, mode 83 uses turn or power
						// commands depending on its relay mode, and other modes use
						// turnOn/turnOff.
						gvLight.setOnItemClickListener((parent, view, position1, id) -> {
							int index = idTbChoose.getChooseIndex();
							IDevice device = adapter.getItem(position1);
							int address = device.getMeshAddress();
							int type = device.getMode();
							a_2 status = device.getStatus();
							Light light = Lights.getInstance().getByMeshAddress(address);
							
							// 在线即可操作
							if (status == a_2.OFFLINE) {
								return;
							}
							
							if (index == 0) {  // 当前灯点击操作
								if (status == a_2.OFF) {
									if (type == 81 || type == 201) {
										DeviceCommands.switchOn(address);
									} else if (type != 83) {
										DeviceCommands.turnOn(address);
									}
									// 继电器：灯模式发灯命令，否则发电源命令
									if (type == 83) {
										System.out.println(TAG + " == TypeDevice.SWITCH_RELAY INDEX 0 === CLICK ");
										if (light.relayMode() == Light.RelayMode.Light){
											System.out.println(TAG + " == TypeDevice.SWITCH_RELAY light mode status  == off ");
											DeviceCommands.turnOn(address);
										}else {
											System.out.println(TAG + " == TypeDevice.SWITCH_RELAY power status == off ");
											DeviceCommands.powerOn(address);
										}
									}
								} else if (status == a_2.ON) {
									if (type == 81 || type == 201) {
										DeviceCommands.switchOff(address);
									} else if (type != 83) {
										DeviceCommands.turnOff(address);
									}
									if (type == 83) {
										System.out.println(TAG + " == TypeDevice.SWITCH_RELAY INDEX 0 === CLICK ");
										if (light.relayMode == Light.RelayMode.Light){
											System.out.println(TAG + " == TypeDevice.SWITCH_RELAY light mode == on ");
											DeviceCommands.turnOff(address);
										}else {
											System.out.println(TAG + " == TypeDevice.SWITCH_RELAY power mode == on ");
											DeviceCommands.powerOff(address);
										}
									}
								}
							} else if (index == 1) {  // 区域操作
								// Index 1, mode 83 in Relay mode: power commands go to the device
								// and the listener returns at once.
								if( type == 83 ) {
									if (light.relayMode == Light.RelayMode.Relay) {
										if (status == a_2.OFF) {
											DeviceCommands.powerOn(address);
										} else if (status == a_2.ON) {
											DeviceCommands.powerOff(address);
										}
										return;
									}
									else {
										if (status == a_2.OFF) {
											System.out.println(" 區域 light click on ==== : ");
											DeviceCommands.turnOn(address);
										}
										else if (status == a_2.ON) {
											System.out.println(" 區域 light click off ==== : ");
											DeviceCommands.turnOff(address);
										}
									}
								}
									
									// Modes 81 and 201 use switch commands on the device; other
									// modes reaching here use turnOn/turnOff on the device's own
									// address, since this row has no group address.
									if (status == a_2.OFF) {
										if (type == 81 || type == 201) {
											DeviceCommands.switchOn(address);
										} else {
											DeviceCommands.turnOn(address);
										}
									} else if (status == a_2.ON) {
										if (type == 81 || type == 201) {
											DeviceCommands.switchOff(address);
										} else {
											DeviceCommands.turnOff(address);
									}
								}
							} else if (index == 2) {  // 全域操作
								
								// Index 2, mode 83 in Relay mode: switch commands go to the device
								// only and the listener returns; in Light mode 65535 is turned on
								// or off.
								if( type == 83 ) {
									if (light.relayMode == Light.RelayMode.Relay) {
										if (status == a_2.OFF) {
											DeviceCommands.switchOn(address);
										} else if (status == a_2.ON) {
											DeviceCommands.switchOff(address);
										}
										return;
									}
									else {
										if (status == a_2.OFF) {
											System.out.println("全域 Light click on ==== : ");
											DeviceCommands.turnOn(65535);
										}
										else if (status == a_2.ON) {
											System.out.println("全域 Light click off ==== : ");
											DeviceCommands.turnOff(65535);
										}
									}
								}
								
								// Modes 81 and 201 still act on the tapped device alone; every
								// other mode sends turnOn/turnOff to 65535, the whole-area
								// address.
								if (status == a_2.OFF) {
									if (type == 81 || type == 201) {
										DeviceCommands.switchOn(address);
									} else {
										DeviceCommands.turnOn(65535);
									}
								} else if (status == a_2.ON) {
									if (type == 81 || type == 201) {
										DeviceCommands.switchOff(address);
									} else {
										DeviceCommands.turnOff(65535);
									}
								}
							}
						});
					}
				} else {
					// Collapsed unassigned row: title and collapse icon only, with the grid and
					// no-data image hidden and the unassigned list left as it was.
					holder.setText(R.id.id_tv_adapter_left, getString(R.string.group_default_unassignedlights));
					holder.setImageResource(R.id.id_iv_adapter_left, R.drawable.ic_collapse_blue);
					holder.getView(R.id.id_iv_adapter_nodata).setVisibility(View.GONE);
					holder.getView(R.id.id_gv_adapter_light).setVisibility(View.GONE);
				}
				
			} else {
				// Group row: the right arrow is shown so the row can open GroupActivity.
				holder.getView(R.id.id_iv_adapter_right).setVisibility(View.VISIBLE);
				
				holder.setText(R.id.id_tv_adapter_left, group.name);
				if (group.isLightExpandable) {
					holder.setImageResource(R.id.id_iv_adapter_left, R.drawable.ic_expandable_blue);
					
					final ImageView ivNoData = (ImageView) holder.getView(R.id.id_iv_adapter_nodata);
					final GridView gvLight = (AllShowGridView) holder.getView(R.id.id_gv_adapter_light);
					// Lights are added before scene sockets, so grid positions follow that order
					// and the click listeners index into the same order.
					List<IDevice> devices = new ArrayList<>();
					try {
						devices.addAll(group.lightList);
						devices.addAll(group.sceneSocketList);
						
						synchronized (devices) {
							boolean allOffline = true;
							for (IDevice device : devices) {
								if (device.getStatus() != a_2.OFFLINE) {
									allOffline = false;
									break;
								}
							}
							isStop = allOffline;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// The grid and underline are hidden when the group has no devices or every
					// device is OFFLINE.
					if (devices.size() <= 0 || isStop) {
						holder.getView(R.id.id_v_adapter_underline).setVisibility(View.GONE);
						ivNoData.setVisibility(View.GONE);
						gvLight.setVisibility(View.GONE);
						
					} else {
						holder.getView(R.id.id_v_adapter_underline).setVisibility(View.VISIBLE);
						ivNoData.setVisibility(View.GONE);
						gvLight.setVisibility(View.VISIBLE);
						
						// 计算列数
						int paddingLeftAndRight = (int) getResources()
							.getDimension(R.dimen.all_like_fm_light_item_gv_padding_left_and_right);
						int paddingTopAndBottom = (int) getResources()
							.getDimension(R.dimen.all_like_fm_light_item_gv_padding_top_and_bottom);
						int itemDecoration = (int) getResources()
								.getDimension(R.dimen.all_like_fm_light_item_gv_item_width);
						int columnCount = (DimensionUtils.getScreenWidth(getActivity()) - paddingLeftAndRight * 2) / itemDecoration;
						
						gvLight.setPadding(paddingLeftAndRight, paddingTopAndBottom, paddingLeftAndRight, paddingTopAndBottom);
						gvLight.setNumColumns(columnCount);
						
						final DeviceGridAdapter adapter;
						if (holder.childAdapter == null) {
							adapter = new DeviceGridAdapter(getActivity(), R.layout.adapter_item_com_gv, null);
							gvLight.setAdapter(adapter);
							holder.setChildAdapter(adapter);
						} else {
							adapter = (DeviceGridAdapter) holder.childAdapter;
							gvLight.setAdapter(adapter);
						}
						
						// The combined light and scene-socket list goes to the grid, which passes
						// it through clearOffLineLight before drawing.
						adapter.setData(devices);
						
						// Mode 201 opens SceneSocketActivity with just the device address. Mode 83
						// opens SwitchRelayActivity and other modes open LightSettingActivity,
						// both with the group address, isInDefaultRoom false and the current
						// index.
						gvLight.setOnItemLongClickListener((parent, view, position1, id) -> {
							Intent intent;
							IDevice device = adapter.getItem(position1);
							int type = device.getMode();
							if (type == 201) {
								intent = new Intent(getActivity(), SceneSocketActivity.class);
								intent.putExtra("SceneSocketMeshAddress", device.getMeshAddress());
								startActivity(intent);
							}
							else if( type == 83 ) {
								intent = new Intent(getActivity(), SwitchRelayActivity.class);
								intent.putExtra("isInDefaultRoom", false);
								intent.putExtra("LightMeshAddress", device.getMeshAddress());
								intent.putExtra("GroupMeshAddress", group.meshAddress);
								intent.putExtra("index", idTbChoose.getChooseIndex());
								startActivity(intent);
							}
							else {
								intent = new Intent(getActivity(), LightSettingActivity.class);
								intent.putExtra("isInDefaultRoom", false);
								intent.putExtra("LightMeshAddress", device.getMeshAddress());
								intent.putExtra("GroupMeshAddress", group.meshAddress);
								intent.putExtra("index", idTbChoose.getChooseIndex());
								startActivity(intent);
							}
							return true;
						});
						
						// Same three branches as the unassigned row, except that index 1 targets
						// this group's mesh address instead of the device's own address.
						gvLight.setOnItemClickListener((parent, view, position13, id) -> {
							int index = idTbChoose.getChooseIndex();
							IDevice device = adapter.getItem(position13);
							int address = device.getMeshAddress();
							int type = device.getMode();
							a_2 status = device.getStatus();
							Light light = Lights.getInstance().getByMeshAddress(address);
							
							// 在线即可操作
							if (status == a_2.OFFLINE) {
								return;
							}
							
							// Index 0 acts on this device only, with the command family picked by
							// mode as in the unassigned row.
							if (index == 0) {  // 当前灯点击操作
								// 继电器：灯模式发灯命令，否则发电源命令
								if (status == a_2.OFF) {
									if (type == 81 || type == 201) {
										DeviceCommands.switchOn(address);
									} else {
										if (type == 83) {
											System.out.println(TAG + " == TypeDevice.SWITCH_RELAY INDEX 0 === CLICK ");
											if (light.relayMode() == Light.RelayMode.Light){
												System.out.println(TAG + " == TypeDevice.SWITCH_RELAY light mode status  == off ");
												DeviceCommands.turnOn(address);
											}else {
												System.out.println(TAG + " == TypeDevice.SWITCH_RELAY power status == off ");
												DeviceCommands.powerOn(address);
											}
										}else {
											DeviceCommands.turnOn(address);
										}
									}
								} else if (status == a_2.ON) {
									if (type == 81 || type == 201) {
										DeviceCommands.switchOff(address);
									} else {
										if (type == 83) {
											System.out.println(TAG + " == TypeDevice.SWITCH_RELAY INDEX 0 === CLICK ");
											if (light.relayMode == Light.RelayMode.Light){
												System.out.println(TAG + " == TypeDevice.SWITCH_RELAY light mode == on ");
												DeviceCommands.turnOff(address);
											}else {
												System.out.println(TAG + " == TypeDevice.SWITCH_RELAY power mode == on ");
												DeviceCommands.powerOff(address);
											}
										}else {
											DeviceCommands.turnOff(address);
										}
									}
								}
							} else if (index == 1) {  // 区域操作
								// Index 1, mode 83 in Relay mode: power commands on the device,
								// then return.
								if( type == 83 ) {
									if (light.relayMode == Light.RelayMode.Relay) {
										if (status == a_2.OFF) {
											DeviceCommands.powerOn(address);
										} else if (status == a_2.ON) {
											DeviceCommands.powerOff(address);
										}
										return;
									}
									else {
										if (status == a_2.OFF) {
											System.out.println(" 區域 light click on ==== : ");
											DeviceCommands.turnOn(address);
										}
										else if (status == a_2.ON) {
											System.out.println(" 區域 light click off ==== : ");
											DeviceCommands.turnOff(address);
										}
									}
								}
								// Example: tapping an ON lamp in a group with address X sends
								// turnOff(X), so every member of the group follows; modes 81 and
								// 201 still switch only the tapped device.
								if (status == a_2.OFF) {
									if (type == 81 || type == 201) {
										DeviceCommands.switchOn(address);
									} else {
										DeviceCommands.turnOn(group.meshAddress);
									}
								} else if (status == a_2.ON) {
									if (type == 81 || type == 201) {
										DeviceCommands.switchOff(address);
									} else {
										DeviceCommands.turnOff(group.meshAddress);
									}
								}
							} else if (index == 2) {  // 全域操作
								// Index 2, mode 83 in Relay mode: switch commands on the device,
								// then return; in Light mode 0xFFFF is turned on or off.
								if( type == 83 ) {
									if (light.relayMode == Light.RelayMode.Relay) {
										if (status == a_2.OFF) {
											DeviceCommands.switchOn(address);
										} else if (status == a_2.ON) {
											DeviceCommands.switchOff(address);
										}
										return;
									}
									else {
										if (status == a_2.OFF) {
											System.out.println("全域 Light click on ==== : ");
											DeviceCommands.turnOn(0xFFFF);
										}
										else if (status == a_2.ON) {
											System.out.println("全域 Light click off ==== : ");
											DeviceCommands.turnOff(0xFFFF);
										}
									}
								}
								// Outside modes 81 and 201 the command goes to 0xFFFF, the same
								// whole-area address used by the unassigned row.
								if (status == a_2.OFF) {
									if (type == 81 || type == 201) {
										DeviceCommands.switchOn(address);
									} else {
										DeviceCommands.turnOn(0xFFFF);
									}
								} else if (status == a_2.ON) {
									if (type == 81 || type == 201) {
										DeviceCommands.switchOff(address);
									} else {
										DeviceCommands.turnOff(0xFFFF);
									}
								}
							}
						});
					}
				} else {
					// Collapsed group row: underline, no-data image and grid are hidden and the
					// collapse icon is shown.
					holder.getView(R.id.id_v_adapter_underline).setVisibility(View.GONE);
					holder.setImageResource(R.id.id_iv_adapter_left, R.drawable.ic_collapse_blue);
					final ImageView ivNoData = (ImageView) holder.getView(R.id.id_iv_adapter_nodata);
					final GridView gvLight = (AllShowGridView) holder.getView(R.id.id_gv_adapter_light);
					ivNoData.setVisibility(View.GONE);
					gvLight.setVisibility(View.GONE);
				}
				
			}
			
			// Toggles the expand flag of defaultGroup for the last row or of the row's Group
			// otherwise. notifyDataSetChanged redraws every row, which also rebuilds the
			// unassigned list.
			holder.getView(R.id.id_ll_adapter_left).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == getCount() - 1) {
						defaultGroup.isLightExpandable = !defaultGroup.isLightExpandable;
						notifyDataSetChanged();
					} else {
						group.isLightExpandable = !group.isLightExpandable;
						notifyDataSetChanged();
					}
				}
			});
			
			holder.getView(R.id.id_ll_adapter_right).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The unassigned row has no group to open, so taps on its right side are
					// ignored; its arrow is hidden too.
					if (position != getCount() - 1) {
						Intent intent = new Intent(getActivity(), GroupActivity.class);
						intent.putExtra("GroupMeshAddress", group.meshAddress);
						startActivity(intent);
					}
					
				}
			});
			
		}
	}
}
