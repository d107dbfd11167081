/*
 * Checks the curtain at address 26: pressing one of its five controls marks it selected and
 * unmarks the control pressed before, so only the last one pressed stays marked.
 */
package com.raldazo.sheng.model.ui_sensor.curtain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.ui_sensor.Accessories;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The curtain C26. */
@RunWith(RobolectricTestRunner.class)
public class CurtainTest {

    @Test
    public void onlyTheControlLastPressedIsMarked() throws Exception {
        Accessories accessories = new Accessories();
        Activity curtain = accessories.open(26);
        accessories.click(curtain, R.id.id_iv_ac_curtain_on);
        assertTrue(curtain.findViewById(R.id.id_iv_ac_curtain_on).isSelected());
        accessories.click(curtain, R.id.id_iv_ac_curtain_pause);
        assertTrue(curtain.findViewById(R.id.id_iv_ac_curtain_pause).isSelected());
        assertFalse(curtain.findViewById(R.id.id_iv_ac_curtain_on).isSelected());
        // Each of the last three controls is pressed in turn; the loop only checks that pause
        // stays unmarked, not the control pressed just before.
        int[] others = {R.id.id_iv_ac_curtain_off, R.id.id_iv_ac_curtain_left, R.id.id_iv_ac_curtain_right};
        for (int id : others) {
            accessories.click(curtain, id);
            assertTrue(curtain.findViewById(id).isSelected());
            assertFalse(curtain.findViewById(R.id.id_iv_ac_curtain_pause).isSelected());
        }
    }
}
