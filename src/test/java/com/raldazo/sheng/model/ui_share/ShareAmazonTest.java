/*
 * Tests sharing a home through an S3 stub server and QR codes. The class starts the stub on a temp
 * folder and points the app at it with a system property. openShare logs in and opens the share
 * screen. upload writes encrypted JSON shares into the folder the codes name. scan feeds a QR
 * picture to the capture screen and hands its result to the share screen. The tests check that a
 * created share carries the room's scenes and schedule and imports back, that a share under
 * another mesh name is refused, and that a missing object, a non-share code or a non-JSON file all
 * fail.
 */
package com.raldazo.sheng.model.ui_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvora.widget.dialog.LoadingDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.bean.light.Schedulings;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import s3stub.S3StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAmazonTest {

    /**
     * The first test can only decrypt the app's own upload with this key if the app encrypts with
     * the same one, and upload uses it for the test shares.
     */
    private static final String KEY = "SHARE-KEY-000000";
    /**
     * Folder where the app's upload lands and where upload writes test shares.
     */
    private static File shares;
    /**
     * One stub for the whole class, started before the first test and stopped after the last.
     */
    private static S3StubServer server;

    private Phone phone;
    private Activity share;

    @BeforeClass
    public static void startS3() throws Exception {
        File root = Files.createTempDirectory("s3").toFile();
        // The codes scanned below name objects under JZUserData/Zense/, so files written here are
        // the ones they point to.
        shares = new File(root, "example-data-bucket/JZUserData/Zense");
        shares.mkdirs();
        server = S3StubServer.start(root, 0);
        // The app under test is pointed at the stub through this property.
        System.setProperty("s3.endpoint", server.getEndpoint());
    }

    @AfterClass
    public static void stopS3() {
        server.stop();
        System.clearProperty("s3.endpoint");
        // capture.image is set by scan, and clearing it keeps it from reaching later test classes.
        System.clearProperty("capture.image");
    }

    @Test
    public void aSharedHomeIsUploadedWithItsScenesAndSchedulesAndItsQrCodeImportsIt() throws Exception {
        openShare();
        // a room with two scenes and a schedule on its light
        DeviceCommands.addToGroup(1, 0x8020, 0);
        DeviceCommands.addDeviceToScene(1, 5, 40, 30, 0, 0);
        DeviceCommands.addDeviceToScene(1, 6, 70, 30, 0, 0);
        DeviceCommands.setSchedule(1, new byte[]{2, 9, 0x01, 12, 24, 7, 30, 0, 0}, 0);
        // The refresh and half a second of simulated time let the app's lists take in the room,
        // the scenes and the schedule before sharing.
        DeviceCommands.requestRefresh(0xFFFF);
        phone.run(500);
        // the share waits on a thread of its own while the devices answer
        RxJavaPlugins.setNewThreadSchedulerHandler(null);
        ImageView code = share.findViewById(R.id.id_iv_ac_share);
        share.findViewById(R.id.id_bt_ac_share_create).performClick();
        // Polls until the QR picture has been set.
        waitFor(() -> code.getDrawable() != null);
        assertEquals(2, Groups.getInstance().getByMeshAddress(0x8020).getSceneList().size());
        assertEquals(1, Schedulings.getInstance().size());

        // The app's upload is picked out by parts of its name; indexing [0] throws if no file
        // matched.
        File uploaded = shares.listFiles((dir, name) -> name.contains("_android_") && name.endsWith("_AZ.json"))[0];
        // The file holds encrypted text, and decrypting it with KEY gives the home's JSON.
        JsonObject home = JsonParser.parseString(ShareCipher.decrypt(
                new String(Files.readAllBytes(uploaded.toPath()), StandardCharsets.UTF_8), KEY)).getAsJsonObject();
        assertEquals("Home", home.get("UserName").getAsString());
        assertEquals("1234", home.get("Password").getAsString());
        JsonObject room = null;
        for (JsonElement each : home.getAsJsonArray("RoomList")) {
            // Keeps the last room whose address is "32800", the decimal form of 0x8020; if none
            // matches, room stays null and the next line fails.
            room = "32800".equals(each.getAsJsonObject().get("roomAddress").getAsString()) ? each.getAsJsonObject() : room;
        }
        // The room's sceneList is keyed by scene id, and SchedulingList is keyed by schedule id.
        assertEquals(Set.of("5", "6"), room.getAsJsonObject("sceneList").keySet());
        assertEquals(Set.of("9"), home.getAsJsonObject("SchedulingList").keySet());

        // Scanning the app's own code imports the share just uploaded; scenes are still two
        // afterwards, so the import adds no duplicates.
        scan(((BitmapDrawable) code.getDrawable()).getBitmap());
        assertEquals(phone.app.getString(R.string.dialog_ac_share_synchronous_success), dialogText());
        assertEquals(2, Groups.getInstance().getByMeshAddress(0x8020).getSceneList().size());
        assertEquals(9, Schedulings.getInstance().get(0).id);
    }

    @Test
    public void anImportIsAppliedOnlyToTheSameMesh() throws Exception {
        openShare();
        // A share with the same mesh name, Home, that calls the room at 32769 Kitchen and holds
        // light 1 as Desk.
        upload("friend_AZ.json", shareOf("Home", "Kitchen"));
        // The code holds the path of the object just uploaded.
        scan(ShareUtils.createQrCode("JZUserData/Zense/friend_AZ.json", 300, 300, null));
        assertEquals(phone.app.getString(R.string.dialog_ac_share_synchronous_success), dialogText());
        // The import renames light 1 to Desk both in the new room and in the light list.
        assertEquals("Desk", roomNamed("Kitchen").getLightBymesh(1).name);
        assertEquals("Desk", Lights.getInstance().getByMeshAddress(1).name);

        // The mesh name Elsewhere differs from the logged-in Home, so the import is refused and no
        // Garage room appears.
        upload("stranger_AZ.json", shareOf("Elsewhere", "Garage"));
        scan(ShareUtils.createQrCode("JZUserData/Zense/stranger_AZ.json", 300, 300, null));
        assertEquals(phone.app.getString(R.string.dialog_ac_share_diffent_account_name_and_password), dialogText());
        assertNull(roomNamed("Garage"));
    }

    @Test
    public void aCodeWithoutAShareFailsToSynchronise() throws Exception {
        openShare();
        // A path with no object behind it and a text that names no share both end in the failure
        // text in the loading box.
        for (String content : new String[]{"JZUserData/Zense/gone_AZ.json", "hello.txt"}) {
            scan(ShareUtils.createQrCode(content, 300, 300, null));
            // Two more seconds after scan's own wait, so the failure text has been shown.
            phone.run(2000);
            assertEquals(phone.app.getString(R.string.dialog_ac_share_synchronous_failure), loading(share));
        }
    }

    @Test
    public void aShareThatIsNotJsonFailsToSynchronise() throws Exception {
        openShare();
        // Encrypted like a real share, but the content is plain text and not JSON.
        upload("broken_AZ.json", "not a share");
        scan(ShareUtils.createQrCode("JZUserData/Zense/broken_AZ.json", 300, 300, null));
        assertEquals(phone.app.getString(R.string.dialog_ac_share_synchronous_failure), loading(share));
    }

    private void openShare() throws Exception {
        phone = new Phone();
        // Mesh name Home and password 1234: the first test finds this pair in the uploaded JSON,
        // and shareOf changes only the name.
        Activity main = phone.logIn("Home", "1234");
        GridView menu = main.findViewById(R.id.id_gv_ac_main_menu);
        // The fourth menu entry is built and clicked directly, and phone.next returns the share
        // screen it starts.
        menu.getAdapter().getView(3, null, menu).performClick();
        share = phone.next();
    }

    /** This home as another phone of it shares it, under the given mesh name, with a room holding light 1 as "Desk". */
    private static String shareOf(String meshName, String room) {
        // Starts from this phone's own share JSON so the other fields match this home, then
        // replaces the mesh name and the room list.
        JsonObject data = JsonParser.parseString(ShareUtils.toJsonString()).getAsJsonObject();
        data.addProperty("UserName", meshName);
        JsonObject desk = new JsonObject();
        desk.addProperty("deviceName", "Desk");
        desk.addProperty("deviceAddress", "1");
        JsonObject lights = new JsonObject();
        lights.add("1", desk);
        JsonObject kitchen = new JsonObject();
        // Room addresses are written as decimal text, as in the app's uploaded share.
        kitchen.addProperty("roomAddress", "32769");
        kitchen.addProperty("roomName", room);
        kitchen.add("deviceList", lights);
        JsonArray rooms = new JsonArray();
        rooms.add(kitchen);
        data.add("RoomList", rooms);
        return data.toString();
    }

    private static void upload(String name, String json) throws Exception {
        // Encrypted with KEY, like the app's own upload.
        Files.write(new File(shares, name).toPath(), ShareCipher.encrypt(json, KEY).getBytes(StandardCharsets.UTF_8));
    }

    private static Group roomNamed(String name) {
        for (Group group : Groups.getInstance().get()) {
            if (name.equals(group.name)) {
                return group;
            }
        }
        // Returns null when no group has that name.
        return null;
    }

    /** "Scan" with the camera on the picture of a QR code. */
    private void scan(Bitmap code) throws Exception {
        File picture = new File(phone.app.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture's path is put in capture.image before the scan button is pressed, so it is
        // in place when the capture screen starts.
        System.setProperty("capture.image", picture.getPath());
        // The dialog count before the scan lets the wait below notice new dialogs.
        int dialogs = ShadowDialog.getShownDialogs().size();
        share.findViewById(R.id.id_bt_ac_share_scan).performClick();
        phone.run(100);
        // The intent is peeked before phone.next takes the capture activity, so the share screen
        // can be given the result for that same request.
        Intent request = shadowOf(phone.app).peekNextStartedActivity();
        Activity capture = phone.next();
        // Robolectric does not deliver activity results by itself, so the capture screen's result
        // code and intent are handed to the share screen here.
        shadowOf(share).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // At least two new dialogs must appear: if 3 were shown before, the wait ends once 5 are
        // shown.
        waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogs + 1);
        // Another 1.5 s of simulated time so the last dialog's text is in place.
        phone.run(1500);
    }

    private void waitFor(BooleanSupplier done) throws Exception {
        // At most 600 rounds of 100 ms simulated time plus 20 ms real time, about 12 s of real
        // waiting; if the condition never holds it returns without failing, and the next assertion
        // fails instead.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            phone.run(100);
            Thread.sleep(20);
        }
    }

    private static String dialogText() {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The last shown dialog that has the message view wins, so an earlier dialog's text is
            // not read.
            found = dialog.findViewById(R.id.id_tv_base_dialog_item_1_2) != null ? dialog : found;
        }
        // If no such dialog was shown, found is null and this throws.
        return ((TextView) found.findViewById(R.id.id_tv_base_dialog_item_1_2)).getText().toString();
    }

    /** The text in the screen's loading box. */
    private static String loading(Activity screen) {
        Dialog box = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only LoadingDialogs whose base context is this screen count, and the last one shown
            // is kept; box stays null if there is none.
            box = dialog instanceof LoadingDialog && ((ContextWrapper) dialog.getContext()).getBaseContext() == screen ? dialog : box;
        }
        // Reads the layout by position: the second child of the content root's first child holds
        // the text, so changing that layout breaks this.
        ViewGroup content = (ViewGroup) ((ViewGroup) box.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) content.getChildAt(1)).getText().toString();
    }
}
