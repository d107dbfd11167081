/*
 * Tests the HCL controllers at addresses 14 and 15. A room saved on each is read back, and saving
 * with no room chosen is refused. One slot of 14's daily curve is saved and read back. 15's
 * all-day curve shows temperatures in a Kelvin range chosen in a dialog, which is still shown
 * after the curve screen opens again. The curve screen opens on a long press of the first room
 * cell.
 */
package com.raldazo.sheng.model.ui_sensor.hcl;

import static com.raldazo.sheng.model.ui_sensor.Accessories.chosen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvora.widget.s_wheelpicker.base.WheelView;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.ui_sensor.Accessories;
import com.raldazo.sheng.model.ui_sensor.Loading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The HCL controllers: H14 (type 35, 13 slots from 07:00) and HN15 (type 43, 24 slots). */
@RunWith(RobolectricTestRunner.class)
public class HclTest {

    private Accessories accessories;

    private Activity curve(int hcl) throws Exception {
        GridView rooms = accessories.open(hcl).findViewById(R.id.id_gv_ac_pir_group);
        return accessories.longPressCell(rooms, 0);
    }

    private static View slot(Activity curve, int index) {
        ListView slots = curve.findViewById(R.id.id_lv_ac_hcm_setting);
        // Asking the adapter for a row with no recycled view builds one for any index, even one
        // not laid out on screen.
        return slots.getAdapter().getView(index, null, slots);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theRoomSavedOnTheHclIsReadBackFromIt() throws Exception {
        accessories = new Accessories();
        accessories.roomIsSavedAndReadBack(14);
    }

    @Test
    public void savingWithoutARoomAsksForOne() throws Exception {
        accessories = new Accessories();
        Activity hcl = accessories.open(15);
        accessories.phone.run(3000); // the status refresh it asks for ends in "Data loaded"
        GridView rooms = hcl.findViewById(R.id.id_gv_ac_pir_group);
        accessories.tapCell(rooms, 0);
        // A tap chooses the cell; the chosen helper reports whether it is marked.
        assertTrue(chosen(rooms, 0));
        accessories.tapCell(rooms, 0); // tapping the chosen cell again clears the choice
        assertFalse(chosen(rooms, 0));
        accessories.click(hcl, R.id.id_bt_save);
        accessories.phone.run(2000);
        // The refusal shows in this screen's loading box, and the screen stays open.
        assertEquals(hcl.getString(R.string.ac_hcm_please_select_a_room), Loading.of(hcl));
        assertFalse(hcl.isFinishing());
    }

    @Test
    public void theDayCurveSavedOnTheHclIsReadBackFromIt() throws Exception {
        accessories = new Accessories();
        Activity curve = curve(14);
        assertEquals(13, ((ListView) curve.findViewById(R.id.id_lv_ac_hcm_setting)).getCount());
        // The 13 slots are listed, and the panel with id id_ll stays hidden on controller 14.
        assertEquals(View.GONE, curve.findViewById(R.id.id_ll).getVisibility());
        // The slots are hourly from 07:00, so index 2 is 09:00.
        View nine = slot(curve, 2);
        assertEquals("09:00", ((TextView) nine.findViewById(R.id.id_tv_adapter_time)).getText().toString());
        ((CheckBox) nine.findViewById(R.id.id_cb_adapter_enable)).setChecked(true);
        ((SeekBar) nine.findViewById(R.id.id_sb_adapter_lum)).setProgress(60);
        ((SeekBar) nine.findViewById(R.id.id_sb_adapter_temp)).setProgress(30);
        // The summary shows the changed slot's time and level.
        assertEquals("09:00  60%", text(curve, R.id.id_tv_lum_show));
        accessories.click(curve, R.id.id_bt_save);
        // Three seconds let the curve be saved and the screen close.
        accessories.phone.run(3000);
        assertTrue(curve.isFinishing());

        curve = curve(14);
        nine = slot(curve, 2);
        assertTrue(((CheckBox) nine.findViewById(R.id.id_cb_adapter_enable)).isChecked());
        assertEquals(60, ((SeekBar) nine.findViewById(R.id.id_sb_adapter_lum)).getProgress());
        assertEquals(30, ((SeekBar) nine.findViewById(R.id.id_sb_adapter_temp)).getProgress());
        // Slot 3 was not touched and stays off.
        assertFalse(((CheckBox) slot(curve, 3).findViewById(R.id.id_cb_adapter_enable)).isChecked());
    }

    @Test
    public void theAllDayCurveShowsTemperaturesInTheKelvinRangeChosenForIt() throws Exception {
        accessories = new Accessories();
        Activity curve = curve(15);
        // Controller 15 has 24 hourly slots from 00:00.
        assertEquals(24, ((ListView) curve.findViewById(R.id.id_lv_ac_hcm_setting)).getCount());
        assertEquals("00:00", ((TextView) slot(curve, 0).findViewById(R.id.id_tv_adapter_time)).getText().toString());
        // The range shown before any choice is 2200K to 5000K.
        assertEquals("2200K - 5000K", text(curve, R.id.id_tv_temp_show));
        accessories.click(curve, R.id.id_bt_cct);
        AlertDialog range = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) range.findViewById(R.id.id_wv_temp_low)).setSelectedIndex(1);
        ((WheelView) range.findViewById(R.id.id_wv_temp_height)).setSelectedIndex(2);
        // Low index 1 and high index 2, once confirmed, give 2700K to 6500K.
        range.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        accessories.phone.run(100);
        assertEquals("2700K - 6500K", text(curve, R.id.id_tv_temp_show));
        ((SeekBar) slot(curve, 0).findViewById(R.id.id_sb_adapter_temp)).setProgress(50);
        // Progress 50 within 2700K to 6500K gives 2700 + 3800 × 50 / 100 = 4600K.
        assertEquals("4600K", text(curve, R.id.id_tv_temp_show));

        // The curve is closed without saving, yet the reopened screen still shows the range
        // chosen.
        curve.finish();
        curve = curve(15);
        assertEquals("2700K - 6500K", text(curve, R.id.id_tv_temp_show));
    }
}
