/*
 * Shows several kinds of mesh accessory devices in a grid and lets the user toggle, pair or
 * configure each one. loadDevices merges the device registries into one sorted list, and
 * DeviceAdapter drops offline entries and colours each cell by its enable or on state. A tap
 * toggles a device or starts pairing, and a long press opens a per-type settings screen that
 * receives the mesh address as an extra. Pairing is a handshake: the UI sets the shared pairing
 * flag and sends a start command, a PairingWaiter thread queries the device once a second, and
 * either onSocketState or the tenth query clears the flag and stops pairing. The device and
 * connection listeners are installed in onStart, and the device callback is released in onDestroy.
 */
package com.raldazo.sheng.model.ui_sensor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import lib.common.adapter.list.BaseGroupAdapter;
import lib.common.adapter.list.ItemViewHolder;
import lib.common.util.DimensionUtils;
import lib.common.util.ListPersister;

import com.dalvora.widget.dialog.DialogHelper;
import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.dalvora.widget.s_comview.AllShowGridView;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.connection.DeviceStateListener;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
import com.raldazo.sheng.model.bean.light.ComboSwitch;
import com.raldazo.sheng.model.bean.light.ComboSwitchs;
import com.raldazo.sheng.model.bean.light.Curtain;
import com.raldazo.sheng.model.bean.light.Curtains;
import com.raldazo.sheng.model.bean.light.Detector;
import com.raldazo.sheng.model.bean.light.Detectors;
import com.raldazo.sheng.model.bean.light.DynamicScene;
import com.raldazo.sheng.model.bean.light.DynamicScenes;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.Hcl;
import com.raldazo.sheng.model.bean.light.Hcls;
import com.raldazo.sheng.model.bean.light.IDevice;
import com.raldazo.sheng.model.bean.light.LightSensor;
import com.raldazo.sheng.model.bean.light.LightSensors;
import com.raldazo.sheng.model.bean.light.PhotoCellPir;
import com.raldazo.sheng.model.bean.light.PhotoCellPirs;
import com.raldazo.sheng.model.bean.light.Pir;
import com.raldazo.sheng.model.bean.light.PirScene;
import com.raldazo.sheng.model.bean.light.PirScenes;
import com.raldazo.sheng.model.bean.light.Pirs;
import com.raldazo.sheng.model.bean.light.Repeater;
import com.raldazo.sheng.model.bean.light.Repeaters;
import com.raldazo.sheng.model.bean.light.SceneSocket;
import com.raldazo.sheng.model.bean.light.SceneSockets;
import com.raldazo.sheng.model.bean.light.SceneSwitch;
import com.raldazo.sheng.model.bean.light.SceneSwitchs;
import com.raldazo.sheng.model.bean.light.Socket;
import com.raldazo.sheng.model.bean.light.Sockets;
import com.raldazo.sheng.model.bean.light.Switch;
import com.raldazo.sheng.model.bean.light.SwitchDirect;
import com.raldazo.sheng.model.bean.light.SwitchDirects;
import com.raldazo.sheng.model.bean.light.Switchs;
import com.raldazo.sheng.model.bean.light.Voice;
import com.raldazo.sheng.model.bean.light.Voices;
import com.raldazo.sheng.model.ui_sensor.comboswitch.ComboSwitchActivity;
import com.raldazo.sheng.model.ui_sensor.curtain.CurtainSettingActivity;
import com.raldazo.sheng.model.ui_sensor.detector.DetectorActivity;
import com.raldazo.sheng.model.ui_sensor.dynamicscene.DynamicSceneActivity;
import com.raldazo.sheng.model.ui_sensor.dynamicscene.DynamicSceneNewActivity;
import com.raldazo.sheng.model.ui_sensor.hcl.HclActivity;
import com.raldazo.sheng.model.ui_sensor.lightsensor.LightSensorActivity;
import com.raldazo.sheng.model.ui_sensor.photocellpir.PhotoCellPirActivity;
import com.raldazo.sheng.model.ui_sensor.pir.PirActivity;
import com.raldazo.sheng.model.ui_sensor.pirscene.PirSceneSelectActivity;
import com.raldazo.sheng.model.ui_sensor.repeater.RepeaterActivity;
import com.raldazo.sheng.model.ui_sensor.scenesocket.SceneSocketActivity;
import com.raldazo.sheng.model.ui_sensor.sceneswitch.SceneSwitchActivity;
import com.raldazo.sheng.model.ui_sensor.socket.SocketActivity;
import com.raldazo.sheng.model.ui_sensor.switchdirect.SwitchDirectActivity;
import com.raldazo.sheng.model.ui_sensor.voice.VoiceActivity;
import com.raldazo.sheng.model.ui_sensor.walkswitch.SwitchActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class SensorActivity extends BaseActivity {

	public static final String TAG = SensorActivity.class.getSimpleName();
	/**
	 * Mesh address of the device in the current handshake. A tap sets it, and the dialog buttons,
	 * the state callback and the stop command all read it, so it must be set before showPairDialog
	 * or startPairing runs.
	 */
	private int pairingAddress;
	/**
	 * Shared between the UI thread and PairingWaiter threads. It is read and written only through
	 * the synchronized isPairing and setPairing, so each thread sees the other's change.
	 */
	private boolean pairing = false;
	/**
	 * True after the pair button and false after either unpair button. Both the state callback and
	 * the waiter's timeout branch use it to choose between pairing and un-pairing messages for
	 * combo switches.
	 */
	private boolean pairAdd = false;
	/**
	 * When true, the combo switch callback builds a detailed hint from mode and count and
	 * dismisses the loading view after a second. When false, it shows only a success title and
	 * leaves the loading view up.
	 */
	private boolean notifyResult = true;

	private ComTitleBar titleBar;
	public AllShowGridView idGvSensor;
	/**
	 * Null until initData creates it; loadDevices returns early while it is null, so a callback
	 * that arrives before setup does nothing.
	 */
	private SensorActivity.DeviceAdapter adapter;
	/**
	 * Full merged list, including offline devices. The adapter keeps its own filtered copy, so
	 * grid positions index the adapter and not this list.
	 */
	public List<IDevice> devices;

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregistering and clearing the callback stops the shared singleton from calling into
		// this finished activity and from holding a reference to it.
		DeviceStateListener.getInstance().unregisterEvents();
		DeviceStateListener.getInstance().setListener(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen, so enable or pairing changes made in a settings
		// screen show up in the grid.
		loadDevices();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Registers for device events and installs this screen's callback on the shared singleton;
		// onDestroy undoes both.
		DeviceStateListener.getInstance().registerEvents();
		DeviceStateListener.getInstance().setListener(new DeviceStateListener.DeviceCallback() {
			@Override
			public void onSocketState(int sn, int mode, int controller, int switchs) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only sn equal to 1 ends the handshake here. Any other value is ignored,
						// and the waiter keeps querying until its tenth try.
						if (sn == 1) {
							// The flag is cleared before anything else, so the PairingWaiter loop
							// exits at its next check instead of later reporting a timeout after
							// this success.
							SensorActivity.this.setPairing(false);
							DeviceCommands.stopPairing(pairingAddress);
							// Only combo switches get add- or remove-specific text. Wall and scene
							// switches take the else branch below, which shows the plain success
							// title.
							if (pairingTarget == PairingTarget.ComboSwitch) {
								if (pairAdd) {
									if (!notifyResult) {
										showLoadingTitle(getString(R.string.ac_assessories_pairing_successful));
									} else {
										// Mode 1 reads the controller count and mode 16 the switch
										// count; any other mode shows no new hint. Example:
										// pairing in mode 1 with controller 3 shows the controller
										// success string followed by 3. A controller value of 255
										// shows the maximum-pairs message, 204 shows the
										// repeated-pair message, and 0 shows nothing.
										if (mode == 1) {
											if (controller != 0) {
												if (controller == 255) {
													showLoadingHint(getString(R.string.ac_assessories_the_remote_has_reached_the_maximum_number_of_pairs));
												} else if (controller == 204) {
													showLoadingHint(getString(R.string.ac_assessories_the_remote_control_pairing_is_repeated));
												} else {
													showLoadingHint(getString(R.string.ac_assessories_coltroller_pairing_successful) + controller);
												}
											}
										} else if (mode == 16) {
											if (switchs != 0) {
												if (switchs == 255) {
													showLoadingHint(getString(R.string.ac_assessories_the_switch_has_reached_the_maximum_number_of_pairs));
												} else if (switchs == 204) {
													showLoadingHint(getString(R.string.ac_assessories_the_switch_pairing_is_repeated));
												} else {
													showLoadingHint(getString(R.string.ac_assessories_switch_pairing_successful) + switchs);
												}
											}
										}
									}
								} else {
									if (!notifyResult) {
										showLoadingTitle(getString(R.string.ac_assessories_un_pairing_successful));
									} else {
										// For un-pairing, a count of 238 shows the not-paired
										// message, 0 shows the bare success text, and any other
										// count is appended. Example: switchs 2 in mode 16 yields
										// the success text, a comma, the switch-pair label and 2.
										if (mode == 1) {
											if (controller != 0) {
												if (controller == 238) {
													showLoadingHint(getString(R.string.sensor_combo_switch_controller_no_paired));
												} else {
													showLoadingHint(getString(R.string.ac_assessories_un_pairing_successful) + "," + getString(R.string.ac_assessories_number_of_controller_pair) + controller);
												}
											} else {
												showLoadingHint(getString(R.string.ac_assessories_un_pairing_successful));
											}
										} else if (mode == 16) {
											if (switchs != 0) {
												if (switchs == 238) {
													showLoadingHint(getString(R.string.sensor_combo_switch_switch_no_paired));
												} else {
													showLoadingHint(getString(R.string.ac_assessories_un_pairing_successful) + "," + getString(R.string.ac_assessories_number_of_switch_pair) + switchs);
												}
											} else {
												showLoadingHint(getString(R.string.ac_assessories_un_pairing_successful));
											}
										}
									}
								}
								// The detailed hint stays visible for 1000 ms, then the loading
								// view is dismissed. This runs through the handler field inherited
								// from the base class.
								if (notifyResult) {
									SensorActivity.this.handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											dismissLoading();
										}
									}, 1000);
								}
							} else {
								showLoadingTitle(getString(R.string.ac_assessories_pairing_successful));
							}
						}
					}
				});
			}

			// This screen reacts only to socket state, so the remaining DeviceCallback methods
			// have empty bodies.
			@Override
			public void onSceneId(int sceneID) {

			}

			@Override
			public void onSocketTiming(int sn, int relayNum, int type, int isPresent, int value) {

			}

			@Override
			public void onDynamicScene(int index, int status, int code, List<DynamicScene.ColorBean> colorBeans) {

			}

			@Override
			public void onCurtainState(int sn, int mode, boolean isOn, int electric, int level, int switchType) {

			}

			@Override
			public void onGroupScene(int sceneID, List<Integer> detectors, int level) {

			}

			@Override
			public void onTimeSync(Calendar calendar) {

			}

			@Override
			public void onRemoved(int sn) {

			}

			@Override
			public void onScheduleChanged(int sn, int type, int group, int month) {

			}
		});

		// Mirrors connection progress in the loading view. onConnecting opens the view, and the
		// later stages only change its hint or end it with a message.
		DeviceManager.getInstance().setConnectionListener(new DeviceManager.ConnectionListener() {
			@Override
			public void onScanTimeout() {
				// A scan timeout is reported with the data-loaded title.
				showLoadingTitle(getString(R.string.loading_get_data_success));
			}

			@Override
			public void onConnectFailed() {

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
			public void onConnected() {
				showLoadingHint(getString(R.string.loading_connected));
			}

			@Override
			public void onOffline() {
				// Going offline and too many errors both end with the same login-failure message.
				showLoadingMessage(getString(R.string.loading_login_fail));
			}

			@Override
			public void onLightUpdated() {
				// loadDevices is posted to the UI thread because it ends in notifyDataSetChanged,
				// which Android requires to run on the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadDevices();
					}
				});
			}

			@Override
			public void onSensorUpdated() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadDevices();
					}
				});
			}

			@Override
			public void onTooManyErrors() {
				showLoadingMessage(getString(R.string.loading_login_fail));
			}

			@Override
			public void onLoggedIn() {
				showLoadingHint(getString(R.string.loading_login_success));

			}
		});
	}

	/**
	 * Records which kind of switch the current handshake targets. Only ComboSwitch changes the
	 * result and timeout messages.
	 */
	public enum PairingTarget {
		WallSwitch, SceneSwitch, ComboSwitch;
	}

	/**
	 * Set together with pairingAddress before any pairing command is sent. Both onSocketState and
	 * the waiter's timeout branch read it.
	 */
	public SensorActivity.PairingTarget pairingTarget;

	/**
	 * Queries one device until the shared flag drops. A new thread starts for each pairing
	 * request, and it keeps its own copy of the mesh address rather than reading pairingAddress.
	 */
	class PairingWaiter extends Thread {

		int meshAddress;
		int retryCount = 0;

		PairingWaiter(int mesh) {
			meshAddress = mesh;
		}

		@Override
		public void run() {
			// Each pass sends one query and sleeps one second, so ten passes give the device about
			// ten seconds to answer before the else branch reports failure. An interrupt only cuts
			// the current sleep short, and that pass still counts as a try.
			while (isPairing()) {
				if (retryCount < 10) {
					DeviceCommands.queryPairing(meshAddress);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					retryCount++;
				} else {
					// Timeout path: clearing the flag makes this loop exit after the message, and
					// stopPairing takes the device out of pairing mode.
					setPairing(false);
					DeviceCommands.stopPairing(meshAddress);
					// Combo switches report pairing or un-pairing failure according to pairAdd;
					// every other target shows the pairing failure message.
					if (pairingTarget == PairingTarget.ComboSwitch) {
						if (pairAdd) {
							showLoadingMessage(getString(R.string.ac_assessories_pairing_failure));
						} else {
							showLoadingMessage(getString(R.string.ac_assessories_un_pairing_failure));
						}
					} else {
						showLoadingMessage(getString(R.string.ac_assessories_pairing_failure));
					}
				}
			}
		}
	}

	/**
	 * Acts on a tap according to the device's mode. Enableable devices flip between enable and
	 * disable, sockets flip between on and off, and switches start a pairing handshake. Devices
	 * whose status is OFFLINE are left alone in every toggle branch.
	 */
	public void onViewItemClicked(AdapterView<?> parent, View v, int position, long id) {
		// The position indexes the adapter's filtered list, which is the list the user sees in the
		// grid.
		IDevice device = adapter.getItem(position);
		int meshAddress = device.getMeshAddress();
		int deviceType = device.getMode();

		// pir scenes, combo switches and repeaters are handled without catching exceptions
		if (deviceType == 58) {
			// An enable value of 10 is treated as enabled, as in the adapter's colouring, so a tap
			// sends the opposite command.
			PirScene pir = PirScenes.getInstance().getByMeshAddress(meshAddress);
			if (pir.status != com.telink.bluetooth.light.g.a_2.OFFLINE) {
				if (pir.enable == 10) {
					DeviceCommands.disablePir(pir.meshAddress);
				} else {
					DeviceCommands.enablePir(pir.meshAddress);
				}
			}
		} else if (deviceType == 33) { // smart combo switch
			// Combo switches do not pair at once. The dialog chooses pair, unpair or clear, and
			// all three use this address and target.
			pairingAddress = ComboSwitchs.getInstance().getByMeshAddress(meshAddress).meshAddress;
			pairingTarget = PairingTarget.ComboSwitch;
			showPairDialog();
		} else if (deviceType == 38) {
			Repeater repeater = Repeaters.getInstance().getByMeshAddress(meshAddress);
			if (repeater.status != com.telink.bluetooth.light.g.a_2.OFFLINE) {
				// Enabling a repeater sends prepareRepeater before enable; disabling needs only
				// the disable command.
				if (repeater.enable == 10) {
					DeviceCommands.disable(repeater.meshAddress);
				} else {
					DeviceCommands.prepareRepeater(repeater.meshAddress);
					DeviceCommands.enable(repeater.meshAddress);
				}
			}
		} else if (deviceType == 51) {
			// Mode 51 uses the same repeater registry and commands as mode 38.
			Repeater repeater = Repeaters.getInstance().getByMeshAddress(meshAddress);
			if (repeater.status != com.telink.bluetooth.light.g.a_2.OFFLINE) {
				if (repeater.enable == 10) {
					DeviceCommands.disable(repeater.meshAddress);
				} else {
					DeviceCommands.prepareRepeater(repeater.meshAddress);
					DeviceCommands.enable(repeater.meshAddress);
				}
			}
		} else {
			try {
				if (deviceType == 31) { // smart wall switch
					// A failed lookup throws inside the try, so the tap does nothing and no
					// pairing starts.
					pairingAddress = Switchs.getInstance().getByMeshAddress(meshAddress).meshAddress;
					pairingTarget = PairingTarget.WallSwitch;
					// The flag must be set before the waiter starts, or the waiter's loop would
					// exit without sending a single query.
					setPairing(true);
					DeviceCommands.startPairing(pairingAddress);
					showLoading();
					showLoadingHint(getString(R.string.ac_assessories_device_pairing_mode_initiated));
					new PairingWaiter(pairingAddress).start();
				} else if (deviceType == 34) {
					// Scene switches follow the same handshake as wall switches; only the target
					// differs, so on success onSocketState shows the plain success title.
					pairingAddress = SceneSwitchs.getInstance().getByMeshAddress(meshAddress).meshAddress;
					pairingTarget = PairingTarget.SceneSwitch;
					setPairing(true);
					DeviceCommands.startPairing(pairingAddress);
					showLoading();
					showLoadingHint(getString(R.string.ac_assessories_device_pairing_mode_initiated));
					new PairingWaiter(pairingAddress).start();
				} else if (deviceType == 35) {
					// Modes 35 and 43 both live in the Hcl registry and toggle the same way.
					Hcl hcl = Hcls.getInstance().getByMeshAddress(meshAddress);
					if (hcl.status != com.telink.bluetooth.light.g.a_2.OFFLINE) {
						if (hcl.enable == 10) {
							DeviceCommands.disable(hcl.meshAddress);
						} else {
							DeviceCommands.enable(hcl.meshAddress);
						}
					}
				}  else if (deviceType == 43) {
					Hcl hcl = Hcls.getInstance().getByMeshAddress(meshAddress);
					if (hcl.status != com.telink.bluetooth.light.g.a_2.OFFLINE) {
						if (hcl.enable == 10) {
							DeviceCommands.disable(hcl.meshAddress);
						} else {
							DeviceCommands.enable(hcl.meshAddress);
						}
					}
				} else if (deviceType == 36) {
					LightSensor sensor = LightSensors.getInstance().getByMeshAddress(meshAddress);
					if (sensor.status != com.telink.bluetooth.light.g.a_2.OFFLINE) {
						// Light sensors use 0xffff rather than 10 as the enabled value, which
						// matches the adapter's colouring.
						if (sensor.enable == 0xffff) {
							DeviceCommands.disableLightSensor(sensor.meshAddress);
						}else{
							DeviceCommands.enableLightSensor(sensor.meshAddress);
						}
					}
				} else if (deviceType == 37) {
					// Modes 37 and 39 share the DynamicScene registry and toggle alike.
					DynamicScene scene = DynamicScenes.getInstance().getByMeshAddress(meshAddress);
					if (scene.status != com.telink.bluetooth.light.g.a_2.OFFLINE) {
						if (scene.enable == 10) {
							DeviceCommands.disable(scene.meshAddress);
						} else {
							DeviceCommands.enable(scene.meshAddress);
						}
					}
				} else if (deviceType == 39) {
					DynamicScene scene = DynamicScenes.getInstance().getByMeshAddress(meshAddress);
					if (scene.status != com.telink.bluetooth.light.g.a_2.OFFLINE) {
						if (scene.enable == 10) {
							DeviceCommands.disable(scene.meshAddress);
						} else {
							DeviceCommands.enable(scene.meshAddress);
						}
					}
				} else if (deviceType == 41) {// timing socket
					Socket socket = Sockets.getInstance().getByMeshAddress(meshAddress);
					// Sockets toggle on power status rather than an enable value. A socket in any
					// other status, offline included, ignores the tap.
					if (socket.status == com.telink.bluetooth.light.g.a_2.ON) {
						DeviceCommands.turnOff(socket.meshAddress);
					} else if (socket.status == com.telink.bluetooth.light.g.a_2.OFF) {
						DeviceCommands.turnOn(socket.meshAddress);
					}
				} else if (deviceType == 201) {
					// Scene sockets toggle the same way, but they come from their own registry.
					SceneSocket socket = SceneSockets.getInstance().getByMeshAddress(meshAddress);
					if (socket.status == com.telink.bluetooth.light.g.a_2.ON) {
						DeviceCommands.turnOff(socket.meshAddress);
					} else if (socket.status == com.telink.bluetooth.light.g.a_2.OFF) {
						DeviceCommands.turnOn(socket.meshAddress);
					}
				} else if (deviceType == 32) {
					// PIRs here and photocell PIRs (mode 44) both use disablePir and enablePir,
					// with 10 as the enabled value.
					Pir pir = Pirs.getInstance().getByMeshAddress(meshAddress);
					if (pir.status != com.telink.bluetooth.light.g.a_2.OFFLINE) {
						if (pir.enable == 10) {
							DeviceCommands.disablePir(pir.meshAddress);
						} else {
							DeviceCommands.enablePir(pir.meshAddress);
						}
					}

				} else if (deviceType == 44) {
					PhotoCellPir pir = PhotoCellPirs.getInstance().getByMeshAddress(meshAddress);
					if (pir.status != com.telink.bluetooth.light.g.a_2.OFFLINE) {
						if (pir.enable == 10) {
							DeviceCommands.disablePir(pir.meshAddress);
						} else {
							DeviceCommands.enablePir(pir.meshAddress);
						}
					}

				}
			} catch (Exception e) {
				// do nothing
			}
		}
	}

	/**
	 * Opens the settings screen of the long-clicked device.
	 */
	public boolean onViewItemLongClicked(AdapterView<?> parent, View view, int position, long id) {
		// Uses the same mode dispatch as the tap, but each branch opens a settings screen, passing
		// the mesh address under a key specific to that screen.
		IDevice device = adapter.getItem(position);
		int meshAddress = device.getMeshAddress();
		int deviceType = device.getMode();

		try {

			if (deviceType == 31) { // smart wall switch
				Switch wallSwitch = Switchs.getInstance().getByMeshAddress(meshAddress);
				Intent intent = new Intent(SensorActivity.this, SwitchActivity.class);
				intent.putExtra("SwitchMeshAddress", wallSwitch.meshAddress);
				startActivity(intent);
			} else if (deviceType == 32) {
				Pir pir = Pirs.getInstance().getByMeshAddress(meshAddress);
				// Several types are disabled before their settings screen opens: PIRs, PIR scenes,
				// photocell PIRs, light sensors, Hcl and dynamic scenes.
				DeviceCommands.disablePir(pir.meshAddress);
				Intent intent = new Intent(SensorActivity.this, PirActivity.class);
				intent.putExtra("PirMeshAddress", pir.meshAddress);
				startActivity(intent);
			} else if (deviceType == 58) {
				System.out.println(TAG + " PIR SCENE LONG CLICK === ");
				PirScene pir = PirScenes.getInstance().getByMeshAddress(meshAddress);
				DeviceCommands.disablePir(pir.meshAddress);
				Intent intent = new Intent(SensorActivity.this, PirSceneSelectActivity.class);
				intent.putExtra("PirMeshAddress", pir.meshAddress);
				startActivity(intent);
			} else if (deviceType == 33) { // smart combo switch
				ComboSwitch comboSwitch = ComboSwitchs.getInstance().getByMeshAddress(meshAddress);
				Intent intent = new Intent(SensorActivity.this, ComboSwitchActivity.class);
				intent.putExtra("ComboSwitchMeshAddress", comboSwitch.meshAddress);
				startActivity(intent);
			} else if (deviceType == 34) {
				SceneSwitch comboSwitch = SceneSwitchs.getInstance().getByMeshAddress(meshAddress);
				Intent intent = new Intent(SensorActivity.this, SceneSwitchActivity.class);
				intent.putExtra("SceneSwitchMeshAddress", comboSwitch.meshAddress);
				startActivity(intent);
			} else if (deviceType == 35) {
				Hcl hcl = Hcls.getInstance().getByMeshAddress(meshAddress);
				// reset() is called on the cached Hcl object, then the device is disabled and its
				// screen opened; mode 43 below does the same.
				hcl.reset();
				DeviceCommands.disable(hcl.meshAddress);
				Intent intent = new Intent(SensorActivity.this, HclActivity.class);
				intent.putExtra("HclMeshAddress", hcl.meshAddress);
				startActivity(intent);
			}  else if (deviceType == 43) {
				Hcl hcl = Hcls.getInstance().getByMeshAddress(meshAddress);
				hcl.reset();
				DeviceCommands.disable(hcl.meshAddress);
				Intent intent = new Intent(SensorActivity.this, HclActivity.class);
				intent.putExtra("HclMeshAddress", hcl.meshAddress);
				startActivity(intent);
			} else if (deviceType == 36) {
				LightSensor sensor = LightSensors.getInstance().getByMeshAddress(meshAddress);
				DeviceCommands.disableLightSensor(sensor.meshAddress);
				Intent intent = new Intent(SensorActivity.this, LightSensorActivity.class);
				intent.putExtra("LightSensorMeshAddress", sensor.meshAddress);
				startActivity(intent);
			} else if (deviceType == 37) {
				DynamicScene scene = DynamicScenes.getInstance().getByMeshAddress(meshAddress);
				scene.reset();
				DeviceCommands.disable(scene.meshAddress);
				// The screen is chosen by the scene's stored mode, not the grid mode. A stored
				// mode of 37 opens DynamicSceneActivity and 39 opens DynamicSceneNewActivity, and
				// the branch for grid mode 39 makes the same choice.
				Intent intent = null;
				if (scene.mode == 37) {
					intent = new Intent(SensorActivity.this, DynamicSceneActivity.class);
					intent.putExtra("DynamicSceneMeshAddress", scene.meshAddress);
				} else if (scene.mode == 39) {
					intent = new Intent(SensorActivity.this, DynamicSceneNewActivity.class);
					intent.putExtra("DynamicSceneMeshAddress", scene.meshAddress);
				}
				startActivity(intent);
			} else if (deviceType == 39) {
				DynamicScene scene = DynamicScenes.getInstance().getByMeshAddress(meshAddress);
				scene.reset();
				DeviceCommands.disable(scene.meshAddress);
				Intent intent = null;
				if (scene.mode == 37) {
					intent = new Intent(SensorActivity.this, DynamicSceneActivity.class);
					intent.putExtra("DynamicSceneMeshAddress", scene.meshAddress);
				} else if (scene.mode == 39) {
					intent = new Intent(SensorActivity.this, DynamicSceneNewActivity.class);
					intent.putExtra("DynamicSceneMeshAddress", scene.meshAddress);
				}
				startActivity(intent);
			} else if (deviceType == 41) {// 定时插座
				Socket socket = Sockets.getInstance().getByMeshAddress(meshAddress);
				// The cached timing list is emptied before the socket screen opens.
				socket.timeSettingList.clear();
				Intent intent = new Intent(SensorActivity.this, SocketActivity.class);
				intent.putExtra("SocketMeshAddress", socket.meshAddress);
				startActivity(intent);
			} else if (deviceType == 40) {
				Detector detectorChoose = Detectors.getInstance().getByMeshAddress(meshAddress);
				Intent intent = new Intent(SensorActivity.this, DetectorActivity.class);
				intent.putExtra("DetectorMeshAddress", detectorChoose.meshAddress);
				startActivity(intent);
			} else if (deviceType == 48) {
				Curtain curtain = Curtains.getInstance().getByMeshAddress(meshAddress);
				Intent intent = new Intent(SensorActivity.this, CurtainSettingActivity.class);
				intent.putExtra("CurtainMeshAddress", curtain.meshAddress);
				startActivity(intent);
			} else if (deviceType == 49) {
				Voice voice = Voices.getInstance().getByMeshAddress(meshAddress);
				Intent intent = new Intent(SensorActivity.this, VoiceActivity.class);
				intent.putExtra("VoiceMeshAddress", voice.meshAddress);
				startActivity(intent);
			} else if (deviceType == 38 || deviceType == 46) {
				Repeater repeater = Repeaters.getInstance().getByMeshAddress(meshAddress);
				Intent intent = new Intent(SensorActivity.this, RepeaterActivity.class);
				intent.putExtra("RepeaterMeshAddress", repeater.meshAddress);
				startActivity(intent);
			} else if (deviceType == 51) {
				Repeater repeater = Repeaters.getInstance().getByMeshAddress(meshAddress);
				Intent intent = new Intent(SensorActivity.this, RepeaterActivity.class);
				intent.putExtra("RepeaterMeshAddress", repeater.meshAddress);
				startActivity(intent);
			} else if (deviceType == 201) {
				SceneSocket scenewalkSocket = SceneSockets.getInstance().getByMeshAddress(meshAddress);
				Intent intent = new Intent(SensorActivity.this, SceneSocketActivity.class);
				intent.putExtra("SceneSocketMeshAddress", scenewalkSocket.meshAddress);
				startActivity(intent);
			} else if (deviceType == 44) {
				PhotoCellPir pir = PhotoCellPirs.getInstance().getByMeshAddress(meshAddress);
				DeviceCommands.disablePir(pir.meshAddress);
				Intent intent = new Intent(SensorActivity.this, PhotoCellPirActivity.class);
				intent.putExtra("PhotoCellPirMeshAddress", pir.meshAddress);
				startActivity(intent);
			} else if (deviceType == 45 || deviceType == 47 || deviceType == 50 || deviceType == 52 || deviceType == 53 || deviceType == 56) {
				SwitchDirect switchDirect = SwitchDirects.getInstance().getByMeshAddress(meshAddress);
				Intent intent = new Intent(SensorActivity.this, SwitchDirectActivity.class);
				intent.putExtra("SwitchDirectMeshAddress", switchDirect.meshAddress);
				startActivity(intent);
			}
		} catch (Exception e) {
			// do nothing
		}
		// Returning true marks the long press as handled, so when this is wired as an item
		// long-click listener, Android does not also deliver a click.
		return true;
	}

	/**
	 * Synchronized, like setPairing, so a PairingWaiter thread reads the latest value written on
	 * the UI thread.
	 */
	private synchronized boolean isPairing() {
		return this.pairing;
	}

	private synchronized void setPairing(boolean pairing) {
		this.pairing = pairing;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		// Builds the title bar and grid, fills the grid from the registries, and then asks the
		// devices for status.
		setContentView(R.layout.activity_sensor);
		setStatusBarBackground(R.color.transparent);

		showTitleBar();
		titleBar = getTitleBar();
		titleBar.setTitleLeftResource(R.drawable.ic_back_white);
		titleBar.setTitleCenter(getString(R.string.ac_assessories_title_center));
		titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
		titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
			@Override
			public void onClick(View view) {
				// Only the left title item is handled, and it closes the screen.
				switch (view.getId()) {
				case R.id.id_tv_base_titleleft:
					finish();
					break;
				}
			}
		});

		// The column count is how many 100 dp columns fit in the screen width minus 20 dp of
		// padding on each side. Example at 3 px per dp on a 1080 px screen: columnWidth is 300,
		// gvWidth is 1080 - 120 = 960, and 960 / 300 gives 3 by integer division.
		int columnWidth = DimensionUtils.dp2px(this, 100);

		int widthScreen = DimensionUtils.getScreenWidth(this);
		int gvWidth = widthScreen - DimensionUtils.dp2px(this, 40);
		int columnCount = gvWidth / columnWidth;

		// The padding equals the 40 dp subtracted above, so the computed columns fit inside it.
		idGvSensor.setPadding(DimensionUtils.dp2px(this, 20), 0, DimensionUtils.dp2px(this, 20), 0);
		idGvSensor.setNumColumns(columnCount);
		// The adapter starts with no data; loadDevices fills it right after.
		adapter = new DeviceAdapter(this, R.layout.adapter_item_com_gv, null);
		idGvSensor.setAdapter(adapter);

		loadDevices();

		// Status is requested after the first fill, so the grid already shows the cached list.
		DeviceCommands.requestStatus();

	}

	/**
	 * Rebuilds the grid from scratch. Each registry's contents go into a fresh list, ungrouped
	 * scene sockets are added, and the list is sorted and handed to the adapter, which removes
	 * offline entries. A new list is built on every call, so the previous list handed to the
	 * adapter is never changed.
	 */
	private void loadDevices() {
		if (adapter == null) {
			return;
		}
		devices = new ArrayList<>();
		devices.addAll(Switchs.getInstance().get());
		devices.addAll(Pirs.getInstance().get());
		devices.addAll(ComboSwitchs.getInstance().get());
		devices.addAll(SceneSwitchs.getInstance().get());
		devices.addAll(Hcls.getInstance().get());
		devices.addAll(LightSensors.getInstance().get());
		devices.addAll(DynamicScenes.getInstance().get());
		devices.addAll(Repeaters.getInstance().get());
		devices.addAll(Detectors.getInstance().get());
		devices.addAll(Curtains.getInstance().get());
		devices.addAll(Voices.getInstance().get());
		devices.addAll(PhotoCellPirs.getInstance().get());
		devices.addAll(SwitchDirects.getInstance().get());
		devices.addAll(PirScenes.getInstance().get());
		devices.addAll(Sockets.getInstance().get());
		// only scene sockets that belong to no group are listed
		synchronized (SceneSockets.getInstance()) {
			List<SceneSocket> list = SceneSockets.getInstance().get();
			List<SceneSocket> ins = new ArrayList<SceneSocket>();
			boolean has = false;
			// Membership is matched by mesh address, not by identity. Example: if any group lists
			// a socket with meshAddress 18, the registry's socket 18 is skipped; with no groups at
			// all, every socket is kept.
			for (SceneSocket neo : list) {
				// has is reset for each socket, so a match for one socket does not hide the next.
				has = false;
				synchronized (Groups.getInstance()) {
					for (int j = 0, k = Groups.getInstance().size(); j < k; j++) {
						Group g = Groups.getInstance().get(j);
						synchronized (g.getSceneSocketList()) {
							for (int c = 0, v = g.getSceneSocketList().size(); c < v; c++) {
								SceneSocket ss = (SceneSocket) g.getSceneSocketList().get(c);
								if (neo.meshAddress == ss.meshAddress) {
									has = true;
									break;
								}
							}
						}

						// Once a match is found, no further groups are scanned for this socket.
						if (has) {
							break;
						}
					}
					if (!has) {
						ins.add(neo);
					}
				}
			}
			devices.addAll(ins);
		}
		// Sorted by mode first and meshAddress second, so devices of one type sit together in the
		// grid.
		ListPersister.sort(devices, new String[] { "mode", "meshAddress" }, new boolean[] { true, true });
		adapter.setData(devices);
	}

	/**
	 * Offers three actions on pairingAddress: pair, unpair and clear. Each button dismisses the
	 * dialog, sets the flag, sends its command and starts a PairingWaiter, so the result arrives
	 * through onSocketState or the waiter's timeout.
	 */
	private void showPairDialog() {
		final Dialog dialog = DialogHelper.createDialog(this, R.layout.ppw_ac_sensor_switch, R.style.AccountBottomAnim);
		Button bt_pair = dialog.findViewById(R.id.id_bt_pop_1);
		Button bt_unpair = dialog.findViewById(R.id.id_bt_pop_2);
		Button bt_unpair_ok = dialog.findViewById(R.id.id_bt_pop_3);

		setRoundBackgroundDp(bt_pair, 1, 8, R.color.ac_all_bt_bg_box_press_color, R.color.ac_all_bt_bg_inner_press_color);
		setRoundBackgroundDp(bt_unpair, 1, 8, R.color.ac_all_bt_bg_box_press_color, R.color.ac_all_bt_bg_inner_press_color);
		setRoundBackgroundDp(bt_unpair_ok, 1, 8, R.color.ac_all_bt_bg_box_press_color, R.color.ac_all_bt_bg_inner_press_color);

		dialog.show();
		bt_pair.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Only this button sets pairAdd to true. The unpair and clear buttons both set
					// it to false, so they share the un-pairing messages.
					pairAdd = true;
					dialog.dismiss();
					setPairing(true);
					DeviceCommands.startPairing(pairingAddress);
					showLoading();
					showLoadingHint(getString(R.string.ac_assessories_device_pairing_mode_initiated));
					new PairingWaiter(pairingAddress).start();
				} catch (Exception e) {
					// do nothing
				}
			}
		});
		bt_unpair.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					pairAdd = false;
					dialog.dismiss();
					setPairing(true);
					// Sends startUnpairing; otherwise this button follows the pair button's steps.
					DeviceCommands.startUnpairing(pairingAddress);
					showLoading();
					showLoadingHint(getString(R.string.ac_assessories_device_unpairing_mode_initiated));
					new PairingWaiter(pairingAddress).start();
				} catch (Exception e) {
					// do nothing
				}
			}
		});
		bt_unpair_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					pairAdd = false;
					dialog.dismiss();
					setPairing(true);
					// Sends startClearPairing but shows the same hint and starts the same waiter
					// as unpair, so results are reported as un-pairing.
					DeviceCommands.startClearPairing(pairingAddress);
					showLoading();
					showLoadingHint(getString(R.string.ac_assessories_device_unpairing_mode_initiated));
					new PairingWaiter(pairingAddress).start();
				} catch (Exception e) {
					// do nothing
				}
			}
		});
	}

	/**
	 * Grid adapter that hides offline devices and colours each cell's text from the device's
	 * current enable or on state.
	 */
	class DeviceAdapter extends BaseGroupAdapter<IDevice> {

		public DeviceAdapter(Context context, int tempResId, List<IDevice> lists) {
			super(context, tempResId, lists);
		}

		@Override
		public void setData(List<IDevice> devices) {
			if (devices == null || devices.size() < 0) {
				return;
			}
			// dataList is reused: it is cleared and refilled from the caller's list on every call.
			dataList.clear();
			dataList.addAll(devices);
			// Filtering happens on the copy in dataList, so the caller's list is left unchanged.
			Iterator<IDevice> iterator = dataList.iterator();
			while (iterator.hasNext()) {
				IDevice device = iterator.next();
				// Only OFFLINE status is removed; every other status stays in the grid.
				if (device.getStatus() == com.telink.bluetooth.light.g.a_2.OFFLINE) {
					iterator.remove();
				}
			}
			notifyDataSetChanged();
		}

		@Override
		protected void convert(ItemViewHolder holder, IDevice item, int position) {
			if (item.getMode() == 31) {
				holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
				holder.setText(R.id.id_tv_adapter_com, item.getName());
				holder.setImageResource(R.id.id_iv_adapter_com, item.getIcon());
			} else if (item.getMode() == 32) {
				// State is read from the registry object rather than from item, so the colour
				// follows the registry's current enable value.
				Pir pir = Pirs.getInstance().getByMeshAddress(item.getMeshAddress());
				if (pir.enable == 10) {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
				} else {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
				}
				holder.setText(R.id.id_tv_adapter_com, item.getName());
				holder.setImageResource(R.id.id_iv_adapter_com, item.getIcon());
			} else if (item.getMode() == 58) {
				PirScene pir = PirScenes.getInstance().getByMeshAddress(item.getMeshAddress());
				if (pir.enable == 10) {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
				} else {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
				}
				holder.setText(R.id.id_tv_adapter_com, item.getName());
				holder.setImageResource(R.id.id_iv_adapter_com, item.getIcon());
			} else if (item.getMode() == 33) {
				holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
				holder.setText(R.id.id_tv_adapter_com, item.getName());
				holder.setImageResource(R.id.id_iv_adapter_com, item.getIcon());
			} else if (item.getMode() == 34) {
				holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
				holder.setText(R.id.id_tv_adapter_com, item.getName());
				holder.setImageResource(R.id.id_iv_adapter_com, item.getIcon());
			} else if (item.getMode() == 35) {
				Hcl hcl = Hcls.getInstance().getByMeshAddress(item.getMeshAddress());
				if (hcl.enable == 10) {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
				} else {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
				}
				holder.setText(R.id.id_tv_adapter_com, item.getName());
				holder.setImageResource(R.id.id_iv_adapter_com, item.getIcon());
			}  else if (item.getMode() == 43) {
				Hcl hcl = Hcls.getInstance().getByMeshAddress(item.getMeshAddress());
				if (hcl.enable == 10) {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
				} else {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
				}
				holder.setText(R.id.id_tv_adapter_com, item.getName());
				holder.setImageResource(R.id.id_iv_adapter_com, item.getIcon());
			} else if (item.getMode() == 36) {
				LightSensor scene = LightSensors.getInstance().getByMeshAddress(item.getMeshAddress());
				if (scene.enable == 0xffff) {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
				} else {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
				}
				holder.setText(R.id.id_tv_adapter_com, item.getName());
				holder.setImageResource(R.id.id_iv_adapter_com, item.getIcon());
			} else if (item.getMode() == 37) {
				DynamicScene scene = DynamicScenes.getInstance().getByMeshAddress(item.getMeshAddress());
				if (scene.enable == 10) {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
				} else {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
				}
				holder.setText(R.id.id_tv_adapter_com, item.getName());
				holder.setImageResource(R.id.id_iv_adapter_com, item.getIcon());
			} else if (item.getMode() == 39) {
				DynamicScene scene = DynamicScenes.getInstance().getByMeshAddress(item.getMeshAddress());
				if (scene.enable == 10) {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
				} else {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
				}
				holder.setText(R.id.id_tv_adapter_com, item.getName());
				holder.setImageResource(R.id.id_iv_adapter_com, item.getIcon());
			} else if (item.getMode() == 38) {
				Repeater repeaters = Repeaters.getInstance().getByMeshAddress(item.getMeshAddress());
				if (repeaters.enable == 10) {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
				} else {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
				}
				holder.setText(R.id.id_tv_adapter_com, item.getName());
				holder.setImageResource(R.id.id_iv_adapter_com, item.getIcon());
			} else if (item.getMode() == 51) {
				Repeater repeaters = Repeaters.getInstance().getByMeshAddress(item.getMeshAddress());
				if (repeaters.enable == 10) {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
				} else {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
				}
				holder.setText(R.id.id_tv_adapter_com, item.getName());
				holder.setImageResource(R.id.id_iv_adapter_com, item.getIcon());
			} else if (item.getMode() == 201) {
				SceneSocket ss = SceneSockets.getInstance().getByMeshAddress(item.getMeshAddress());
				// Scene sockets are coloured by ON status; OFF or any other status uses the normal
				// colour.
				if (ss.status == com.telink.bluetooth.light.g.a_2.ON) {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
				} else {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
				}
				holder.setText(R.id.id_tv_adapter_com, item.getName());
				holder.setImageResource(R.id.id_iv_adapter_com, item.getIcon());
			} else if (item.getMode() == 41) {
				// Timing sockets read their status from the item itself instead of looking it up
				// in a registry.
				holder.setTextColorRes(R.id.id_tv_adapter_com, item.getStatus() == com.telink.bluetooth.light.g.a_2.ON
						? R.color.ac_all_item_text_press_color : R.color.ac_all_item_text_normal_color);
				holder.setText(R.id.id_tv_adapter_com, item.getName());
				holder.setImageResource(R.id.id_iv_adapter_com, item.getIcon());
			} else if (item.getMode() == 46) {
				holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
				holder.setText(R.id.id_tv_adapter_com, item.getName());
				holder.setImageResource(R.id.id_iv_adapter_com, item.getIcon());
			} else if (item.getMode() == 48) {
				holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
				holder.setText(R.id.id_tv_adapter_com, item.getName());
				holder.setImageResource(R.id.id_iv_adapter_com, item.getIcon());
			} else if (item.getMode() == 49) {
				holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
				holder.setText(R.id.id_tv_adapter_com, item.getName());
				holder.setImageResource(R.id.id_iv_adapter_com, item.getIcon());
			} else if (item.getMode() == 40) {
				holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
				holder.setText(R.id.id_tv_adapter_com, item.getName());
				holder.setImageResource(R.id.id_iv_adapter_com, item.getIcon());
			} else if (item.getMode() == 44) {

				PhotoCellPir pir = PhotoCellPirs.getInstance().getByMeshAddress(item.getMeshAddress());
				if (pir.enable == 10) {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
				} else {
					holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
				}
				holder.setText(R.id.id_tv_adapter_com, item.getName());
				holder.setImageResource(R.id.id_iv_adapter_com, item.getIcon());
			} else if (item.getMode() == 45 || item.getMode() == 47 || item.getMode() == 50 || item.getMode() == 52
					|| item.getMode() == 53 || item.getMode() == 56) {
				holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
				holder.setText(R.id.id_tv_adapter_com, item.getName());
				holder.setImageResource(R.id.id_iv_adapter_com, item.getIcon());
			}
			// This check runs after the mode branches, so the cell for the local mesh address is
			// red whatever its state.
			if (item.getMeshAddress() == DeviceManager.localMeshAddress) {
				holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.red);
			}
		}

	}

}
