/*
 * Gathers the current mesh login, rooms, schedules and accessory devices into one ShareData
 * object, and turns a string into a QR code bitmap. buildShareData reads the mesh name and
 * password from the application object. It then walks the Groups singleton plus
 * LightFragment.defaultGroup for rooms, the Schedulings singleton for alarms, and the per-type
 * device singletons for accessories, copying only names, addresses and ids into the share beans.
 * toJsonString serializes that result with Gson. createQrCode does not use the other methods: it
 * passes any given string through Gson and hands it to the zxing encoder.
 */
package com.raldazo.sheng.model.ui_share;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.raldazo.sheng.appconfig.ComLightApplication;
import com.raldazo.sheng.model.bean.light.ComboSwitch;
import com.raldazo.sheng.model.bean.light.ComboSwitchs;
import com.raldazo.sheng.model.bean.light.Curtain;
import com.raldazo.sheng.model.bean.light.Curtains;
import com.raldazo.sheng.model.bean.light.Detector;
import com.raldazo.sheng.model.bean.light.Detectors;
import com.raldazo.sheng.model.bean.light.DynamicScene;
import com.raldazo.sheng.model.bean.light.DynamicScenes;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.Hcl;
import com.raldazo.sheng.model.bean.light.Hcls;
import com.raldazo.sheng.model.bean.light.IDevice;
import com.raldazo.sheng.model.bean.light.LightSensor;
import com.raldazo.sheng.model.bean.light.LightSensors;
import com.raldazo.sheng.model.bean.light.Mesh;
import com.raldazo.sheng.model.bean.light.PhotoCellPir;
import com.raldazo.sheng.model.bean.light.PhotoCellPirs;
import com.raldazo.sheng.model.bean.light.Pir;
import com.raldazo.sheng.model.bean.light.PirScene;
import com.raldazo.sheng.model.bean.light.PirScenes;
import com.raldazo.sheng.model.bean.light.Pirs;
import com.raldazo.sheng.model.bean.light.Repeater;
import com.raldazo.sheng.model.bean.light.Repeaters;
import com.raldazo.sheng.model.bean.light.Scene;
import com.raldazo.sheng.model.bean.light.SceneSocket;
import com.raldazo.sheng.model.bean.light.SceneSockets;
import com.raldazo.sheng.model.bean.light.SceneSwitch;
import com.raldazo.sheng.model.bean.light.SceneSwitchs;
import com.raldazo.sheng.model.bean.light.Scheduling;
import com.raldazo.sheng.model.bean.light.Schedulings;
import com.raldazo.sheng.model.bean.light.Socket;
import com.raldazo.sheng.model.bean.light.Sockets;
import com.raldazo.sheng.model.bean.light.Switch;
import com.raldazo.sheng.model.bean.light.SwitchDirect;
import com.raldazo.sheng.model.bean.light.SwitchDirects;
import com.raldazo.sheng.model.bean.light.Switchs;
import com.raldazo.sheng.model.bean.light.Voice;
import com.raldazo.sheng.model.bean.light.Voices;
import com.raldazo.sheng.model.bean.share.AssessoriesN;
import com.raldazo.sheng.model.bean.share.ShareData;
import com.raldazo.sheng.model.bean.share.ShareGroup;
import com.raldazo.sheng.model.bean.share.ShareLight;
import com.raldazo.sheng.model.bean.share.ShareScene;
import com.raldazo.sheng.model.bean.share.ShareSche;
import com.raldazo.sheng.model.ui_main.fm.LightFragment;
import com.telink.TelinkApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareUtils {

    /**
     * Builds a fresh snapshot on every call, so the JSON shows the singletons' contents at that
     * moment; nothing is cached between calls.
     */
    public static  String toJsonString() {
        return new Gson().toJson(buildShareData());
    }

    /**
     * Returns a new ShareData on each call; with empty singletons the room list and accessory maps
     * come out empty rather than null. Every device map is keyed by the decimal text of the mesh
     * address, so two devices sharing an address keep only the one put last.
     */
    public static ShareData buildShareData() {
        ShareData targetData = new ShareData();

        // The cast assumes the Telink application instance is a ComLightApplication; the mesh name
        // and password become the share's user name and password.
        Mesh mesh = ((ComLightApplication) TelinkApplication.getInstance()).getMesh();
        String userName = mesh.name;
        String password = mesh.password;
        targetData.setUserName(userName);
        targetData.setPassword(password);

        List<ShareGroup> roomList = new ArrayList<>();
        List<Group> groupList = Groups.getInstance().get();
        for (Group group : groupList) {
            ShareGroup shareGroup = new ShareGroup();
            // Expand flags are stored as 1 or 0 rather than booleans, e.g. isLightExpandable true
            // gives OPEN 1.
            shareGroup.setOPEN(group.isLightExpandable ? 1 : 0);
            shareGroup.setSCENEOPEN(group.isSceneExpandable ? 1 : 0);
            shareGroup.setRoomName(group.name);
            // The mesh address is sent as decimal text, e.g. address 32769 becomes "32769".
            shareGroup.setRoomAddress(String.valueOf(group.meshAddress));

            // Scenes are put into the map returned by getSceneList, keyed by their id as text, so
            // duplicate ids within one room keep only the last scene.
            Map<String, ShareScene> sceneList = shareGroup.getSceneList();
            for (Scene scene : group.getSceneList()) {
                ShareScene shareScene = new ShareScene();
                shareScene.setSceneName(scene.name);
                shareScene.setSceneIndex(String.valueOf(scene.id));
                sceneList.put(String.valueOf(scene.id), shareScene);
            }

            Map<String, ShareLight> deviceList = shareGroup.getDeviceList();
            for (IDevice device : group.getLightList()) {
                ShareLight shareLight = new ShareLight();
                shareLight.setDeviceName(device.getName());
                shareLight.setDeviceAddress(String.valueOf(device.getMeshAddress()));
                deviceList.put(String.valueOf(device.getMeshAddress()), shareLight);
            }

            Map<String, ShareLight> socketList = shareGroup.getSocketList();
            // The room's scene sockets go into a separate socket map, keyed by mesh address in the
            // same way as lights.
            for (IDevice device : group.getSceneSocketList()) {
                ShareLight shareLight = new ShareLight();
                shareLight.setDeviceName(device.getName());
                shareLight.setDeviceAddress(String.valueOf(device.getMeshAddress()));
                socketList.put(String.valueOf(device.getMeshAddress()), shareLight);
            }

            roomList.add(shareGroup);
        }

        // The default group is not in Groups, so it is added on its own and placed after every
        // regular room; when it is null the room list holds only the Groups entries.
        Group defaultGroup = LightFragment.defaultGroup;
        if (defaultGroup != null) {
            ShareGroup shareGroup = new ShareGroup();
            shareGroup.setOPEN(defaultGroup.isLightExpandable ? 1 : 0);
            shareGroup.setSCENEOPEN(defaultGroup.isSceneExpandable ? 1 : 0);
            shareGroup.setRoomName(defaultGroup.name);
            shareGroup.setRoomAddress(String.valueOf(defaultGroup.meshAddress));

            Map<String, ShareScene> sceneList = shareGroup.getSceneList();
            for (Scene scene : defaultGroup.getSceneList()) {
                ShareScene shareScene = new ShareScene();
                shareScene.setSceneName(scene.name);
                shareScene.setSceneIndex(String.valueOf(scene.id));
                sceneList.put(String.valueOf(scene.id), shareScene);
            }

            // Unlike the regular rooms, no socket map is filled for the default group; only its
            // scenes and lights are copied.
            Map<String, ShareLight> deviceList = shareGroup.getDeviceList();
            for (IDevice device : defaultGroup.getLightList()) {
                ShareLight shareLight = new ShareLight();
                shareLight.setDeviceName(device.getName());
                shareLight.setDeviceAddress(String.valueOf(device.getMeshAddress()));
                deviceList.put(String.valueOf(device.getMeshAddress()), shareLight);
            }
            roomList.add(shareGroup);
        }

        targetData.setRoomList(roomList);

        // Alarms are keyed by integer id rather than by text, so a repeated id keeps only the
        // later scheduling.
        Map<Integer, ShareSche> schedulingList = new HashMap<>();
        // The size is read once before the loop, and each entry is fetched by index from the
        // singleton.
        int size = Schedulings.getInstance().size();
        for (int i = 0; i < size; i++) {
            Scheduling scheduling = Schedulings.getInstance().get(i);
            ShareSche sche = new ShareSche();
            sche.setAlarmName(scheduling.name);
            sche.setAlarmIndex(String.valueOf(scheduling.id));
            // The enable flag and the day-or-week mode are stored as their String.valueOf text.
            sche.setAlarmOpen(String.valueOf(scheduling.enable));
            sche.setAlarmType(String.valueOf(scheduling.dayOrWeek));
            schedulingList.put(scheduling.id, sche);
        }
        targetData.setSchedulingList(schedulingList);

        // One map per accessory category; each is filled from the matching singleton or singletons
        // below and attached to AssessoriesN at the end.
        AssessoriesN assessoriesList = new AssessoriesN();

        Map<String, ShareLight> swithchList = new HashMap<>();
        Map<String, ShareLight> pirList = new HashMap<>();
        Map<String, ShareLight> pirScenelList = new HashMap<>();
        Map<String, ShareLight> hcmList = new HashMap<>();
        Map<String, ShareLight> luxList = new HashMap<>();
        Map<String, ShareLight> dynamicSceneList = new HashMap<>();
        Map<String, ShareLight> repeaterList = new HashMap<>();
        Map<String, ShareLight> detectorList = new HashMap<>();
        Map<String, ShareLight> plugList = new HashMap<>();
        Map<String, ShareLight> curtainList = new HashMap<>();
        Map<String, ShareLight> voiceList = new HashMap<>();
        Map<String, ShareLight> photocellpirList = new HashMap<>();
        Map<String, ShareLight> sdList = new HashMap<>();

        // Plain switches, scene switches and combo switches all share swithchList, so on an
        // address clash the type put later replaces the earlier one, e.g. a combo switch at the
        // same address as a plain switch overwrites it.
        List<Switch> switchList = Switchs.getInstance().get();
        for (Switch sw : switchList) {
            String addr = String.valueOf(sw.meshAddress);
            String name = sw.name;
            swithchList.put(addr, new ShareLight(name, addr));
        }

        List<SceneSwitch> sceneSwitchList = SceneSwitchs.getInstance().get();
        for (SceneSwitch sceneSwitch : sceneSwitchList) {
            String addr = String.valueOf(sceneSwitch.meshAddress);
            String name = sceneSwitch.name;
            swithchList.put(addr, new ShareLight(name, addr));
        }

        List<ComboSwitch> comboSwitchList = ComboSwitchs.getInstance().get();
        for (ComboSwitch cs : comboSwitchList) {
            String addr = String.valueOf(cs.meshAddress);
            String name = cs.name;
            swithchList.put(addr, new ShareLight(name, addr));
        }

        List<Pir> pir = Pirs.getInstance().get();
        for (Pir p : pir) {
            String addr = String.valueOf(p.meshAddress);
            String name = p.name;
            pirList.put(addr, new ShareLight(name, addr));
        }

        List<PirScene> pirSene = PirScenes.getInstance().get();
        for (PirScene scene : pirSene) {
            String addr = String.valueOf(scene.meshAddress);
            String name = scene.name;
            pirScenelList.put(addr, new ShareLight(name, addr));
        }

        List<Hcl> hcm = Hcls.getInstance().get();
        for (Hcl h : hcm) {
            String addr = String.valueOf(h.meshAddress);
            String name = h.name;
            hcmList.put(addr, new ShareLight(name, addr));
        }

        List<LightSensor> lightSensors = LightSensors.getInstance().get();
        for (LightSensor light : lightSensors) {
            String addr = String.valueOf(light.meshAddress);
            String name = light.name;
            luxList.put(addr, new ShareLight(name, addr));
        }

        List<DynamicScene> dynamicScenes = DynamicScenes.getInstance().get();
        for (DynamicScene dynamicScene : dynamicScenes) {
            String addr = String.valueOf(dynamicScene.meshAddress);
            String name = dynamicScene.name;
            dynamicSceneList.put(addr, new ShareLight(name, addr));
        }

        List<Repeater> repeaters = Repeaters.getInstance().get();
        for (Repeater repeater : repeaters) {
            String addr = String.valueOf(repeater.meshAddress);
            String name = repeater.name;
            repeaterList.put(addr, new ShareLight(name, addr));
        }

        List<Detector> detectors = Detectors.getInstance().get();
        for (Detector detector : detectors) {
            String addr = String.valueOf(detector.meshAddress);
            String name = detector.name;
            detectorList.put(addr, new ShareLight(name, addr));
        }

        // Sockets and scene sockets both go into plugList under the same overwrite rule; scene
        // sockets are put second, so they win on a shared address.
        List<Socket> socketList = Sockets.getInstance().get();
        for (Socket socket : socketList) {
            String addr = String.valueOf(socket.meshAddress);
            String name = socket.name;
            plugList.put(addr, new ShareLight(name, addr));
        }

        List<SceneSocket> sceneSocketList = SceneSockets.getInstance().get();
        for (SceneSocket sceneSocket : sceneSocketList) {
            String addr = String.valueOf(sceneSocket.meshAddress);
            String name = sceneSocket.name;
            plugList.put(addr, new ShareLight(name, addr));
        }

        List<Curtain> curtains = Curtains.getInstance().get();
        for (Curtain curtain : curtains){
            String addr = String.valueOf(curtain.meshAddress);
            String name = curtain.name;
            curtainList.put(addr, new ShareLight(name, addr));
        }

        List<Voice> voices = Voices.getInstance().get();
        for (Voice voice : voices){
            String addr = String.valueOf(voice.meshAddress);
            String name = voice.name;
            voiceList.put(addr, new ShareLight(name, addr));
        }

        List<PhotoCellPir> photoCellPirs = PhotoCellPirs.getInstance().get();
        for (PhotoCellPir photoCellPir : photoCellPirs) {
            String addr = String.valueOf(photoCellPir.meshAddress);
            String name = photoCellPir.name;
            photocellpirList.put(addr, new ShareLight(name, addr));
        }

        List<SwitchDirect> switchDirects = SwitchDirects.getInstance().get();
        for (SwitchDirect switchDirect : switchDirects) {
            String addr = String.valueOf(switchDirect.meshAddress);
            String name = switchDirect.name;
            sdList.put(addr, new ShareLight(name, addr));
        }

        // Each map is set even when empty, so a category with no devices is passed as an empty map
        // rather than left unset.
        assessoriesList.setLuxList(luxList);
        assessoriesList.setPlugList(plugList);
        assessoriesList.setSwitchList(swithchList);
        assessoriesList.setPIRList(pirList);
        assessoriesList.setPIRScene(pirScenelList);
        assessoriesList.setHCMList(hcmList);
        assessoriesList.setDynamicSceneList(dynamicSceneList);
        assessoriesList.setCurtainList(curtainList);
        assessoriesList.setVoiceList(voiceList);
        assessoriesList.setRepeaterList(repeaterList);
        assessoriesList.setDetectorList(detectorList);
        assessoriesList.setPhotoCellPirList(photocellpirList);
        assessoriesList.setSwitchDirectList(sdList);

        targetData.setAccessoriesList(assessoriesList);

        return targetData;
    }

    /**
     * 创建二维码
     *
     * @param content   需要转成二维码的内容
     */
    public static Bitmap createQrCode(String content, int size, int logo_size, Bitmap logo_png) {
        // Gson encodes the string as a JSON string literal, escaping quotes, backslashes and, with
        // default settings, HTML characters; e.g. content {"a":1} is serialized as "{\"a\":1}" and
        // trimmed to {\"a\":1}, so the encoder gets the escaped body rather than the raw content.
        // An empty string becomes two quotes and trims back to empty.
        String jsonString = new Gson().toJson(content);
        // 去掉toJson添加的首尾引号
        jsonString = jsonString.substring(1, jsonString.length() - 1);
        try {
            // size, logo_size and logo_png are passed to the encoder unchanged.
            return com.xys.libzxing.zxing.encoding.EncodingUtils.createQRCode(jsonString, size, logo_size, logo_png);
        } catch (WriterException e) {
            // An encoding failure shows up only as a null return, so callers have to handle a null
            // bitmap.
            return null;
        }
    }

}
