/*
 * Opens the two repeaters' screens. The first shows a clock text of a four-digit year, month and
 * day, two spaces, and hour:minute; the second hides that text view.
 */
package com.raldazo.sheng.model.ui_sensor.repeater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.ui_sensor.Accessories;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The repeaters R19 (type 38) and R20 (type 46). */
@RunWith(RobolectricTestRunner.class)
public class RepeaterTest {

    @Test
    public void aRepeaterShowsTheMeshClockButType46HasNone() throws Exception {
        Accessories accessories = new Accessories();
        TextView clock = accessories.open(19).findViewById(R.id.id_tv_show);
        // The shown text is passed as the assertion message, so a failed match prints it.
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d  \\d\\d:\\d\\d"));

        Activity other = accessories.open(20);
        // Device 20, type 46 in the class note, hides the clock view completely.
        assertEquals(View.GONE, other.findViewById(R.id.id_tv_show).getVisibility());
    }
}
