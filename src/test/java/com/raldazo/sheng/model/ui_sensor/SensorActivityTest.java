/*
 * Checks what a tap on a tile of the accessories list does for three kinds of device. Motion
 * sensors switch between enabled and disabled, which shows in the tile colour and in their bean's
 * enable value. A wall switch pairs. A combo switch opens a dialog whose buttons pair, unpair or
 * clear remotes, each ending in a loading box message.
 */
package com.raldazo.sheng.model.ui_sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.bean.light.PirScenes;
import com.raldazo.sheng.model.bean.light.Pirs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A tap on the accessories list: motion sensors are enabled or disabled, switches paired. */
@RunWith(RobolectricTestRunner.class)
public class SensorActivityTest {

    private Accessories accessories;

    private int textColor(int address) {
        // Reads the colour of the tile's name text, which marks whether the device is enabled.
        return ((TextView) accessories.tile(address).findViewById(R.id.id_tv_adapter_com)).getCurrentTextColor();
    }

    /**
     * Taps the combo switch at address 12 and presses one button of the dialog that tap shows,
     * taken as the latest dialog.
     */
    private void comboSwitchButton(int id) throws Exception {
        accessories.tap(12);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void aTapDisablesOrEnablesAMotionSensor() throws Exception {
        accessories = new Accessories();
        // Enabled tiles use the press colour and disabled ones the normal colour; sensor 11 starts
        // enabled.
        int enabled = accessories.list.getColor(R.color.ac_all_item_text_press_color);
        int disabled = accessories.list.getColor(R.color.ac_all_item_text_normal_color);
        assertEquals(enabled, textColor(11));
        accessories.tap(11);
        // The tap writes a new enable value into the Pirs bean for address 11 as well as
        // recolouring the tile.
        assertEquals(0x0B, Pirs.getInstance().getByMeshAddress(11).enable);
        assertEquals(disabled, textColor(11));
        accessories.tap(11);
        assertEquals(enabled, textColor(11));
        // Address 28 is held in PirScenes rather than Pirs, and the same tap disables it there.
        accessories.tap(28);
        assertEquals(0x0B, PirScenes.getInstance().getByMeshAddress(28).enable);
        assertEquals(disabled, textColor(28));
    }

    @Test
    public void aTapPairsAWallSwitch() throws Exception {
        accessories = new Accessories();
        accessories.tap(10);
        assertEquals("Paired", accessories.awaitLoading("Paired"));
    }

    @Test
    public void aComboSwitchPairsUnpairsOrClearsItsRemotes() throws Exception {
        accessories = new Accessories();
        comboSwitchButton(R.id.id_bt_pop_1);
        assertEquals("Remote control paired. Paired remotes: 1",
                accessories.awaitLoading("Remote control paired. Paired remotes: 1"));
        // After a second the loading box has closed, so the next press starts with none showing.
        accessories.phone.run(1000);
        assertNull(Accessories.loading());
        comboSwitchButton(R.id.id_bt_pop_2);
        assertEquals("Unpaired", accessories.awaitLoading("Unpaired"));
        // a remote that is not paired cannot be unpaired
        comboSwitchButton(R.id.id_bt_pop_2);
        assertEquals("No remote control is paired", accessories.awaitLoading("No remote control is paired"));
        comboSwitchButton(R.id.id_bt_pop_1);
        accessories.awaitLoading("Remote control paired. Paired remotes: 1");
        // The third button clears the paired remotes and reports the same "Unpaired" text as the
        // second.
        comboSwitchButton(R.id.id_bt_pop_3);
        assertEquals("Unpaired", accessories.awaitLoading("Unpaired"));
    }
}
