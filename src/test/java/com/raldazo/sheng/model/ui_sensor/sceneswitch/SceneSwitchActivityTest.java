/*
 * Tests the scene switch's scene choice on its first room's page. Six taps choose five scenes and
 * the sixth is refused. Two more taps take scenes 1 and 3 back. drag then moves scene 4 to
 * position 2 with a simulated long press and move. After saving, reopening lists the chosen scenes
 * first, in the dragged order. drag and name need the items at their positions laid out, and drag
 * needs the accessories field assigned.
 */
package com.raldazo.sheng.model.ui_sensor.sceneswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.ui_sensor.Accessories;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneSwitchActivityTest {

    /**
     * Assigned by the test; drag advances simulated time through its phone.
     */
    private Accessories accessories;

    /** A finger held on one scene until the drag starts, moved over the top of another and lifted. */
    private void drag(RecyclerView grid, int from, int to) throws Exception {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // both items must be on screen.
        View source = grid.findViewHolderForAdapterPosition(from).itemView;
        View target = grid.findViewHolderForAdapterPosition(to).itemView;
        float x = source.getLeft() + source.getWidth() / 2f, y = source.getTop() + source.getHeight() / 2f;
        // The finger ends a quarter of the way down the target. A target with top 200 and height
        // 160 gives toY = 240.
        float toX = target.getLeft() + target.getWidth() / 2f, toY = target.getTop() + target.getHeight() / 4f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for a second of simulated time lets the long press start the drag before
        // any move.
        accessories.phone.run(1000);
        // Ten even steps, each followed by 100 ms; step 5 puts the finger halfway between the
        // source and the target.
        for (int step = 1; step <= 10; step++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
            accessories.phone.run(100);
        }
        // The up event keeps the same down time, so it ends this gesture.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        accessories.phone.run(500);
    }

    private static String name(RecyclerView grid, int position) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.id_tv_adapter_com)).getText().toString();
    }

    @Test
    public void theKeysStartTheChosenScenesInTheirOrder() throws Exception {
        accessories = new Accessories();
        // Returns the switch's room grid after the rooms have made their own save and read-back
        // round trip.
        GridView rooms = accessories.allRoomsAreSavedAndReadBack(13);
        Activity settings = accessories.longPressCell(rooms, 0);
        RecyclerView scenes = settings.findViewById(R.id.id_gv_ac_scene_switch_setting);
        for (int scene = 0; scene < 6; scene++) {
            accessories.tapScene(scenes, scene);
        }
        // The sixth tap is refused with the five-scene limit.
        assertEquals("You can choose at most 5 scenes", Accessories.snackbar(settings));
        // Tapping 1 and 3 again takes them back, which leaves scenes 0, 2 and 4 chosen.
        accessories.tapScene(scenes, 1);
        accessories.tapScene(scenes, 3);
        // Dragging item 4 onto item 2 puts Working at position 2.
        drag(scenes, 4, 2);
        assertEquals("Working", name(scenes, 2));
        accessories.click(settings, R.id.id_bt_save);
        accessories.phone.run(2000);
        assertTrue(settings.isFinishing());

        // opened again, the keys' scenes come first, chosen, in the order they were dragged to
        Activity sceneSwitch = accessories.open(13);
        settings = accessories.longPressCell((GridView) sceneSwitch.findViewById(R.id.id_gv_ac_pir_group), 0);
        scenes = settings.findViewById(R.id.id_gv_ac_scene_switch_setting);
        // The three chosen scenes lead the list: position 2 is the last chosen one and position 3
        // the first that is not chosen.
        assertEquals("Welcome", name(scenes, 0));
        assertEquals("Working", name(scenes, 1));
        assertEquals("Reading", name(scenes, 2));
        assertTrue(Accessories.sceneChosen(scenes, 2));
        assertFalse(Accessories.sceneChosen(scenes, 3));
    }
}
