// Stand-in for the camera scanner of the com.xys.libzxing module, which no registry serves: instead of
// the camera it reads the picture whose file path the "capture.image" system property names and
// decodes the QR code in it with ZXing core.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Finishes at once: RESULT_OK with the decoded text under "codedContent", or RESULT_CANCELED when the
 * setting is absent, the picture can't be read or holds no QR code.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = System.getProperty("capture.image");
        Bitmap bitmap = null;
        // read through a stream: decodeFile's file descriptor handling fails on the JVM of the tests
        if (path != null) {
            try (InputStream in = new FileInputStream(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // no picture: stays RESULT_CANCELED
            }
        }
        setResult(RESULT_CANCELED);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(width, height, pixels)))).getText();
                setResult(RESULT_OK, new Intent().putExtra("codedContent", text));
            } catch (ReaderException e) {
                // no QR code in the picture: stays RESULT_CANCELED
            }
        }
        finish();
    }
}
