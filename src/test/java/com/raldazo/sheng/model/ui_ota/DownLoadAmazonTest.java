/*
 * Runs the firmware download screen against a local S3 stub server. startS3 writes two images into
 * a bucket folder on disk, starts the server and publishes its endpoint in the s3.endpoint
 * property; stopS3 undoes both after the class. One test opens the 8266 folder, downloads a file
 * and finds it on the OTA screen. The other hides the bucket to make the listing fail and be
 * retried, then deletes a remote file to make a download fail. Both share the bucket, so each
 * restores what it changes in a finally block.
 */
package com.raldazo.sheng.model.ui_ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dalvora.widget.dialog.LoadingDialog;
import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import s3stub.S3StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownLoadAmazonTest {

    /**
     * The downloaded copy must match these bytes exactly.
     */
    private static final byte[] IMAGE = {0x12, 0x00, (byte) 0xFF, 0x7F, 0x01};
    private static File bucket;
    private static S3StubServer server;

    @BeforeClass
    public static void startS3() throws Exception {
        File root = Files.createTempDirectory("s3").toFile();
        bucket = new File(root, "example-data-bucket");
        // The objects sit under JZOTA/UserBin/8266, the folder the screen lists as its first
        // entry.
        File folder = new File(bucket, "JZOTA/UserBin/8266");
        folder.mkdirs();
        Files.write(new File(folder, "Bulb-RGB-8266-V3.bin").toPath(), IMAGE);
        Files.write(new File(folder, "HCM-8266-V1.bin").toPath(), IMAGE);
        server = S3StubServer.start(root, 0);
        System.setProperty("s3.endpoint", server.getEndpoint());
    }

    @AfterClass
    public static void stopS3() {
        server.stop();
        // Clearing the property keeps the endpoint from leaking into test classes that run later
        // in the same JVM.
        System.clearProperty("s3.endpoint");
    }

    @Test
    public void aFolderListsItsFirmwareAndATapDownloadsIt() throws Exception {
        Phone phone = new Phone();
        phone.logIn("Home", "1234");
        Activity ota = phone.show(new Intent(phone.app, OtaActivity.class));
        ota.findViewById(R.id.id_tv_base_titlecenter).performClick();
        Activity download = phone.next();
        open8266(phone, download);
        ExpandableListView list = download.findViewById(R.id.id_elv_ac_download);
        ExpandableListAdapter files = list.getExpandableListAdapter();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Group 2 child 0 is the Bulb-RGB image; its name view is kept and tapped below.
        TextView name = files.getChildView(2, 0, false, null, list).findViewById(R.id.id_tv_2);
        assertEquals("Bulb-RGB-8266-V3.bin", name.getText().toString());
        assertEquals(1, files.getChildrenCount(5)); // the HCM under Control

        name.performClick();
        String done = phone.app.getString(R.string.loading_ac_download_download_file_success);
        waitFor(phone, () -> done.equals(loading(download)));
        File local = new File(phone.app.getExternalFilesDir("jzota"), "Bulb-RGB-8266-V3.bin");
        assertArrayEquals(IMAGE, Files.readAllBytes(local.toPath()));
        assertTrue(files.getChildView(2, 0, false, null, list).findViewById(R.id.id_tv_2).isSelected());
        name.performClick();
        // A second tap on a file that is already local only shows a toast.
        assertEquals(phone.app.getString(R.string.ac_ota_file_already_exists), ShadowToast.getTextOfLatestToast());

        // back on the OTA screen, the file is there to choose
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(ota);
        // After the resume, group 2 of the OTA list holds the downloaded file.
        ExpandableListView otaFiles = ota.findViewById(R.id.id_elv_ac_ota_file);
        assertEquals(1, otaFiles.getExpandableListAdapter().getChildrenCount(2));
    }

    @Test
    public void whatCannotBeFetchedCanBeRetried() throws Exception {
        Phone phone = new Phone();
        phone.logIn("Home", "1234");
        Activity download = phone.show(new Intent(phone.app, DownLoadAmazonActicity.class));
        File away = new File(bucket.getParentFile(), "away");
        // Renaming the bucket makes the folder listing fail; finally puts it back even if the tap
        // throws, since the other test needs it.
        assertTrue(bucket.renameTo(away));
        try {
            open8266(phone, download);
        } finally {
            assertTrue(away.renameTo(bucket));
        }
        TextView retry = download.findViewById(R.id.id_tv_info);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(phone.app.getString(R.string.ac_download_tap_to_retry), retry.getText().toString());
        // On failure the file list is hidden and id_tv_info offers a retry.
        assertEquals(View.GONE, download.findViewById(R.id.id_elv_ac_download).getVisibility());

        retry.performClick();
        phone.run(500);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(phone.app.getString(R.string.loading_ac_download_user_files_loaded_successfully), loading(download));
        ExpandableListView list = download.findViewById(R.id.id_elv_ac_download);
        assertEquals(View.VISIBLE, list.getVisibility());

        // a file gone from the folder since it was listed
        File remote = new File(bucket, "JZOTA/UserBin/8266/HCM-8266-V1.bin");
        assertTrue(remote.delete());
        try {
            // Group 5 child 0 is the HCM file, listed before its object was deleted.
            list.getExpandableListAdapter().getChildView(5, 0, false, null, list).findViewById(R.id.id_tv_2).performClick();
            String failed = phone.app.getString(R.string.loading_ac_download_please_check_the_network);
            waitFor(phone, () -> failed.equals(loading(download)));
            assertEquals(failed, loading(download));
            // A failed download shows the network message and leaves no local file.
            assertFalse(new File(phone.app.getExternalFilesDir("jzota"), "HCM-8266-V1.bin").exists());
        } finally {
            // The object is written back so later tests find the folder as startS3 left it.
            Files.write(remote.toPath(), IMAGE);
        }
    }

    /** Lets the looper run until done, for work on other threads (the transfers) to come back. */
    private static void waitFor(Phone phone, BooleanSupplier done) throws Exception {
        // At most 300 rounds of 100 ms on the looper plus 20 ms of real sleep, about 30 s of
        // looper time; it returns without failing, so the assertions that follow catch a timeout.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            phone.run(100);
            Thread.sleep(20);
        }
    }

    /** The text in the screen's loading box. */
    private static String loading(Activity screen) {
        Dialog box = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The last LoadingDialog whose base context is the given screen is used, so another
            // screen's loading box is skipped.
            box = dialog instanceof LoadingDialog && ((ContextWrapper) dialog.getContext()).getBaseContext() == screen ? dialog : box;
        }
        ViewGroup content = (ViewGroup) ((ViewGroup) box.findViewById(android.R.id.content)).getChildAt(0);
        // The text is the second child of the dialog content's first view; with no matching
        // dialog, box is null and this throws.
        return ((TextView) content.getChildAt(1)).getText().toString();
    }

    /** A tap on the first folder, 8266. */
    private static void open8266(Phone phone, Activity download) throws Exception {
        RecyclerView folders = download.findViewById(R.id.id_rv_ac_download);
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        phone.run(500);
    }
}
