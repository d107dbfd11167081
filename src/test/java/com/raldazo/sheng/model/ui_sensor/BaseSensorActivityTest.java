/*
 * Drives an accessory's settings screen through its menu in one long test: a wall switch is
 * renamed, then left without saving, then another device is reset, and each result is checked on
 * the screen, in the stored sensor record or on the accessories list. Later steps reuse screens
 * opened by earlier ones, so the steps must keep their order.
 */
package com.raldazo.sheng.model.ui_sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.bean.sqldata.SensorData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseSensorActivityTest {

    @Test
    public void theMenuRenamesOrResetsAnAccessory() throws Exception {
        Accessories accessories = new Accessories();
        // Address 10 is a wall switch whose stored name starts as S10, which the rename screen
        // shows in its field.
        Activity wallSwitch = accessories.open(10);
        accessories.click(wallSwitch, R.id.id_tv_menu);
        accessories.menuItem(R.id.id_ll_pop_lightsetting_menu_1);
        // The first menu entry starts the rename screen, which is picked up as the next activity
        // started.
        Activity rename = accessories.phone.next();
        EditText name = rename.findViewById(R.id.id_et_name);
        assertEquals("S10", name.getText().toString());

        // a blank name is refused
        name.setText("  ");
        // A name of spaces only counts as empty, so the save shows a snackbar and the screen stays
        // open.
        accessories.click(rename, R.id.id_bt_save);
        assertEquals("The name cannot be empty", Accessories.snackbar(rename));
        assertFalse(rename.isFinishing());

        name.setText("Hall");
        accessories.click(rename, R.id.id_bt_save);
        assertTrue(rename.isFinishing());
        // The new name is read back from the database row for this account, mesh address and mode.
        assertEquals("Hall", DataSupport.where("AccountName = ? and meshAddress = ? and mode = ?", "Home", "10", "31")
                .find(SensorData.class).get(0).getName());

        // leaving without saving asks first
        accessories.click(wallSwitch, R.id.id_tv_base_titleleft);
        // The dialog text is its title, message and both buttons joined by newlines.
        assertEquals("Warning\nThe settings were not saved. Try again?\nCancel\nOK", Accessories.dialog());
        accessories.dialogButton(R.id.id_bt_base_dialog_item_2_2);
        assertTrue(wallSwitch.isFinishing());
        accessories.backToList();
        // Back on the list, tile 10 shows the saved name.
        assertEquals("Hall", ((TextView) accessories.tile(10).findViewById(R.id.id_tv_adapter_com)).getText().toString());

        // a reset device leaves the mesh and the list
        Activity voice = accessories.open(27);
        accessories.click(voice, R.id.id_tv_menu);
        accessories.menuItem(R.id.id_ll_pop_lightsetting_menu_2);
        assertEquals("Please confirm reset\nAre you sure you want to reset this sensor?\nCancel\nOK", Accessories.dialog());
        // In this dialog the first of the two buttons carries out the reset, and the screen
        // finishes.
        accessories.dialogButton(R.id.id_bt_base_dialog_item_2_1);
        assertTrue(voice.isFinishing());
        accessories.backToList();
        // A position of -1 means the tile is gone from the list.
        assertEquals(-1, accessories.position(27));
    }
}
