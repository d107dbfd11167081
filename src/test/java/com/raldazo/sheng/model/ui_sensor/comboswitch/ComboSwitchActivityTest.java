/*
 * Runs the combo switch at address 12 through its two modes and its scene choice. Switching to
 * group mode shrinks the room grid from two cells to one, and the switch reports that mode when
 * the screen opens again. A room's settings screen then lets at most five scenes be chosen for the
 * buttons, and after saving they are read back first and chosen, in the switch's order. Each step
 * builds on the state the one before left.
 */
package com.raldazo.sheng.model.ui_sensor.comboswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.dalvora.widget.s_touchbutton.TouchButton;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.bean.light.ComboSwitchs;
import com.raldazo.sheng.model.ui_sensor.Accessories;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComboSwitchActivityTest {

    @Test
    public void inGroupModeTheButtonsStartTheRoomsScenes() throws Exception {
        Accessories accessories = new Accessories();
        accessories.roomWithScenes();
        Activity combo = accessories.open(12);
        TouchButton mode = combo.findViewById(R.id.id_tb_switch_choose);
        GridView rooms = combo.findViewById(R.id.id_gv_ac_pir_group);
        assertEquals(0, mode.getChooseIndex());
        assertEquals(2, rooms.getAdapter().getCount());

        // the second half of the mode button, as drawn: group mode, the rooms without "All"
        mode.draw(new Canvas(Bitmap.createBitmap(mode.getWidth(), mode.getHeight(), Bitmap.Config.ARGB_8888)));
        // The touch lands at three quarters of the width, the middle of the right half: on a
        // 200-pixel button, x is 150.
        mode.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mode.getWidth() * 3 / 4f, mode.getHeight() / 2f, 0));
        // One second lets the mode change reach the room grid.
        accessories.phone.run(1000);
        assertEquals(1, rooms.getAdapter().getCount());
        accessories.click(combo, R.id.id_tv_base_titleleft);
        // The second button of the unsaved warning leaves the screen.
        accessories.dialogButton(R.id.id_bt_base_dialog_item_2_2);

        // the switch reports the mode when the screen opens again
        combo = accessories.open(12);
        // The screen was left without saving, yet it opens in mode 1, as the switch reports it.
        assertEquals(1, ((TouchButton) combo.findViewById(R.id.id_tb_switch_choose)).getChooseIndex());
        rooms = combo.findViewById(R.id.id_gv_ac_pir_group);
        assertEquals(1, rooms.getAdapter().getCount());

        // a room's scenes to the buttons: five at most
        Activity settings = accessories.longPressCell(rooms, 0);
        View grid = settings.getWindow().getDecorView();
        // Six taps on scenes 0 to 5: the sixth is refused with a snackbar and scene 5 stays
        // unchosen.
        for (int scene = 0; scene < 6; scene++) {
            accessories.tapScene(grid, scene);
        }
        assertEquals("You can choose at most 5 scenes", Accessories.snackbar(settings));
        assertFalse(Accessories.sceneChosen(grid, 5));
        // Dropping scene 0 frees a place, so scene 5 can then be chosen and five stay chosen.
        accessories.tapScene(grid, 0);
        accessories.tapScene(grid, 5);
        accessories.click(settings, R.id.id_bt_save);
        // Two seconds let the save go out and the screen close.
        accessories.phone.run(2000);
        assertTrue(settings.isFinishing());

        // opened again, the switch's scenes come first, chosen, in its order
        combo = accessories.open(12);
        settings = accessories.longPressCell((GridView) combo.findViewById(R.id.id_gv_ac_pir_group), 0);
        grid = settings.getWindow().getDecorView();
        // The switch holds five scene indexes, the most allowed.
        assertEquals("[2, 3, 4, 5, 6]", ComboSwitchs.getInstance().getByMeshAddress(12).mCtrSceneIndexList.toString());
        // The switch's five scenes fill the first five cells, all chosen; cell 5 is not.
        for (int scene = 0; scene < 5; scene++) {
            assertTrue(Accessories.sceneChosen(grid, scene));
        }
        assertFalse(Accessories.sceneChosen(grid, 5));
    }
}
