package com.raldazo.sheng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.raldazo.sheng.model.ui_welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone would: the manifest's Application, then its launcher activity. Every
 * activity that the app brings to the front is printed and saved as a PNG under target/screens/.
 * Run: mvn -B -Dtest=StartApp test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        File screens = new File("target/screens");
        screens.mkdirs();
        Activity activity = phone.show(new Intent(Intent.ACTION_MAIN).setClass(phone.app, WelcomeActivity.class));
        for (int shown = 1; activity != null && shown <= 10; shown++) {
            System.out.println("Activity: " + activity.getClass().getName());
            save(activity.getWindow().getDecorView(), new File(screens, shown + "-" + activity.getClass().getSimpleName() + ".png"));
            activity = null;
            for (int waited = 0; waited < 20 && activity == null; waited++) {
                phone.run(500);
                activity = phone.next();
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
