/*
 * Logs in to the "Home" mesh with password "1234" through Phone. It then checks that the main
 * screen follows with six lights loaded.
 */
package com.raldazo.sheng.model.ui_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.ui_main.ac.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loggingInToTheMeshShowsItsLights() throws Exception {
        Activity main = new Phone().logIn("Home", "1234");
        assertTrue(main instanceof MainActivity);
        assertEquals(6, Lights.getInstance().size());
    }
}
