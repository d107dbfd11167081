package com.raldazo.sheng.model.ui_sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;

import com.raldazo.sheng.app.ui20.zense.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A tap on the accessories list enables or disables the controllers (HCL, light sensor, dynamic
 * scene, repeater, photocell PIR) and switches the sockets; the tile's colour shows the state.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessoryTapTest {

    private Accessories accessories;

    private int textColor(int address) {
        return ((TextView) accessories.tile(address).findViewById(R.id.id_tv_adapter_com)).getCurrentTextColor();
    }

    @Test
    public void aTapTurnsTheAccessoryOnOrOffAndASecondTapBack() throws Exception {
        accessories = new Accessories();
        int[] addresses = {14, 15, 16, 17, 18, 19, 21, 23, 29, 7};
        for (int address : addresses) {
            int before = textColor(address);
            accessories.tap(address);
            assertNotEquals("tile " + address, before, textColor(address));
            accessories.tap(address);
            assertEquals("tile " + address, before, textColor(address));
        }
    }
}
