/*
 * Tests adding devices from the factory mesh. Activities requested for a result are shown by the
 * test itself, and returnTo replays the way back: restart, start and delivery of the result to the
 * caller. pick() clicks a device by its name, names() lists the names in grid order, snackbar()
 * reads the snackbar text and resultText() reads the summary from the dialog still showing it. The
 * second test saves a wrong password for the factory mesh and checks that adding the socket fails.
 */
package com.raldazo.sheng.model.ui_main.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.bean.light.SearchLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding devices from the factory mesh ("Radiant" / "123": a light at address 1, which the user's
 * mesh already uses, a light at 40 and a scene socket at 41). Only the first test takes devices
 * out of the factory mesh, and it leaves the socket there.
 */
@RunWith(RobolectricTestRunner.class)
public class AddLightActivityTest {

    private final Phone phone = new Phone();

    @Test
    public void addedLightsJoinTheUsersMeshAndShowOnTheMainScreen() throws Exception {
        Activity main = phone.logIn("Home", "1234");
        main.findViewById(R.id.id_iv_fm_light_titleright).performClick();
        phone.run(100);
        shadowOf(phone.app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_ll_pop_lightsetting_menu_1).performClick();
        // The menu starts the add screen for a result. The test takes the recorded intent and
        // shows that screen itself.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Activity add = phone.show(started.intent);
        phone.run(1000);
        // The grid lists the three factory devices by name, in adapter order.
        assertEquals("[L1, L40, Socket41]", names(add).toString());

        pick(add, "L1");
        pick(add, "L40");
        add.findViewById(R.id.id_bt_ac_add_light).performClick();
        phone.run(4000);
        // Both picked lights joined, and the result dialog reports them.
        assertEquals("Added: 2\nFailed: 0", resultText());

        // The title's left button finishes the add screen, as returnTo requires.
        add.findViewById(R.id.id_tv_base_titleleft).performClick();
        returnTo(main, started.intent, add);
        phone.run(6000);
        // The six lights of the mesh plus the two added make eight.
        assertEquals(8, Lights.getInstance().size());
        // address 1 was taken, so the new light moved to the lowest free one
        assertNotNull(Lights.getInstance().getByMeshAddress(8));
        assertNotNull(Lights.getInstance().getByMeshAddress(40));
        ListView rooms = main.findViewById(R.id.id_lv_fm_light);
        GridView unassigned = rooms.getChildAt(rooms.getChildCount() - 1).findViewById(R.id.id_gv_adapter_light);
        // The last row of the rooms list holds the grid of lights outside any room, with all eight
        // of them.
        assertEquals(8, unassigned.getAdapter().getCount());
    }

    @Test
    public void aWrongOldPasswordFailsAfterThreeTries() throws Exception {
        Activity main = phone.logIn("Home", "1234");
        Activity add = phone.show(new Intent(phone.app, AddLightActivity.class));
        phone.run(1000);
        add.findViewById(R.id.id_bt_ac_add_light).performClick();
        phone.run(300);
        // Adding with no device picked is refused with a snackbar.
        assertEquals("Please choose at least one device", snackbar(add));

        add.findViewById(R.id.id_tv_base_titleright_2).performClick();
        ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        // The credential editor is started with request code 1003.
        assertEquals(1003, started.requestCode);
        Activity edit = phone.show(started.intent);
        ((EditText) edit.findViewById(R.id.id_et_ac_add_light_edit_name)).setText("Radiant");
        ((EditText) edit.findViewById(R.id.id_et_ac_add_light_edit_password)).setText("999");
        edit.findViewById(R.id.id_bt_ac_add_light_edit_save).performClick();
        returnTo(add, started.intent, edit);
        phone.run(1000);

        pick(add, "Socket41");
        add.findViewById(R.id.id_bt_ac_add_light).performClick();
        // The long run covers all the attempts before the result is shown.
        phone.run(6000);
        assertEquals("Added: 0\nFailed: 1", resultText());
    }

    /** The way back: the caller comes to the front again and gets the result. */
    private void returnTo(Activity caller, Intent request, Activity called) throws Exception {
        // The called screen must already be finishing, since its result is taken as final.
        assertTrue(called.isFinishing());
        new Instrumentation().callActivityOnRestart(caller);
        new Instrumentation().callActivityOnStart(caller);
        // The called screen's result code and intent are handed to the caller as a delivered
        // result.
        shadowOf(caller).receiveResult(request, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        phone.run(100);
    }

    private void pick(Activity add, String name) throws Exception {
        GridView grid = add.findViewById(R.id.id_gv_ac_addlight);
        // The adapter position of the name is also used to take the clicked child, so the item
        // must already be laid out in the grid.
        int position = names(add).indexOf(name);
        grid.performItemClick(grid.getChildAt(position), position, position);
        phone.run(100);
    }

    private static List<String> names(Activity add) {
        GridView grid = add.findViewById(R.id.id_gv_ac_addlight);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((SearchLight) grid.getAdapter().getItem(i)).name);
        }
        return names;
    }

    private static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static String resultText() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.id_tv_base_dialog_item_1_2);
            // The first dialog that holds the summary view and is still showing wins. The method
            // returns null when there is none.
            if (text != null && dialog.isShowing()) {
                return text.getText().toString();
            }
        }
        return null;
    }
}
