/*
 * Tests the photocell PIR's room settings page on a simulated phone. settings long-presses room 1
 * on the sensor's grid, edit mode is switched on, and the lux threshold is typed, saved and read
 * back. The first save press only leaves edit mode and shows the value; a second press sends it
 * and closes the page. The other tests check that an empty value is refused with a toast while
 * edit mode stays open, that typing past 30000 is capped inside the field, and that an
 * eleven-digit value is refused on save.
 */
package com.raldazo.sheng.model.ui_sensor.photocellpir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.ui_sensor.Accessories;
import com.telink.bluetooth.light.g.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The photocell PIR PP23 and the room of lights 1 and 2. */
@RunWith(RobolectricTestRunner.class)
public class PhotoCellPirTest {

    /**
     * Created by each test; settings needs it assigned and roomWithScenes already run.
     */
    private Accessories accessories;

    /** The settings page of the room, from the sensor's room grid. */
    private Activity settings() throws Exception {
        // Position 1 of the room grid is the room that roomWithScenes prepared.
        return accessories.longPressCell(accessories.open(23).findViewById(R.id.id_gv_ac_pir_group), 1);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theRoomSavedOnTheSensorIsReadBackFromIt() throws Exception {
        accessories = new Accessories();
        accessories.roomIsSavedAndReadBack(23);
    }

    @Test
    public void theLuxThresholdEditedAndSavedIsReadBackFromTheSensor() throws Exception {
        accessories = new Accessories();
        accessories.roomWithScenes();
        Activity page = settings();
        accessories.click(page, R.id.id_tv_switch_edit_mode);
        // editing darkens the room so that the sensor reads the daylight alone
        assertEquals(a_2.OFF, Lights.getInstance().getByMeshAddress(1).status);
        ((EditText) page.findViewById(R.id.id_et_lux)).setText("300");
        // This first save press only leaves edit mode: the edit frame is hidden, the read-only
        // text shows 300, and the page stays open.
        accessories.click(page, R.id.id_bt_save);
        assertEquals(View.GONE, page.findViewById(R.id.id_fl_edit_mode).getVisibility());
        assertEquals("300", text(page, R.id.id_tv_unedit_lux));
        // The second press sends the threshold, and 1.5 s of simulated time lets the page finish.
        accessories.click(page, R.id.id_bt_save);
        accessories.phone.run(1500);
        assertTrue(page.isFinishing());

        // A newly opened page shows 300 again.
        page = settings();
        assertEquals("300", text(page, R.id.id_tv_unedit_lux));
    }

    @Test
    public void anEmptyThresholdIsRefusedAndOneAbove30000IsCapped() throws Exception {
        accessories = new Accessories();
        accessories.roomWithScenes();
        Activity page = settings();
        accessories.click(page, R.id.id_tv_switch_edit_mode);
        EditText lux = page.findViewById(R.id.id_et_lux);
        lux.setText("");
        accessories.click(page, R.id.id_bt_save);
        // Refused: the toast asks for a value and the edit frame stays visible.
        assertEquals(page.getString(R.string.snack_ac_lightsensor_setting_please_input_you_setting),
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_fl_edit_mode).getVisibility());
        // The field caps the text as soon as it is set, so 40000 reads 30000 before any save.
        lux.setText("40000");
        assertEquals("30000", lux.getText().toString());
    }

    @Test
    public void aThresholdTooLongForANumberIsRefusedOnSave() throws Exception {
        accessories = new Accessories();
        accessories.roomWithScenes();
        Activity page = settings();
        accessories.click(page, R.id.id_tv_switch_edit_mode);
        ((EditText) page.findViewById(R.id.id_et_lux)).setText("99999999999");
        // The title's left button is pressed first, and then save answers the eleven-digit text
        // with the out-of-range toast.
        accessories.click(page, R.id.id_tv_base_titleleft);
        accessories.click(page, R.id.id_bt_save);
        assertEquals(page.getString(R.string.ac_photo_cell_pir_set_range_beyond), ShadowToast.getTextOfLatestToast());
    }
}
