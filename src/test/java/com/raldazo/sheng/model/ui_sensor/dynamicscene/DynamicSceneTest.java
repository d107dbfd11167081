/*
 * Tests the dynamic scene controllers at addresses 17 and 18: mode and speed choices, the room
 * check on save, a touch near an item's edge on a TouchButton, and the loop colours on 18's colour
 * page, which are chosen, reordered by a drag and read back after the page opens again. Helper
 * methods play the touches. choose hits the middle of an item, drag moves a held finger in ten
 * steps, and colour reads the adapter's bean at a position. Each touch is followed by running the
 * main looper so the screen catches up.
 */
package com.raldazo.sheng.model.ui_sensor.dynamicscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvora.widget.s_touchbutton.TouchButton;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.bean.light.DynamicScene;
import com.raldazo.sheng.model.ui_sensor.Accessories;
import com.raldazo.sheng.model.ui_sensor.Loading;

import lib.common.adapter.recycler.SelectableListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The dynamic scene controllers D17 (type 37, one page) and D18 (type 39, with a colour page). */
@RunWith(RobolectricTestRunner.class)
public class DynamicSceneTest {

    private Accessories accessories;

    /** Touches a TouchButton, as drawn, in the middle of its item (of count items). */
    private void choose(Activity screen, int id, int item, int count) throws Exception {
        TouchButton button = screen.findViewById(id);
        // The button is drawn into a bitmap of its own size before the touch, as it would be on
        // screen.
        button.draw(new Canvas(Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888)));
        // x is width times (2 × item + 1) / (2 × count): item 1 of 2 gives three quarters of the
        // width, item 2 of 3 five sixths.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                button.getWidth() * (item * 2 + 1f) / (count * 2), button.getHeight() / 2f, 0));
        accessories.phone.run(500);
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, so the events form one gesture in
        // time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Holds a colour cell and drags it leftwards past another's middle, as a finger would. */
    private void drag(RecyclerView colours, int from, int to) throws Exception {
        // getChildAt counts the laid-out children, so from and to are positions among the visible
        // cells.
        View start = colours.getChildAt(from), end = colours.getChildAt(to);
        // The finger starts at the centre of the cell and ends at the left edge of the target
        // cell, past its middle.
        float y = start.getTop() + start.getHeight() / 2f, x = start.getLeft() + start.getWidth() / 2f;
        float endX = end.getLeft();
        touch(colours, MotionEvent.ACTION_DOWN, x, y);
        // The finger is held for a second before moving, so the hold can start the drag.
        accessories.phone.run(1000);
        for (int step = 1; step <= 10; step++) {
            // Ten equal steps: from x = 100 to endX = 0, each move goes 10 pixels left.
            touch(colours, MotionEvent.ACTION_MOVE, x + (endX - x) * step / 10, y);
            accessories.phone.run(100);
        }
        touch(colours, MotionEvent.ACTION_UP, endX, y);
        accessories.phone.run(500);
    }

    private static DynamicScene.ColorBean colour(Activity page, int position) {
        RecyclerView colours = page.findViewById(R.id.id_rcv);
        return ((SelectableListAdapter<DynamicScene.ColorBean>) colours.getAdapter()).getItem(position);
    }

    private Activity colourPage() throws Exception {
        // The colour page opens on a long press of the first room cell on controller 18.
        return accessories.longPressCell(accessories.open(18).findViewById(R.id.id_gv_ac_pir_group), 0);
    }

    @Test
    public void theOldControllerSavesItsModeSpeedAndRoom() throws Exception {
        accessories = new Accessories();
        Activity scene = accessories.open(17);
        // The second mode and the third speed are chosen.
        choose(scene, R.id.id_tb_ac_controller_mode, 1, 2);
        choose(scene, R.id.id_tb_ac_controller_speed, 2, 3);
        accessories.click(scene, R.id.id_bt_save);
        accessories.phone.run(1000);
        // Saving with no room chosen puts the "select a room" text in this screen's loading box.
        assertEquals(scene.getString(R.string.ac_controller_please_select_a_room), Loading.of(scene));

        accessories.tapCell(scene.findViewById(R.id.id_gv_ac_control_group), 0);
        accessories.click(scene, R.id.id_bt_save);
        accessories.phone.run(600);
        // Once a room is chosen, the success text appears within 600 ms of the save, and a second
        // later the screen finishes.
        assertEquals(scene.getString(R.string.loading_ac_assessories_set_data_success), Loading.of(scene));
        accessories.phone.run(1000);
        assertTrue(scene.isFinishing());
    }

    @Test
    public void aTapNearTheRightEndOfTheMiddleSpeedPicksThatSpeed() throws Exception {
        accessories = new Accessories();
        TouchButton speed = accessories.open(17).findViewById(R.id.id_tb_ac_controller_speed);
        speed.draw(new Canvas(Bitmap.createBitmap(speed.getWidth(), speed.getHeight(), Bitmap.Config.ARGB_8888)));
        // as drawn: a 1 dp line, then three items with a 4 dp gap before, between and after them
        float dp = speed.getResources().getDisplayMetrics().density, item = (speed.getWidth() - 2 * dp - 16 * dp) / 3;
        // x = 9 dp + 2 items − 1: with the numbers above, 208, the last pixel of the middle item,
        // which spans 109 to 209.
        speed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, dp + 8 * dp + 2 * item - 1, speed.getHeight() / 2f, 0));
        accessories.phone.run(500);
        // Index 1 is the middle item, so a touch one pixel inside its right end still picks it.
        assertEquals(1, speed.getChooseIndex());
    }

    @Test
    public void theRoomSavedOnTheNewControllerIsReadBackFromIt() throws Exception {
        accessories = new Accessories();
        accessories.roomIsSavedAndReadBack(18);
    }

    @Test
    public void theLoopColoursChosenAndReorderedAreReadBackFromTheController() throws Exception {
        accessories = new Accessories();
        Activity page = colourPage();
        choose(page, R.id.id_tb_ac_controller_mode, 1, 2);
        // The loop panel is visible only in the second mode.
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_ll_loop_mode).getVisibility());
        RecyclerView colours = page.findViewById(R.id.id_rcv);
        // Clicks switch cells 1 and 4.
        colours.getChildAt(1).performClick();
        colours.getChildAt(4).performClick();
        // The drag moves cell 4 to the front of the list.
        drag(colours, 4, 0);
        // The colours now at positions 0 and 2 are kept to compare after reopening.
        int blue = colour(page, 0).color, orange = colour(page, 2).color;
        assertTrue(colour(page, 0).enable && colour(page, 2).enable);
        accessories.click(page, R.id.id_bt_save);
        // One and a half seconds let the save go out and the page close.
        accessories.phone.run(1500);
        assertTrue(page.isFinishing());

        page = colourPage();
        // The reopened page reads the mode, the colour order and which colours are on back from
        // the controller.
        assertEquals(1, ((TouchButton) page.findViewById(R.id.id_tb_ac_controller_mode)).getChooseIndex());
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_ll_loop_mode).getVisibility());
        assertEquals(blue, colour(page, 0).color);
        assertEquals(orange, colour(page, 2).color);
        assertTrue(colour(page, 0).enable && colour(page, 2).enable);
        assertFalse(colour(page, 1).enable);
    }

    @Test
    public void aLoopNeedsTwoColours() throws Exception {
        accessories = new Accessories();
        Activity page = colourPage();
        choose(page, R.id.id_tb_ac_controller_mode, 1, 2);
        RecyclerView colours = page.findViewById(R.id.id_rcv);
        // Switches off each enabled colour among the first seven, then switches cell 3 on, so only
        // one colour is on.
        for (int i = 0; i < 7; i++) {
            if (colour(page, i).enable) {
                colours.getChildAt(i).performClick();
            }
        }
        colours.getChildAt(3).performClick();
        accessories.click(page, R.id.id_bt_save);
        // With one colour the save is refused with a toast, and the page stays open.
        assertEquals(page.getString(R.string.ac_controller_pleast_select_at_least_2_colors), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
