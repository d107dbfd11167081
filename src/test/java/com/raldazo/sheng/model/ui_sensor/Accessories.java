package com.raldazo.sheng.model.ui_sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.model.bean.light.IDevice;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user's way to the accessories list (logged in to "Home", drawer item 3) and to the screens it
 * opens, and what the tests read from those screens.
 */
public final class Accessories {

    public final Phone phone = new Phone();
    public final SensorActivity list;
    private final ActivityController<SensorActivity> listLife;

    public Accessories() throws Exception {
        Activity main = phone.logIn("Home", "1234");
        GridView menu = main.findViewById(R.id.id_gv_ac_main_menu);
        menu.getAdapter().getView(2, null, menu).performClick();
        phone.run(500);
        listLife = Robolectric.buildActivity(SensorActivity.class, Shadows.shadowOf(phone.app).getNextStartedActivity()).setup();
        list = listLife.get();
        phone.run(500);
    }

    /** The list's tile of the accessory at this address. */
    public View tile(int address) {
        return list.idGvSensor.getAdapter().getView(position(address), null, list.idGvSensor);
    }

    public void tap(int address) throws Exception {
        list.idGvSensor.performItemClick(null, position(address), 0);
        phone.run(500);
    }

    /** Long-presses the accessory's tile and returns the screen it opens. */
    public Activity open(int address) throws Exception {
        list.idGvSensor.getOnItemLongClickListener().onItemLongClick(list.idGvSensor, null, position(address), 0);
        phone.run(100);
        Activity screen = phone.next();
        phone.run(3000);
        return screen;
    }

    /** What Android does when the screen on top of the list closes: the list starts and resumes. */
    public void backToList() throws Exception {
        listLife.pause().stop().restart().resume();
        phone.run(500);
    }

    /** Taps a menu item of the popup menu shown last. */
    public void menuItem(int id) throws Exception {
        Shadows.shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        phone.run(500);
    }

    /** Taps a button of the dialog shown last. */
    public void dialogButton(int id) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        phone.run(500);
    }

    /** Taps a cell of a grid; the room grids of the accessory screens put "All" first. */
    public void tapCell(AdapterView<?> grid, int position) throws Exception {
        grid.performItemClick(null, position, 0);
        phone.run(500);
    }

    /** Taps a cell of a scene grid (a RecyclerView) under the given view. */
    public void tapScene(View root, int position) throws Exception {
        find(root, RecyclerView.class).findViewHolderForAdapterPosition(position).itemView.performClick();
        phone.run(500);
    }

    /** Whether a cell of the scene grid under the given view shows the "chosen" mark. */
    public static boolean sceneChosen(View root, int position) {
        View cell = find(root, RecyclerView.class).findViewHolderForAdapterPosition(position).itemView;
        return cell.findViewById(R.id.id_iv_adapter_com_choose).getVisibility() == View.VISIBLE;
    }

    /** The first view of this class under the given view. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a cell of a grid shows the "chosen" mark. */
    public static boolean chosen(AdapterView<?> grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        return cell.findViewById(R.id.id_iv_adapter_com_choose).getVisibility() == View.VISIBLE;
    }

    public Activity longPressCell(AdapterView<?> grid, int position) throws Exception {
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, 0);
        phone.run(100);
        Activity screen = phone.next();
        phone.run(500);
        return screen;
    }

    public void click(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        phone.run(500);
    }

    /**
     * A room with lights 1 and 2 and scenes 1..6, as an earlier setup left them in the mesh; the app
     * learns it from the mesh's reports.
     */
    public void roomWithScenes() throws Exception {
        for (int light = 1; light <= 2; light++) {
            DeviceCommands.addToGroup(light, 0x8001, 0);
            for (int scene = 1; scene <= 6; scene++) {
                DeviceCommands.addDeviceToScene(light, scene, 80, 50, 0xFFFFFF, 0);
            }
        }
        DeviceCommands.requestStatus();
        phone.run(500);
        DeviceCommands.queryGroupScenes(0x8001);
        phone.run(500);
    }

    /**
     * The user chooses the room (grid cell 1) on the accessory's screen and saves it, which closes
     * the screen; opened again, the screen shows that room chosen, as read back from the accessory.
     */
    public void roomIsSavedAndReadBack(int address) throws Exception {
        roomWithScenes();
        Activity screen = open(address);
        tapCell(screen.findViewById(R.id.id_gv_ac_pir_group), 1);
        click(screen, R.id.id_bt_save);
        phone.run(1500);
        assertTrue(screen.isFinishing());

        GridView rooms = open(address).findViewById(R.id.id_gv_ac_pir_group);
        assertTrue(chosen(rooms, 1));
        assertFalse(chosen(rooms, 0));
    }

    /**
     * Saving the accessory's screen without a room asks for one; with "All" (grid cell 0) chosen it
     * saves and closes. Returns the room grid of the screen opened again, which shows "All" chosen,
     * as read back from the accessory.
     */
    public GridView allRoomsAreSavedAndReadBack(int address) throws Exception {
        roomWithScenes();
        Activity screen = open(address);
        GridView rooms = screen.findViewById(R.id.id_gv_ac_pir_group);
        click(screen, R.id.id_bt_save);
        assertEquals("Please select a room", loading());
        tapCell(rooms, 0);
        click(screen, R.id.id_bt_save);
        phone.run(2000);
        assertTrue(screen.isFinishing());

        rooms = open(address).findViewById(R.id.id_gv_ac_pir_group);
        assertTrue(chosen(rooms, 0));
        return rooms;
    }

    /** The position of the accessory's tile in the list, -1 when the list does not show it. */
    public int position(int address) {
        for (int i = 0; i < list.idGvSensor.getAdapter().getCount(); i++) {
            if (((IDevice) list.idGvSensor.getAdapter().getItem(i)).getMeshAddress() == address) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Lets the main looper and the app's own threads run until the loading box shows this text;
     * returns the text it shows at the end (at most 5 s of real time).
     */
    public String awaitLoading(String text) throws Exception {
        for (int waited = 0; waited < 5000 && !text.equals(loading()); waited += 50) {
            Thread.sleep(50);
            phone.run(50);
        }
        return loading();
    }

    /** The text of the loading box, or null when it is not showing. */
    public static String loading() {
        return Phone.loading();
    }

    /** The texts of the dialog shown last, one a line. */
    public static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? text(dialog.getWindow().getDecorView()).trim() : null;
    }

    public static String snackbar(Activity screen) {
        TextView text = screen.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The visible texts under a view, one a line. */
    public static String text(View view) {
        return Phone.text(view);
    }
}
