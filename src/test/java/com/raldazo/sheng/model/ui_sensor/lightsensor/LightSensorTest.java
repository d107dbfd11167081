/*
 * Drives the light sensor's room calibration page on a simulated phone and checks what it shows
 * and saves. calibration opens the page by a long press on room 1 of the sensor's grid. slideTo
 * taps the brightness slider and returns the lux the page then reports. The tests check three
 * things: the reading rises with brightness, a measurement plus two typed values is saved and read
 * back, and saving is held back until all three exist. calibration and the first test set the
 * shared accessories field, and slideTo must only run after it has been set.
 */
package com.raldazo.sheng.model.ui_sensor.lightsensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.bean.light.Light;
import com.raldazo.sheng.model.bean.light.LightSensors;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.ui_sensor.Accessories;
import com.raldazo.sheng.model.ui_sensor.Loading;
import com.sheng.lib.EasySeekBar;
import com.telink.bluetooth.light.g.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The light sensor Lux16 and the room of lights 1 and 2. */
@RunWith(RobolectricTestRunner.class)
public class LightSensorTest {

    /**
     * Assigned by calibration or by the test itself, and null until one of them runs; slideTo
     * advances time through its phone.
     */
    private Accessories accessories;

    /** The calibration page of the room, from the light sensor's room grid. */
    private Activity calibration() throws Exception {
        accessories = new Accessories();
        accessories.roomWithScenes();
        // roomWithScenes must run first so that the grid has a room at position 1 to long-press;
        // the activity this returns is the page that the press opened.
        return accessories.longPressCell(accessories.open(16).findViewById(R.id.id_gv_ac_pir_group), 1);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void theRoomSavedOnTheSensorIsReadBackFromIt() throws Exception {
        accessories = new Accessories();
        accessories.roomIsSavedAndReadBack(16);
    }

    /** The user taps the page's brightness slider at this level; the room's lights follow it. */
    private int slideTo(Activity page, int level) throws Exception {
        EasySeekBar bar = page.findViewById(R.id.id_esb_ac_lightsensor_group_lum);
        // The thumb margin is taken as 10 dp, converted to pixels by the screen density, so that
        // levels 0 to 100 map onto the track between the two margins. For example, a 420 px bar at
        // density 1 and level 30 gives x = 10 + 400 × 30 / 100 = 130.
        float thumb = 10 * page.getResources().getDisplayMetrics().density;
        float x = thumb + (bar.getWidth() - 2 * thumb) * level / 100f;
        // A down and an up at the same x act as one tap at that level.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        // Half a second of simulated time lets the command reach light 1 and the page update
        // before the checks.
        accessories.phone.run(500);
        assertEquals(level, Lights.getInstance().getByMeshAddress(1).brightness);
        // The first field holds the lux shown for the brightness just set, so the caller can
        // compare one level with another.
        return Integer.parseInt(((EditText) page.findViewById(R.id.id_et_ac_lightsensor_group_first)).getText().toString());
    }

    @Test
    public void theReadingFollowsTheRoomAndTheDesiredLuxIsScaledFromTheOneMeasured() throws Exception {
        Activity page = calibration();
        // Runs in order, 30 and then 90, and each call returns the lux read at that level.
        int dim = slideTo(page, 30), bright = slideTo(page, 90);
        assertTrue(dim < bright);
        // Touching the second field starts a measurement: the checks below expect light 1 to be on
        // at 100 and the slider moved to 100 with it.
        page.findViewById(R.id.id_et_ac_lightsensor_group_second)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        accessories.phone.run(5000);
        Light light = Lights.getInstance().getByMeshAddress(1);
        assertEquals(100, light.brightness);
        assertEquals(a_2.ON, light.status);
        assertEquals(100, (int) ((EasySeekBar) page.findViewById(R.id.id_esb_ac_lightsensor_group_lum)).getProgress());
        int measured = LightSensors.getInstance().getByMeshAddress(16).lux;
        // The lux the sensor measured at full brightness must be higher than the reading taken at
        // 90.
        assertTrue(measured > bright);
        // With 200 and 100 typed, the desired lux becomes measured × 100 / 200. A measured 640
        // would be saved as 320.
        type(page, R.id.id_et_ac_lightsensor_group_second, "200");
        type(page, R.id.id_et_ac_lightsensor_group_third, "100");
        accessories.click(page, R.id.id_bt_save);
        accessories.phone.run(1500);
        assertTrue(page.isFinishing());

        // A freshly opened page reads the saved value back. The check uses integer division, so a
        // measured 641 would show 320.
        page = accessories.longPressCell(accessories.open(16).findViewById(R.id.id_gv_ac_pir_group), 1);
        assertEquals(page.getString(R.string.ac_lightsensor_desire_lux) + " : " + measured / 2,
                ((TextView) page.findViewById(R.id.id_tv_ac_lightsensor_show_result)).getText().toString());
    }

    @Test
    public void savingNeedsBothValuesAndAMeasurement() throws Exception {
        Activity page = calibration();
        // With nothing typed, the save is refused with the please-input snackbar.
        accessories.click(page, R.id.id_bt_save);
        assertEquals(page.getString(R.string.snack_ac_lightsensor_setting_please_input_you_setting),
                Accessories.snackbar(page));
        // With both values typed but no measurement made, no loading box appears and the page
        // stays open, so the measurement is required too.
        type(page, R.id.id_et_ac_lightsensor_group_second, "200");
        type(page, R.id.id_et_ac_lightsensor_group_third, "100");
        accessories.click(page, R.id.id_bt_save);
        accessories.phone.run(2000);
        assertNull(Loading.of(page));
        assertFalse(page.isFinishing());
    }
}
