/*
 * Checks the detector's three gauges against the mesh lights. The RxJava computation scheduler is
 * swapped for a test clock, so the readings asked for every five seconds run only when the test
 * moves that clock.
 */
package com.raldazo.sheng.model.ui_sensor.detector;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.model.ui_sensor.Accessories;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * The detector Detector22. It reads the mesh's seven lights (all on at level 100 after login): the
 * mean level of those on, the watts they draw and how many are on.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectorTest {

    private static float gauge(Activity detector, int id) {
        return ((MeterView) detector.findViewById(id)).getRealValue();
    }

    @Test
    public void theGaugesShowTheReadingsAskedForEveryFiveSeconds() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Every lookup of the computation scheduler now returns the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        Accessories accessories = new Accessories();
        Activity detector = accessories.open(22);
        // Runs the actions due at time zero, the first reading, before the clock moves.
        clock.triggerActions();
        accessories.phone.run(500);
        // Gauge 3 shows the mean level of the lights that are on, 100; gauges 1 and 2 both read 7
        // with all seven on.
        assertEquals(100f, gauge(detector, R.id.dashboard_view_3), 0.001f);
        assertEquals(7f, gauge(detector, R.id.dashboard_view_1), 0.001f);
        assertEquals(7f, gauge(detector, R.id.dashboard_view_2), 0.001f);

        // Turning light 1 off shows on the gauges only after the next five-second reading.
        DeviceCommands.turnOff(1);
        accessories.phone.run(500);
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        accessories.phone.run(500);
        // With six lights on, gauges 1 and 2 drop from 7 to 6.
        assertEquals(6f, gauge(detector, R.id.dashboard_view_1), 0.001f);
        assertEquals(6f, gauge(detector, R.id.dashboard_view_2), 0.001f);
    }
}
